/*
 * Bottom dialog showing a picker of KeyValue options above a tip text. On submit, it passes the
 * picker's current item to the listener and then dismisses. The tip text is copied into its view
 * only in onCreate, so calling setData after the first show changes the options but not the tip.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.common.widget.pickview.PickerView
import com.telrilio.noah.R
import com.telrilio.noah.entries.result.KeyValue

class SelectLoanUseDialog(context: Context) : BaseDialog(context, R.style.Theme_Dialog_Transparent), View.OnClickListener {
    interface OnSelectedUseListener {
        fun onSelected(keyValue: KeyValue)
    }

    private var mOnSelectedUserListener: OnSelectedUseListener? = null

    private val mAdapter: SelectLoanUseAdapter = SelectLoanUseAdapter()

    private var mMessage: String = ""

    fun setData(data: List<KeyValue>, des: String) {
        mAdapter.setData(data)
        mMessage = des
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are ignored, and the dialog stays open.
        if (ClickUtils.isFastClick()) return
        mOnSelectedUserListener?.let {
            val pickerView = findViewById<PickerView>(R.id.picker)
            // currentPosition indexes the adapter's list, so the listener receives the KeyValue of
            // the highlighted row.
            it.onSelected(mAdapter.getItem(pickerView.currentPosition))
        }
        // The dialog dismisses on submit even when no listener is set.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_loan_use_picker)
        setFromBottom(true)
        setDimAmount(1.0f)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        val pickerView = findViewById<PickerView>(R.id.picker)
        pickerView.setAdapter(mAdapter)
        val tip = findViewById<TextView>(R.id.tip)
        tip.text = mMessage
    }

    fun setOnSelectedUserListener(listener: OnSelectedUseListener) {
        this.mOnSelectedUserListener = listener
    }
}
