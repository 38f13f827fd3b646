/*
 * Shows a confirmation dialog for an insurance payment, filled from a ComprehensiveInsurance
 * object given through setData. The caller must call setData before the dialog is first shown,
 * because onCreate reads the data as soon as show() runs. Confirm calls the registered listener
 * and then closes the dialog. Cancel only closes it. The agreement link opens a web page and
 * leaves the dialog open.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.ScreenUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.ComprehensiveInsurance
import com.telrilio.noah.modules.base.OnlyWebActivity

class SubmitEnsureBaiTiaoPayDialog(context: Context) : BaseDialog(context, R.style.Theme_Dialog_Transparent), View.OnClickListener {

    /**
     * Declared lateinit, so reading it before setData has been called throws
     * UninitializedPropertyAccessException, for example in onCreate or on an agreement tap.
     */
    private lateinit var mData: ComprehensiveInsurance
    /**
     * Optional; when none is set, the confirm button only dismisses the dialog.
     */
    private var mOnConfirmListener: OnConfirmListener? = null

    fun setData(data: ComprehensiveInsurance) {
        mData = data
    }

    override fun onClick(v: View?) {
        // Quick repeated taps are dropped here, so one confirm press cannot call the listener
        // twice.
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.cancel -> dismiss()
            R.id.ensure -> {
                // The listener runs before dismiss, while the dialog is still showing.
                mOnConfirmListener?.onConfirm()
                dismiss()
            }
            R.id.agreementTitle -> {
                // The agreement URL is passed under "key_content" to OnlyWebActivity, and the
                // dialog stays open behind it.
                val navigator = ActivityNavigator.from(context)
                navigator.putExtra("key_content", mData.agreementUrl)
                navigator.to(OnlyWebActivity::class.java)
                navigator.start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ensure_bai_tiao_pay)
        // This variant fills a title, and takes its description and tips from buyDesc and
        // confirmDesc.
        findViewById<TextView>(R.id.title).text = mData.title
        // When comInsurance is null, the text is set to null and the amount view shows empty.
        findViewById<TextViewPro>(R.id.amount).text = mData.comInsurance?.formatMoney()
        findViewById<TextViewPro>(R.id.policyHolder).text = mData.policyHolder
        findViewById<TextViewPro>(R.id.insured).text = mData.insured
        findViewById<TextViewPro>(R.id.idCard).text = mData.idCardNo
        findViewById<TextView>(R.id.description).text = mData.buyDesc
        findViewById<TextView>(R.id.agreementTips).text = mData.confirmDesc

        findViewById<TextView>(R.id.agreementTitle).text = mData.agreementTitle
        findViewById<TextView>(R.id.agreementTitle).setOnClickListener(this)

        findViewById<TextView>(R.id.cancel).text = mData.cancelButtonName
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        findViewById<TextView>(R.id.ensure).text = mData.confirmButtonName
        findViewById<TextView>(R.id.ensure).setOnClickListener(this)
    }


    override fun show() {
        // Resizing comes after super.show(), which on first show also runs onCreate and inflates
        // the layout.
        super.show()
        // Dialog takes 85% of the screen width
        val dialogWindow = window
        val params = dialogWindow?.attributes
        // The width is truncated by toInt: a 1080 px screen gives 918, and 1079 gives 917.15, so
        // 917.
        params?.width = (ScreenUtils.screenSize()[0] * 0.85F).toInt()
        params?.let {
            // The modified attributes are assigned back so the window applies them; if there is no
            // window, nothing is resized.
            dialogWindow?.attributes = params
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        // A later call replaces any earlier listener.
        this.mOnConfirmListener = listener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
