/*
 * Contract the ID card screen uses to submit the number with the phone and token.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import com.telrilio.common.mvp.base.BasePresenter

interface ForgotPasswordVerifyIdcardPresenter : BasePresenter {

    fun submit(idcard: String, phone: String, token: String)

}
