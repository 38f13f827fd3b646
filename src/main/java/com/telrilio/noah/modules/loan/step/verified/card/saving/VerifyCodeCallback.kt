/*
 * Forwards the reply to a verification-code request to the view.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.http.AppResponseParser

/**
 * 发送验证码的地方
 */
class VerifyCodeCallback(val presenter: VerifySavingCardPresenterImpl, context: Context) : AppResponseParser<VerifyCodeResult>(context) {

    /**
     * No dismissLoading here, since sendVerifyCode in the presenter never shows a loading state.
     */
    override fun onSuccess(result: VerifyCodeResult) {
        presenter.view.showVerifyCodeResult(result)
    }

    override fun onError(error: HttpError) {
        presenter.view.showVerifyCodeError(error.message)
    }

}
