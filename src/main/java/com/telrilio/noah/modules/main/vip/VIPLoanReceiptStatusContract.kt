/*
 * Declares the callbacks a presenter uses to report rights status, pay-URL success or failure, and
 * finished user-info refreshes back to the status screen.
 */
package com.telrilio.noah.modules.main.vip

import com.telrilio.noah.base.BaseContract

interface VIPLoanReceiptStatusContract {

    interface View : BaseContract.IView {
        fun onStatusCode(statusCode: String)

        fun onPayUrlReceived(payChannel: String, payUrl: String) // 拿到支付链接

        fun onUserInfoSaved() // 用户信息已刷新

        fun onPayUrlFailed(statusCode: String, statusMsg: String) // 获取支付链接失败
    }

    interface Presenter : BaseContract.IPresenter<View>

}
