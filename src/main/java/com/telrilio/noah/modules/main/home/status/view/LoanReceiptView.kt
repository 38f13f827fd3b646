package com.telrilio.noah.modules.main.home.status.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.dialog.BindCardDialog
import com.telrilio.noah.dialog.LoanSureDialog
import com.telrilio.noah.dialog.RepayPlanDialog
import com.telrilio.noah.dialog.RepayPlanTwoDialog
import com.telrilio.noah.dialog.SelectListItemDialog
import com.telrilio.noah.dialog.VipLoanTipsOneDialog
import com.telrilio.noah.dialog.VipLoanTipsTwoDialog
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.entries.UserForH5
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.extend.click
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.BankCardInfo
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.AppUtils
import com.telrilio.noah.utils.RsaUtils
import com.telrilio.noah.utils.UriUtils
import kotlinx.android.synthetic.main.view_loan_receipt.view.*
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * 描述：放款信息
 *
 */
@Suppress("LocalVariableName")
class LoanReceiptView : FrameLayout {
    private var homeLoanModel: HomeLoanModel? = null

    //签署的协议列表
    private var protocolList: MutableList<ProtocolModel>? = null

    private var protocolAdapter: ProtocolAdapter? = null

    //绑卡的dialog
    private var bindCardDialog: BindCardDialog? = null

    //缓存绑卡时获取的 payChannelId
    private var payChannelId: String? = null

    //记录选中的协议序列
    private var selectedProtocolIndex = 0

    //还款计划
    private var repayPlan: RepayPlanModel? = null

    //记录状态
    private var cutRatePageState: String? = null

    private var activity: Activity? = null

    constructor(context: Context) : super(context)

