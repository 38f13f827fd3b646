/*
 * Declares the View and Presenter contracts for the ID card step, adding nothing to the base
 * contracts.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BaseContract

/**
 *  忘记密码 身份证号验证
 */
interface ForgetPasswordIdcardVerifyContract {

    interface View : BaseContract.IView

    interface Presenter  : BaseContract.IPresenter<View>
}
