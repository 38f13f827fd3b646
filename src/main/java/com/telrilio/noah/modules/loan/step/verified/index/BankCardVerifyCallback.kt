/*
 * Handles the response to starting a bank card verification for VerifyIndexPresenter. A status
 * code of 2 means the submission already succeeded, so the status is reloaded with progress shown
 * and a success toast appears. Any other code closes the loading indicator and hands the result,
 * apply id and bank type to the presenter to open the bank card screen.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.content.Context
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.R
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.http.AppResponseParser

/**
 * 银行卡认证返回
 */
class BankCardVerifyCallback(private val presenter: VerifyIndexPresenter, private val applyId: String?, private val bankType: String, context: Context) : AppResponseParser<InitVerifyBankCardResult>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: InitVerifyBankCardResult) {
        if (result.statusCode == 2) {
            /*提交认证成功，拉取一下状态，然后提示成功*/
            presenter.loadVerifyCenter(applyId, true)
            ToastUtils.showToast(presenter.view.context, R.string.certification_success)

        } else {
            presenter.view.dismissLoading(true)
            presenter.openBankCardActivity(applyId, bankType, result)
        }
    }
}
