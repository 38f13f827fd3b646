/*
 * Shows a VIP rights package, built from JSON passed in the intent, and runs its purchase flow. A
 * buy tap checks login and the agreement checkbox, then asks the presenter for the rights status.
 * onStatusCode then shows a message, refreshes user info or opens the repay dialog. A chosen pay
 * channel makes the presenter fetch a pay URL, which opens in a web page. payPageOpened and
 * returningFromPay then carry that fact through onPause into onResume, which closes this screen
 * and posts a go-to-VIP event.
 */
package com.telrilio.noah.modules.main.vip

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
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
import org.greenrobot.eventbus.EventBus

class VIPLoanReceiptStatus2Activity :BaseAppCompatActivity<BasePresenter<*>, VIPLoanReceiptStatusContract.View>(),VIPLoanReceiptStatusContract.View{
    /**
     * Set only by the first failure dialog's callback, so a later "2" status skips that dialog and
     * opens the repay dialog; cleared whenever a pay URL arrives.
     */
    private var retryDialogShown = false
    private var repayDialog: SelectVIPRepayDialog? = null
    private var returningFromPay = false
    private var payPageOpened = false
    // 权益数据
    private var rightsInfo: VIPImageItemModel?=null
    override fun initPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    protected fun createPresenter(): VIPLoanReceiptStatusPresenter {
        // The activity is passed both as the lifecycle owner and as the view the presenter reports
        // back to.
        return VIPLoanReceiptStatusPresenter(this as RxAppCompatActivity, this)
    }
    override fun initView() {
        //解析权益数据
        val rightsData = intent.getStringExtra("key_rights_info")
        // links index 0 supplies the background image and index 1 the package image; a null
        // rightsInfo or links leaves both image URIs null.
        rightsInfo = Gson().fromJson(rightsData, VIPImageItemModel::class.java)

        //背景图
        findViewById<SimpleDraweeView>(R.id.iv_bg).setImageURI(rightsInfo?.links?.get(0)?.one)
        //套餐图
        findViewById<SimpleDraweeView>(R.id.vip_rights_buy_half_year).setImageURI(rightsInfo?.links?.get(1)?.two)
        //会员说明弹窗
        findViewById<TextView>(R.id.tv_vip_des_status_2).clickWithTrigger {
            VipDescriptionDialog(this).show()
        }
        //勾选
        findViewById<ImageView>(R.id.iv_protocol_check_status_2).clickWithTrigger {
            // The checkbox's selected state is the only record of agreement and is read when the
            // package image is tapped.
            findViewById<ImageView>(R.id.iv_protocol_check_status_2).isSelected= !findViewById<ImageView>(R.id.iv_protocol_check_status_2).isSelected
        }
        //协议
        findViewById<TextView>(R.id.tv_protocol_register_status_2).clickWithTrigger {
            ActivityRouter.openAppWebWithForceRead(this,
                " https://agreement.example/#/template/common/index?id=61922fb52d700644dcd87a49",
                getString(R.string.vip_agreement_xc))
        }
        //购买
        findViewById<SimpleDraweeView>(R.id.vip_rights_buy_half_year).clickWithTrigger {
            val isAgreementChecked = findViewById<ImageView>(R.id.iv_protocol_check_status_2).isSelected
            handleBuyClick(isAgreementChecked)
        }
    }
    private fun handleBuyClick(agreed: Boolean) {
        // Login is checked before agreement, so a logged-out user is sent to login whether or not
        // the box is ticked.
        if (UserInfoManager.isLogin()) {
            if (agreed) {
                (mPresenter as VIPLoanReceiptStatusPresenter?)?.queryRightsResult()
            } else {
                toastFail(getString(R.string.register_protocol_agree))
            }
        } else {
            CToast.show(this, R.string.login_first)
            // 提示后延迟跳转登录
            Handler(Looper.getMainLooper()).postDelayed({
                ActivityRouter.openPhoneLogin(this@VIPLoanReceiptStatus2Activity)
            }, 500)
        }
    }

    override fun onStatusCode(statusCode: String) {
        // "0" means still processing, "1" success, and "2" failure; any other code opens the repay
        // dialog directly.
        when (statusCode) {
            "0" ->  // 处理中，提示稍后查看
                CommonDialog(this, "会员权益开通中，请稍后查看！", true){}.show()
            "1" ->  // 开通成功，调用刷新接口
                (mPresenter as VIPLoanReceiptStatusPresenter?)?.refreshUserInfo()
            "2" -> {
                // 首次失败提示重新支付
                if (!retryDialogShown) {
                    CommonDialog(this, "会员权益购买失败，请重新发起支付！", true) { retryDialogShown = true }.show()
                } else {
                    // 再次失败直接发起支付
                    showRepayDialog()
                }
            }
            else -> showRepayDialog()
        }
    }


    private fun showRepayDialog() {
        // rightsInfo and its amount must be non-null here; the selected channel goes to the
        // presenter with an empty first argument.
        repayDialog = SelectVIPRepayDialog(this,rightsInfo?.amount!!) { _, payChannel ->
            (mPresenter as VIPLoanReceiptStatusPresenter?)?.openRightsPay("",payChannel)
        }
        repayDialog!!.show()
    }

    override fun onPayUrlReceived(payChannel: String, payUrl: String) {
        // Resetting this means a failure after this new payment shows the retry dialog again
        // before repaying.
        retryDialogShown = false
            // Marks that the coming pause is caused by leaving for the pay page.
            payPageOpened = true
            ActivityRouter.openThirdWeb(this, payUrl)
            if (repayDialog != null && repayDialog!!.isShowing) {
                repayDialog!!.dismiss()
            }

    }

    override fun onPayUrlFailed(statusCode: String, statusMsg: String) {
        // The repay dialog is closed before the error dialog so the two do not stack.
        if (repayDialog != null && repayDialog!!.isShowing) {
            repayDialog!!.dismiss()
        }
        CommonDialog(this, statusMsg, true){}.show()
    }

    override fun onUserInfoSaved() {
        // Runs after the refresh that follows status "1"; the refreshed cut-rate right decides
        // between the success toast and the error dialog.
        if (UserInfoManager.hasCutRateRight()) {
            toastFail("已购买会员权益包,返回首页刷新页面")
        }else{
            CommonDialog(this, "会员权益包开通异常，请联系客服！", true){}.show()
        }
    }
    override fun onResume() {
        super.onResume()
        // 标志位判断
        if (returningFromPay) {
            returningFromPay = false
            // 关闭页面并通知跳转会员页
            finish()
            EventBus.getDefault().post(AppEvent("type_goto_vip"))
        }
    }

    override fun onPause() {
        super.onPause()

        // A pause after the payment page was opened sets this, so the next resume closes this page.
        if (payPageOpened) {
            payPageOpened = false
            returningFromPay = true
        }
    }

    override fun getLayoutID()= R.layout.layout_vip_loan_receipt_status_2

}
