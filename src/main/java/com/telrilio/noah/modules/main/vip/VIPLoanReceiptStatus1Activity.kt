/*
 * Runs a VIP rights purchase screen whose images come from a JSON extra parsed in initView. A tap
 * on either buy image checks login and the agreement box, then asks VIPLoanReceiptStatusPresenter
 * for the current result. onStatusCode then refreshes user info, shows a dialog or opens
 * SelectVIPRepayDialog. A chosen channel asks the presenter for a pay link, which onPayUrlReceived
 * opens in a web page. The onPause and onResume pair then closes this screen and posts an event
 * once the user returns.
 */
package com.telrilio.noah.modules.main.vip

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.dialog.SelectVIPRepayDialog
import com.telrilio.noah.dialog.VipDescriptionDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.VIPImageItemModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.layout_vip_loan_receipt_status_1.*
import org.greenrobot.eventbus.EventBus

class VIPLoanReceiptStatus1Activity : BaseAppCompatActivity<BasePresenter<*>, VIPLoanReceiptStatusContract.View>(), VIPLoanReceiptStatusContract.View {

    /**
     * Kept so onPayUrlReceived and onPayUrlFailed can dismiss the channel picker once the
     * presenter answers.
     */
    private var repayDialog: SelectVIPRepayDialog? = null
    /**
     * Set by the callback of the status "2" failure dialog and cleared when a pay link arrives, so
     * the first "2" shows the dialog and the next "2" opens the picker directly.
     */
    private var payInProgress = false
    private var needGotoVip = false
    private var payPageOpened = false
    private var rightsInfo: VIPImageItemModel? = null

    override fun getLayoutID(): Int {
        return R.layout.layout_vip_loan_receipt_status_1
    }

    override fun initPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    protected fun createPresenter(): VIPLoanReceiptStatusPresenter {
        return VIPLoanReceiptStatusPresenter(this as RxAppCompatActivity, this as VIPLoanReceiptStatusContract.View)
    }

    override fun initView() {
        val gson = Gson()
        // Each image below reads a different field (one to four) from entries 0 to 3 of links, so
        // a present links list must hold at least four entries.
        rightsInfo = gson.fromJson(intent.getStringExtra("key_rights_info"), VIPImageItemModel::class.java)

        iv_vip_loan_receipt_status_1_half_year.setImageURI(rightsInfo?.links?.get(0)?.one)

        iv_vip_loan_receipt_status_intro_1.setImageURI(rightsInfo?.links?.get(1)?.two)

        iv_vip_loan_receipt_status_intro_3.setImageURI(rightsInfo?.links?.get(2)?.three)

        vip_rights_buy_all.setImageURI(rightsInfo?.links?.get(3)?.four)

        tv_vip_des_status_1.clickWithTrigger {
            VipDescriptionDialog(this).apply {
                show()
            }
        }


        iv_protocol_check_status_1.clickWithTrigger {
            iv_protocol_check_status_1.isSelected = !iv_protocol_check_status_1.isSelected
        }

        tv_protocol_register_status_1.clickWithTrigger {
            ActivityRouter.openAppWeb(this, " https://agreement.example/#/template/common/index?id=61922fb52d700644dcd87a49", getString(R.string.vip_agreement_xc))
        }

        //半年发起支付
        iv_vip_loan_receipt_status_1_half_year.clickWithTrigger {
            // Both images run the same flow; the amount paid comes from rightsInfo, not from which
            // image was tapped.
            checkAgreementAndPay(iv_protocol_check_status_1.isSelected)
        }
        //购买全部权益发起支付
        vip_rights_buy_all.clickWithTrigger {
            checkAgreementAndPay(iv_protocol_check_status_1.isSelected)
        }

    }

    //查询了支付结果
    override fun onStatusCode(statusCode: String) {
        // "1" leads to onUserInfoSaved once the presenter has refreshed user info; "0" only
        // informs the user; "400" and any unknown code open the picker like a second "2".
        when (statusCode) {
            "1" -> (mPresenter as VIPLoanReceiptStatusPresenter?)?.refreshUserInfo()
            "0" -> CommonDialog(this, "会员权益开通中，请稍后查看！", true) {

            }.show()
            "2" -> if (!payInProgress) {
                CommonDialog(this, "会员权益购买失败，请重新发起支付！", true) {
                    payInProgress = true
                }.show()
            } else {
                startRightsPay()
            }
            "400" -> startRightsPay()
            else -> startRightsPay()
        }
    }

    //检查协议并且拉起支付
    private fun checkAgreementAndPay(agreed: Boolean) {
        if (UserInfoManager.isLogin()) {
            when (agreed) {
                // Payment is not started here. The presenter queries the current result first, and
                // onStatusCode decides whether to pay.
                true -> (mPresenter as VIPLoanReceiptStatusPresenter?)?.queryRightsResult()
                false -> {
                    val string = getString(R.string.register_protocol_agree)
                    toastFail(string)
                }
            }
        } else {
            CToast.show(this, R.string.login_first)
            // The login page opens 500 ms later on the main thread, after the toast has been
            // shown.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                ActivityRouter.openPhoneLogin(this)
            }, 500)
        }
    }

    override fun onUserInfoSaved() {
        // Reached after status "1": the refreshed user info decides between the success toast and
        // the error dialog.
        if (UserInfoManager.hasCutRateRight()) {
            toastFail("已购买会员权益包,返回首页刷新页面")
        } else {
            CommonDialog(this, "会员权益包开通异常，请联系客服！", true) {

            }.show()
        }
    }

    //打开支付链接
    override fun onPayUrlReceived(payChannel: String, payUrl: String) {
        Log.i("123", "payUrl >> $payUrl")
        // Clearing payInProgress makes a later "2" show the failure dialog again, and
        // payPageOpened arms onPause for the return from the web page.
        payInProgress = false
        payPageOpened = true
        ActivityRouter.openThirdWeb(this, payUrl)
        repayDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }

    }

    /**
     * The picker is closed before the error dialog shows the message from the presenter.
     */
    override fun onPayUrlFailed(statusCode: String, statusMsg: String) {
        repayDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        CommonDialog(this, statusMsg, true) {

        }.show()
    }

    private fun startRightsPay() {
        // amount is forced non-null, so a missing rightsInfo or amount throws here; the picker's
        // first callback value is ignored and an empty string is passed instead.
        repayDialog = SelectVIPRepayDialog(this, rightsInfo?.amount!!) { _, payChannel ->
            (mPresenter as VIPLoanReceiptStatusPresenter?)?.openRightsPay("", payChannel)
        }
        repayDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        if (needGotoVip) {
            needGotoVip = false

            // The screen is finished before the event is posted, so whatever handles
            // "type_goto_vip" takes over after this screen closes.
            this@VIPLoanReceiptStatus1Activity.finish()

            EventBus.getDefault().post(AppEvent("type_goto_vip"))
        }
    }

    override fun onPause() {
        super.onPause()
        // A pause after the payment page was opened by openThirdWeb arms the flag, so the next
        // onResume closes this screen and posts "type_goto_vip".
        if (payPageOpened) {
            payPageOpened = false
            needGotoVip = true
        }
    }

}
