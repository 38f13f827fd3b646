/*
 * Drives the purchase of a VIP rights package from this screen. The rights data arrives as JSON in
 * the intent, and the presenter is asked for the current rights status only when the user is
 * logged in and has ticked the agreement box. The presenter answers through the contract
 * callbacks, which lead to a wait message, a user-info refresh or a pay-channel dialog. Once a pay
 * URL opens the external pay page, pausing and resuming this screen closes it and posts a
 * "type_goto_vip" event.
 */
package com.telrilio.noah.modules.main.vip

import android.os.Handler
import android.os.Looper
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
import kotlinx.android.synthetic.main.layout_vip_loan_receipt_status_3.*
import org.greenrobot.eventbus.EventBus

class VIPLoanReceiptStatus3Activity : BaseAppCompatActivity<BasePresenter<*>, VIPLoanReceiptStatusContract.View>(), VIPLoanReceiptStatusContract.View {

    private var rightsInfo: VIPImageItemModel? = null

    private var rightsPayFailed = false
    private var payPageOpened = false

    override fun getLayoutID(): Int {
        return R.layout.layout_vip_loan_receipt_status_3
    }

    override fun initPresenter(): BasePresenter<*> {
        return VIPLoanReceiptStatusPresenter(this, this)
    }

    override fun initView() {
        // If the extra is missing, Gson returns null, so rightsInfo stays null and both images get
        // a null URI; the links list needs at least two entries, or get(1) throws.
        rightsInfo = Gson().fromJson(intent.getStringExtra("key_rights_info"), VIPImageItemModel::class.java)
        iv_bg.setImageURI(rightsInfo?.links?.get(0)?.one)
        vip_rights_buy_one_year.setImageURI(rightsInfo?.links?.get(1)?.two)
        tv_vip_des_status_3.clickWithTrigger {
            VipDescriptionDialog(this).show()
        }
        iv_protocol_check_status_3.clickWithTrigger {
            iv_protocol_check_status_3.isSelected = !iv_protocol_check_status_3.isSelected
        }
        tv_protocol_register_status_3.clickWithTrigger {
            ActivityRouter.openAppWeb(this, " https://agreement.example/#/template/common/index?id=61922fb52d700644dcd87a49", getString(R.string.vip_agreement_xc))
        }
        vip_rights_buy_one_year.clickWithTrigger {
            handleBuyClick(iv_protocol_check_status_3.isSelected)
        }
    }

    /**
     * When the user is not logged in, a toast is shown and the login screen opens 500 ms later,
     * without querying the status.
     */
    private fun handleBuyClick(checked: Boolean) {
        if (UserInfoManager.isLogin()) {
            if (checked) {
                (mPresenter as VIPLoanReceiptStatusPresenter?)?.queryRightsResult()
            } else {
                toastFail(getString(R.string.register_protocol_agree))
            }
        } else {
            CToast.show(this, R.string.login_first)
            Handler(Looper.getMainLooper()).postDelayed({ ActivityRouter.openPhoneLogin(this) }, 500)
        }
    }

    /**
     * "0" only shows a wait dialog, and "1" refreshes user info, which ends in onUserInfoSaved.
     * The first "2" shows a failure dialog, and only its callback sets rightsPayFailed, so the
     * next "2" goes straight to payment. Any other code also starts payment.
     */
    override fun onStatusCode(statusCode: String) {
        when (statusCode) {
            "0" -> {
                CommonDialog(this, "会员权益开通中，请稍后查看！", true, {}).show()
            }
            "1" -> {
                (mPresenter as VIPLoanReceiptStatusPresenter?)?.refreshUserInfo()
            }
            "2" -> {
                if (!rightsPayFailed) {
                    CommonDialog(this, "会员权益购买失败，请重新发起支付！", true, {
                        rightsPayFailed = true
                    }).show()
                } else {
                    startRightsPay()
                }
            }
            else -> {
                startRightsPay()
            }
        }
    }

    private fun startRightsPay() {
        // The dialog is built with the amount from rightsInfo, which must be non-null here; the
        // chosen channel is passed to openRightsPay with an empty first argument.
        repayDialog = SelectVIPRepayDialog(this, rightsInfo?.amount!!, { _, payChannel ->
            (mPresenter as VIPLoanReceiptStatusPresenter?)?.openRightsPay("", payChannel)
        }).apply {
            show()
        }
    }

    private var repayDialog: SelectVIPRepayDialog? = null

    override fun onPayUrlReceived(payChannel: String, payUrl: String) {
        // Clearing the flag makes a later "2" show the failure dialog again, and setting
        // payPageOpened lets onPause arm the close-on-return.
        rightsPayFailed = false
        payPageOpened = true
        ActivityRouter.openThirdWeb(this, payUrl)
        if (repayDialog != null && repayDialog!!.isShowing) {
            repayDialog!!.dismiss()
        }
    }

    override fun onPayUrlFailed(statusCode: String, statusMsg: String) {
        if (repayDialog != null && repayDialog!!.isShowing) {
            repayDialog!!.dismiss()
        }
        CommonDialog(this, statusMsg, true, {}).show()
    }

    override fun onUserInfoSaved() {
        // hasCutRateRight on the refreshed user info decides between success and the
        // support-contact dialog.
        if (UserInfoManager.hasCutRateRight()) {
            toastFail("已购买会员权益包,返回首页刷新页面")
        } else {
            CommonDialog(this, "会员权益包开通异常，请联系客服！", true, {}).show()
        }
    }

    // 离开页面后再回来时关闭本页并通知跳转会员页
    private var finishOnResume = false

    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            // Clearing the flag before finish keeps the event from being posted twice.
            finishOnResume = false
            finish()
            EventBus.getDefault().post(AppEvent("type_goto_vip"))
        }
    }

    /**
     * A pause after the pay page was opened marks the page to close when it comes back.
     */
    override fun onPause() {
        super.onPause()
        if (payPageOpened) {
            payPageOpened = false
            finishOnResume = true
        }
    }

}
