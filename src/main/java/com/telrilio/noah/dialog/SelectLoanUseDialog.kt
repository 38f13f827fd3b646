/*
 * Shows a bottom sheet with a wheel of loan-use choices and reports the picked KeyValue to the
 * caller. The constructor stores the list, tip text, default key and callback. Each show()
 * rebuilds the wheel labels from data and starts the wheel on the default entry. It also binds the
 * submit button, whose click turns the wheel position back into a data entry by index.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.view.loop.LoopView

class SelectLoanUseDialog : BaseDialog {
    /**
     * Start position of the wheel. It is 0 until a default key matches, and keeps its value from
     * an earlier show() when defaultKey is empty or matches no entry.
     */
    private var selectedIndex = 0
    private var message: String = ""
    private var defaultKey: String = ""
    private var data: List<KeyValue> = listOf()
    private var onSelected: (KeyValue) -> Unit

    constructor(
        activity: Activity,
        message: String,
        data: List<KeyValue>,
        defaultKey: String = "",
        selected: (KeyValue) -> Unit
    ) : super(activity, R.layout.dialog_select_loan_use, R.style.BaseDialog_BottomInOut) {
        this.data = data
        this.message = message
        this.defaultKey = defaultKey
        this.onSelected = selected
    }

    private var items = arrayListOf<String>()

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        window?.attributes?.apply {
            width = ScreenUtils.getCurrentScreenWidth(activity)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }?.let { window?.attributes = it }

    }

    override fun show() {
        super.show()
        // Cleared first so that showing the dialog again does not duplicate the labels.
        items.clear()
        data.forEachIndexed { index, keyValue ->
            items.add(keyValue.value)
            // For example, keys [k1, k2, k3] with defaultKey k2 set selectedIndex to 1.
            if (defaultKey.isNotEmpty()) {
                if (keyValue.key == defaultKey) {
                    selectedIndex = index
                }
            }

        }

        findViewById<LoopView>(R.id.lv_item).setDataList(items)
        findViewById<LoopView>(R.id.lv_item).setInitPosition(selectedIndex)

        if (message.isNotEmpty()) {
            findViewById<TextView>(R.id.tip).text = message
        }

        findViewById<TextView>(R.id.submit).clickWithTrigger {
            val index = findViewById<LoopView>(R.id.lv_item).getSelectedItem()
            val keyValue = data[index]
            onSelected(keyValue)
            dismiss()
        }
    }

}
