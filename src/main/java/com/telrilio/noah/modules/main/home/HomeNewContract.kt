/*
 * Declares the MVP contract for the repayment home screen. A presenter tied to this View pushes
 * the bank card, repayment totals, current dues, notices, repayment plans and SMS verification
 * results into it. It reports each finished loan, repayment or receipt action through its own
 * success callback.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.network.response.model.HomeNotifyModel
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.network.response.model.RepayWayModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel

interface HomeNewContract {

    interface View : BaseContract.IView {

        /**
         * Takes a non-null BankCard, unlike showNotify and showRepayPlan, which accept null.
         */
        fun showBankCard(bankCard: BankCard)

        /**
         * 显示全部还款信息
         */
        fun showRepaymentAllInfo(allInfo: GetRepaymentAllInfo)

        /**
         * 显示待还款信息
         */
        fun showRepaymentCurrentInfo(data: GetRepaymentCurrentInfo, activitiesBean: RepayWayModel)

        /**
         * 显示广播
         */
        fun showNotify(notice: HomeNotifyModel?)

        /**
         * 显示还款页面
         */
        fun showRepayPlan(plan: RepayPlanModel?)

        /**
         * 展示短信验证结果
         */
        fun showSmsVerifyResult(s: VerifySmsCodeResultModel)

        /**
         * 显示加载错误消息
         *
         * @param s 提示消息
         */
        fun showError(s: String)

        fun showLoading3()

        fun confirmReceiptSuccess()
        /**
         * 显示消息
         */
        fun showMessage(title: String, message: String)

        fun changeLoanStatusSuccess()

        fun changeRepaymentStatusSuccess()

        /**
         * 还款申请成功
         */
        fun confirmRepaymentSuccess()

        /**
         * PPD 借款申请成功
         */
        fun applyLoanPPDSuccess()

    }


    /**
     * Presenter adds no methods of its own. All it offers comes from BaseContract.IPresenter, with
     * this View as its type argument.
     */
    interface Presenter : BaseContract.IPresenter<View> {

    }
}
