/*
 * Runs one verification pass started from VerifyIndexPresenter.handleMoxieResult. In onCreate it
 * reads the apply id and the JSON-encoded MoxieVerifyParams from the intent, creates
 * VerifyMoxiePresenterImpl and starts verification at once. The presenter ends the pass through
 * onVerifySuccess or onVerifyFailed, and both show a toast and close the screen.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.ToastUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.moxi.MoxieVerifyParams
import com.telrilio.noah.modules.base.AppBaseActivity

class VerifyMoxieActivity : AppBaseActivity(), VerifyMoxieView {
    private lateinit var presenter: VerifyMoxiePresenter
    private lateinit var applyId: String
    private lateinit var moxieParams: MoxieVerifyParams

    override fun onVerifySuccess() {
        ToastUtils.showToast(context, R.string.certification_success)
        finish()
    }

    override fun onVerifyFailed(message: String?) {
        // Falls back to the generic failure text when the error carries no message.
        if (message.isNullOrEmpty()) {
            ToastUtils.showToast(context, R.string.certification_failed)
        } else {
            ToastUtils.showToast(context, message)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extra keys must match the ones VerifyIndexPresenter writes.
        applyId = intent.getStringExtra("key_loan_apply_id")
        moxieParams = JSON.parseObject(intent.getStringExtra("moxie_params_info"), MoxieVerifyParams::class.java)

        presenter = VerifyMoxiePresenterImpl(this)

        presenter.startVerify(applyId, moxieParams)
    }
}