    init {
        if (context is Activity) activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.view_loan_receipt, this, true)
    }

    @SuppressLint("SetTextI18n")
    fun bindHomeLoanModel(model: HomeLoanModel) {
        this.homeLoanModel = model
        cutRatePageState = model.cutRatePageState
        tv_rate_info.text = model.loanRate
        circle_progress.setProgress(model.remainTime, model.totalValidTime)
        tv_date.text = model.remainTime.toString()
        tv_date_unit.text = model.remainTimeUnit
        tv_status.text = model.statusMessage
        tv_status_assist.text = model.statusAssistMessage

        layout_approve_amount.tv_title.setText(R.string.approve_amount)
        layout_approve_amount.tv_content.text = model.approveAmount?.let { it.showRMB() }

        layout_apply_period.tv_title.setText(R.string.loan_apply_period)
        layout_apply_period.tv_content.text = activity?.getString(R.string.link_period, model.loanTotalTerm)
        layout_apply_period.isEnabled = model.isAllowModifyTerm == 1
        layout_apply_period.tag = model.loanTotalTerm
        layout_apply_period.clickWithTrigger {
            SelectListItemDialog(
                activity!!,
                activity!!.getString(R.string.period),
                buildLoanTermOptions(model)
            ) {
                changeLoanPeriodListener?.invoke(model.applyId, it.value)
            }.show()
        }

        layout_receipt_bank.tv_select_title.setText(R.string.receipt_account)
        layout_receipt_bank.layout_bank_info.tv_bank_logo.setImageURI(model.receiptBankCardLogo?.httpsUrl())
        layout_receipt_bank.layout_bank_info.tv_bank_name.text =
            "${model.receiptBankName}(${model.receiptBankCardId?.desensitizationBankCardNo()})"
        layout_receipt_bank.layout_bank_info.tv_bank_name.tag = model.bankCardId
        layout_receipt_bank.layout_bank_info.tv_bank_type.visibility =
            View.GONE

        layout_repay_method.tv_title.setText(R.string.repay_method)
        layout_repay_method.tv_content.text = model.repayMode

        layout_repay_date.tv_title.setText(R.string.repay_date)
        layout_repay_date.tv_content.text = model.repaymentDate

        if (model.loanChannelName?.isNotEmpty() == true) {
            layout_loan_channel_name.visibility = View.VISIBLE
            layout_loan_channel_name.tv_title.setText(R.string.loan_channel_name)
            layout_loan_channel_name.tv_content.text = model.loanChannelName
        } else {
            layout_loan_channel_name.visibility = View.GONE
        }

        if (model.repayPlanOff == "1") {
            layout_repay_plan.visibility = View.VISIBLE

            layout_repay_plan.tv_select_title.setText(R.string.repayment_plan)

            layout_repay_plan.clickWithTrigger {
                repayPlan?.apply {
                    if (model.needCutRate == "N") {
                        RepayPlanTwoDialog(activity!!, this).show()
                    } else if (model.needCutRate == "Y") {
                        RepayPlanDialog(activity!!, this).show()
                    }
                }
            }
        } else {
            layout_repay_plan.visibility = View.GONE
        }

        tv_bottom_tip.text = model.repayAssistMessage

        //协议列表
        this.protocolList = model.agreementList as MutableList<ProtocolModel>?
        if (protocolList?.isNotEmpty() == true) {
            val countDown = model.countDown ?: "5"
            protocolAdapter = ProtocolAdapter(protocolList!!, countDown)
            rv_agreement.layoutManager = LinearLayoutManager(activity)
            rv_agreement.adapter = protocolAdapter
            // 做默认回显，使得按钮状态和协议勾选状态一致
            submit.isEnabled = checkAllProtocolsChecked(protocolAdapter?.data ?: arrayListOf())
            submit.isSelected = true
        }

        //确认收款
        submit.clickWithTrigger {
            when (cutRatePageState) {
                "empty" -> {
                    VipLoanTipsTwoDialog(
                        activity!!,
                        "青柚VIP",
                        "1.开通立享服务费优惠<font color=\"#FF6144\">$discountAmount</font>元<br/>2.更快审批和放款<br/>3.价值<font color=\"#FF6144\">1988</font>元的生活权益",
                        {
                            ActivityRouter.openVIPLoanReceiptStatus1(
                                activity!!,
                                mapOf("key_rights_info" to Gson().toJson(model.cutRatePageLink))
                            )
                        }).show()
                }
                "yearVip" -> {
                    VipLoanTipsTwoDialog(
                        activity!!,
                        "青柚权益包",
                        "1.开通立享服务费优惠<font color=\"#FF6144\">$discountAmount</font>元<br/>2.价值<font color=\"#FF6144\">770</font>元的生活权益",
                        {
                            ActivityRouter.openVIPLoanReceiptStatus3(
                                activity!!,
                                mapOf("key_rights_info" to Gson().toJson(model.cutRatePageLink))
                            )
                        }).show()
                }
                "halfYearVip" -> {
                    VipLoanTipsTwoDialog(
                        activity!!,
                        "青柚权益包",
                        "1.开通立享服务费优惠<font color=\"#FF6144\">$discountAmount</font>元<br/>2.价值<font color=\"#FF6144\">770</font>元的生活权益",
                        {
                            ActivityRouter.openVIPLoanReceiptStatus2(
                                activity!!,
                                mapOf("key_rights_info" to Gson().toJson(model.cutRatePageLink))
                            )
                        }).show()
                }
                else -> {
                    BuriedManager.record(activity, "20016")
                    if (homeLoanModel?.needReSign == "1") {
                        if (homeLoanModel?.bankCardInfo != null) {
                            showBindCardDialog(homeLoanModel?.applyId, homeLoanModel?.bankCardInfo!!)
                        } else {
                            CToast.show(activity!!, R.string.bankcardinfo_error)
                        }
                    } else {
                        if (homeLoanModel?.isUdd == "1") {
                            showConfirmPop()
                        } else {
                            confirmReceiptListener?.invoke(
                                homeLoanModel?.applyId,
                                tv_bank_name.tag as String,
                                layout_apply_period.tag as String
                            )
                        }
                    }
                }
            }
        }

        //vip相关提示
        if (model.needCutRate == "N") {
            ll_vip_tips.visibility = View.GONE
        } else if (model.needCutRate == "Y") {
            ll_vip_tips.visibility = View.VISIBLE
        }
        refreshVipTips()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshVipTips() {
        when (cutRatePageState) {
            "empty" -> {
                //VIP介绍
                ll_vip_tips_left.click {
                    VipLoanTipsOneDialog(
                        activity!!,
                        "青柚VIP",
                        "青柚VIP是青柚良选平台提供的会员服务，客户购买后可成为青柚的尊贵会员，立享诸多超值金融权益和生活权益。"
                    ).show()
                }

                //VIP标签
                tv_vip.text = "青柚VIP"
                iv_vip_v.visibility = View.VISIBLE
                ll_vip_tips_right1.visibility = View.VISIBLE
                ll_vip_tips_right1.click {
                    ActivityRouter.openVIPLoanReceiptStatus1(
                        activity!!,
                        mapOf("key_rights_info" to Gson().toJson(homeLoanModel?.cutRatePageLink))
                    )
                }
                ll_vip_tips_right2.visibility = View.GONE

                tv_vip_tips_right1.text = "开通立享服务费优惠" + discountAmount + "元和价值1988元的生活权益，仅售499元！"
            }
            "yearVip" -> {
                //VIP介绍
                ll_vip_tips_left.click {
                    VipLoanTipsOneDialog(
                        activity!!,
                        "青柚权益包",
                        "青柚权益包是青柚平台为青柚VIP会员提供的权益升级方案，购买后可以立享服务费优惠和超值生活权益。"
                    ).show()
                }

                //VIP 标签
                tv_vip.text = "青柚权益包"
                iv_vip_v.visibility = View.GONE
                ll_vip_tips_right1.visibility = View.VISIBLE
                ll_vip_tips_right1.click {
                    ActivityRouter.openVIPLoanReceiptStatus3(
                        activity!!,
                        mapOf("key_rights_info" to Gson().toJson(homeLoanModel?.cutRatePageLink))
                    )
                }
                ll_vip_tips_right2.visibility = View.GONE

                tv_vip_tips_right1.text = "开通立享服务费优惠" + discountAmount + "元和价值770元的生活权益，仅售168元！"
            }
            "halfYearVip" -> {
                //VIP介绍
                ll_vip_tips_left.click {
                    VipLoanTipsOneDialog(
                        activity!!,
                        "青柚权益包",
                        "青柚权益包是青柚平台为青柚VIP会员提供的权益升级方案，购买后可以立享服务费优惠和超值生活权益。"
                    ).show()
                }

                //VIP 标签
                tv_vip.text = "青柚权益包"
                iv_vip_v.visibility = View.GONE
                ll_vip_tips_right1.visibility = View.VISIBLE
                ll_vip_tips_right1.click {
                    ActivityRouter.openVIPLoanReceiptStatus2(
                        activity!!,
                        mapOf("key_rights_info" to Gson().toJson(homeLoanModel?.cutRatePageLink))
                    )
                }
                ll_vip_tips_right2.visibility = View.GONE

                tv_vip_tips_right1.text = "开通立享服务费优惠" + discountAmount + "元和价值770元的生活权益，仅售298元！"
            }
            "cutRateVip" -> {
                //VIP介绍
                ll_vip_tips_left.click {
                    VipLoanTipsOneDialog(
                        activity!!,
                        "青柚权益包",
                        "青柚权益包是青柚平台为青柚VIP会员提供的权益升级方案，购买后可以立享服务费优惠和超值生活权益。"
                    ).show()
                }

                //VIP类型
                tv_vip.text = "青柚权益包"

                iv_vip_v.visibility = View.GONE
                ll_vip_tips_right1.visibility = View.GONE
                ll_vip_tips_right2.visibility = View.VISIBLE

                tv_vip_tips_right2.text = "已节省服务费" + discountAmount + "元"
            }
            else -> ll_vip_tips.visibility = View.GONE
        }
    }

    private fun buildLoanTermOptions(model: HomeLoanModel): ArrayList<KeyValue> {
        val options = ArrayList<KeyValue>()

        val loanTermList = model.loanTermList
        if (loanTermList != null && loanTermList.isNotEmpty()) {
            for (loanTermModel in loanTermList) {
                if (loanTermModel.key == model.loanChannel) {
                    val termArray = loanTermModel.value
                    if (termArray != null && termArray.isNotEmpty()) {
                        for (term in termArray) {
                            options.add(KeyValue().apply { value = term.toString() })
                        }
                    }
                    return options
                }
            }
        }

        options.add(KeyValue().apply { value = model.defaultLoanTerm.toString() })
        return options
    }

    fun updateApplyPeriod(period: String) {
        layout_apply_period.tv_content.text = activity?.getString(R.string.link_period, period)
        layout_apply_period.tag = period
    }

    fun setRepayPlan(plan: RepayPlanModel?) {
        this.repayPlan = plan
        discountAmount = plan?.disCountAmount ?: ""
        refreshVipTips()
    }

    private var discountAmount: String = ""

    private fun showBindCardDialog(applyId: String?, bankCardInfo: BankCardInfo) {
        activity?.let {
            bindCardDialog = BindCardDialog(
                it,
                bankCardInfo,
                object : BindCardDialog.BindCardDialogEventListener {
                    override fun onModifyCard() {
                        BuriedManager.record(activity, "20017")
                        ActivityRouter.openBankCard(activity!!, mapOf(
                            "applyId" to applyId,
                            "bankCardId" to (tv_bank_name.tag as String),
                            "bankCardNo" to bankCardInfo.bankCardNo!!,
                            "bankCardName" to bankCardInfo.bankName!!,
                            "bankCardNameCode" to bankCardInfo.bankCode!!,
                            "mode" to "01"
                        ), 60001)
                    }

                    override fun onSmsRequested() {
                        sendBindCardSmsListener?.invoke(
                            applyId,
                            tv_bank_name.tag as String,
                            bankCardInfo.bankCode ?: "",
                            bankCardInfo.bankCardNo ?: "",
                            bankCardInfo.asideBankPhone ?: ""
                        )
                    }

                    override fun onEnsure(smsCode: String) {
                        if (payChannelId?.isNotEmpty() != true) {
                            CToast.show(activity!!, activity?.getString(R.string.get_sms_code_again) ?: "")
                            return
                        }
                        BuriedManager.record(activity, "20018")

                        bindCardListener?.invoke(
                            applyId,
                            tv_bank_name.tag as String,
                            bankCardInfo.bankCode ?: "",
                            bankCardInfo.bankCardNo ?: "",
                            bankCardInfo.asideBankPhone ?: "",
                            bankCardInfo.cardOwer ?: "",
                            payChannelId!!,
                            smsCode
                        )
                    }
                }
            )
            bindCardDialog?.show()
        }
    }

    fun onSmsCodeVerified(verifySmsCodeResultModel: VerifySmsCodeResultModel) {
        if (bindCardDialog != null) {
            bindCardDialog?.startSmsCountDown(verifySmsCodeResultModel.remainTime)
            bindCardDialog?.applyState(false)
            payChannelId = verifySmsCodeResultModel.payChannelId
        }
    }

    fun onBindCardError(errorCode: String, msg: String) {
        if (bindCardDialog != null) {
            when (errorCode) {
                "05" -> {
                    bindCardDialog?.adjustWindowLayout()
                    bindCardDialog?.applyState(true, msg)
                    payChannelId = null
                }
                else -> {
                    bindCardDialog?.adjustWindowLayout()
                    bindCardDialog?.applyState(false, msg)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshBankCardInfo() {
        if (bindCardDialog != null) bindCardDialog?.dismiss()
        homeLoanModel?.needReSign = "0"
        tv_bank_logo.setImageURI(homeLoanModel?.bankCardInfo?.bankLogo)
        tv_bank_name.text = homeLoanModel?.bankCardInfo?.bankName + homeLoanModel?.bankCardInfo?.bankCardNo?.desensitizationBankCardNo()
        if (homeLoanModel?.isUdd == "1") {
            showConfirmPop()
        }
    }

    fun onBankCardSelected(bankCard: BankCard) {
        homeLoanModel?.bankCardInfo?.bankCardNo = bankCard.bankCardNo
        homeLoanModel?.bankCardInfo?.bankName = bankCard.bankName
        homeLoanModel?.bankCardInfo?.bankCode = bankCard.bankCode
        homeLoanModel?.bankCardInfo?.bankLogo = bankCard.bankIconUrl
        homeLoanModel?.bankCardInfo?.asideBankPhone = bankCard.bindPhone
        if (bindCardDialog != null) {
            bindCardDialog?.updateCardInfo(bankCard.bankName, bankCard.bindPhone)
            bindCardDialog?.applyState(false)
        }
    }


    private fun showConfirmPop() {
        activity?.let {
            LoanSureDialog(it, homeLoanModel?.uddConfirmPop) {
                ApplyManager.checkApplyId(activity!!, homeLoanModel?.applyId) {
                    openH5Page(homeLoanModel?.applyId!!, homeLoanModel?.guaranteePlanInfo?.url!!)
                }
            }.show()
        }
    }

    private fun openH5Page(applyId: String, s: String) {
        val userForH5 = UserForH5()
        userForH5.userId = UserInfoManager.getUserInfo()?.userId
        userForH5.uuid = UserInfoManager.getUserInfo()?.uuid
        userForH5.bizChannel = AppUtils.getChannel(activity!!)
        userForH5.applyId = applyId
        userForH5.bankCardId = tv_bank_name.tag as String
        userForH5.loanTerm = layout_apply_period.tag as String
        val jsonForH5 = Gson().toJson(userForH5)
        if (AppGlobalStatusManager.h5cyrpto) {

            val map = HashMap<String, String>()
            map["statusHight"] = "0"

            try {
                val encryptByPublicKey = RsaUtils.encryptByPublicKey(
                    "RSA/NONE/OAEPPadding", jsonForH5, RsaUtils.getPublicKeyFromString(
                        "" +
                                ""
                    )
                )
                map["crypto"] = encryptByPublicKey

            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            ActivityRouter.openAppWebWithForceRead(
                activity!!,
                UriUtils.getUrlAppendMap(s, map),
                isForceRead = true
            )
        } else {
            ActivityRouter.openAppWebWithForceRead(
                activity!!,
                s,
                isForceRead = true,
                h5UserInfo = jsonForH5
            )
        }
    }

    /**
     * 将当前选中的协议标记为已勾选，并刷新提交按钮状态
     */
    fun selectCurrentProtocol() {
        protocolList?.apply {
            if (isNotEmpty()) {
                this[selectedProtocolIndex].isSelect = "1"
                protocolAdapter?.notifyDataSetChanged()
                submit.isEnabled = checkAllProtocolsChecked(this)
                submit.isSelected = true
            }
        }
    }

    private fun checkAllProtocolsChecked(list: MutableList<ProtocolModel>): Boolean {
        if (list.isEmpty()) {
            return true
        }

        for (protocolModel in list) {
            if (!protocolModel.isChecked()) {
                return false
            }
        }

        return true
    }

    inner class ProtocolAdapter(private val protocolList: MutableList<ProtocolModel>, private val countDownTime: String) :
        BaseQuickAdapter<ProtocolModel, BaseViewHolder>(
            R.layout.item_protocol,
            protocolList
        ) {

        override fun convert(helper: BaseViewHolder, item: ProtocolModel) {
            bindProtocolItem(helper, item)
        }

        private fun bindProtocolItem(helper: BaseViewHolder, item: ProtocolModel) {
            val ll_check = helper.getView<LinearLayout>(R.id.ll_check)
            val iv_protocol_check = helper.getView<ImageView>(R.id.iv_protocol_check)
            val tv_protocol_header = helper.getView<TextView>(R.id.tv_protocol_header)
            val tv_protocol_name = helper.getView<TextView>(R.id.tv_protocol_name)

            iv_protocol_check.isSelected = item.isChecked()
            tv_protocol_header.text = item.head
            tv_protocol_name.text = item.agreementTitle

            tv_protocol_name.clickWithTrigger {
                activity?.let {
                    ActivityRouter.openAppWeb(it, item.agreementUrl, item.agreementName)
                }
            }

            ll_check.click {
                selectedProtocolIndex = getItemPosition(item)
                if (item.isChecked()) {
                    protocolList[selectedProtocolIndex].isSelect = "0"
                    notifyDataSetChanged()
                    submit.isEnabled = checkAllProtocolsChecked(data)
                    submit.isSelected = true

                } else {
                    if (!item.isSubContract.isNullOrEmpty()) {
                        ActivityRouter.openAppWebWithForceRead(
                            activity!!,
                            item.isSubContract,
                            item.agreementName,
                            isForceRead = true,
                            isForceReadCountDownNum = countDownTime
                        )
                    } else {
                        protocolList[selectedProtocolIndex].isSelect = "1"
                        notifyDataSetChanged()
                        submit.isEnabled = checkAllProtocolsChecked(data)
                        submit.isSelected = true
                    }
                }
            }
        }

    }

    //******************************************************************************************************************************************************
    // listeners
    //******************************************************************************************************************************************************

    //编辑放款周期
    private var changeLoanPeriodListener: ((applyId: String?, period: String) -> Unit)? = null
    fun setOnChangeLoanPeriodListener(listener: (applyId: String?, period: String) -> Unit) {
        this.changeLoanPeriodListener = listener
    }

    fun setOnGetRepayPlanListener(listener: (applyId: String?) -> Unit) {
        listener.invoke(homeLoanModel?.applyId)
    }

    //获取绑卡短信验证码请求参数
    private var sendBindCardSmsListener: ((applyId: String?, bankCardId: String, bankCode: String, bankCardNo: String, bankCardPhone: String) -> Unit)? = null
    fun setOnSendBindCardSMSListener(listener: (applyId: String?, bankCardId: String, bankCode: String, bankCardNo: String, bankCardPhone: String) -> Unit) {
        this.sendBindCardSmsListener = listener
    }

    //发起请求绑卡参数
    private var bindCardListener: ((applyId: String?, bankCardId: String, bankCode: String, bankCardNo: String, bankCardPhone: String, cardOwer: String, payChannelId: String, smsCode: String) -> Unit)? = null
    fun setOnBindCardListener(listener: (applyId: String?, bankCardId: String, bankCode: String, bankCardNo: String, bankCardPhone: String, cardOwer: String, payChannelId: String, smsCode: String) -> Unit) {
        this.bindCardListener = listener
    }

    //确认放款
    private var confirmReceiptListener: ((applyId: String?, bankCardId: String, loanPeriod: String) -> Unit)? = null
    fun setOnConfirmReceiptListener(listener: (applyId: String?, bankCardId: String, loanPeriod: String) -> Unit) {
        this.confirmReceiptListener = listener
    }
}
