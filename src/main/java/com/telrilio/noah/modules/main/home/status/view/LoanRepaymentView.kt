/*
 * Renders one loan's repayment card and turns user taps into listener callbacks and dialogs.
 * initView stores the HomeLoanModel, fills every row and button from it, may open a repayment
 * result dialog and checks ID card expiry. The repayment buttons only forward ids to the
 * repaymentAll and repaymentCurrent listeners. The matching confirmation dialogs appear only when
 * updateRepaymentAllView or updateRepaymentCurrentView is called later, and those read ids from
 * the stored model, so initView should run first. Confirmed repayments leave through
 * confirmRepayment, with type "0" for the full amount and "1" for the current term.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.dialog.IDCardOverDueDialog
import com.telrilio.noah.dialog.RepaymentAllDialog
import com.telrilio.noah.dialog.RepaymentCurrentDialog
import com.telrilio.noah.dialog.RepaymentFailedDialog
import com.telrilio.noah.dialog.RepaymentSuccessDialog
import com.telrilio.noah.dialog.WechatPublicDialog
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.bankCardType
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.LoanDynamic
import com.telrilio.noah.network.response.model.RepayWayModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.ResourceUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * A FrameLayout that inflates its own layout and keeps the last bound model plus four optional
 * callbacks; nothing is filled in or wired until initView is called.
 */
class LoanRepaymentView(context: Context) : FrameLayout(context) {

    /**
     * This is the last model passed to initView. The update methods read applyId, repayId and
     * currentTermNo from it, so if they run before binding those values are null and the term
     * number falls back to 0.
     */
    private var homeLoanModel: HomeLoanModel? = null
    /**
     * Each listener field is read when a click or dialog action fires, not when initView runs, so
     * listeners may be set before or after binding. If a listener is unset, its action does
     * nothing.
     */
    private var changeRepaymentStatus: ((applyId: String?, status: String) -> Unit)? = null
    private var repaymentCurrent: ((applyNo: String?, status: String?) -> Unit)? = null
    private var repaymentAll: ((applyId: String?) -> Unit)? = null
    private var confirmRepayment: ((applyId: String?, repayId: String?, type: String) -> Unit)? = null
    /**
     * This is set only when the context is an Activity. Otherwise every dialog, route, toast and
     * color change that goes through activity is skipped, and text formatted through it becomes
     * null.
     */
    private var activity: Activity? = null

    init {
        if (context is Activity) {
            activity = context
        }
        // Attaching to this view means the findViewById calls below search the inflated children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.view_loan_repayment, this, true)
    }

    /**
     * 绑定loan数据
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun initView(homeLoanModel: HomeLoanModel, status: Int) {
        this.homeLoanModel = homeLoanModel
        // The status argument is separate from the model. Only the two values below open a result
        // dialog, and that dialog's callback reports the same status back as a string through
        // changeRepaymentStatus; any other value opens nothing.
        when (status) {
            10018 -> {
                //还款成功
                activity?.let {
                    RepaymentSuccessDialog(
                        it,
                        homeLoanModel.alertInfo
                    ) {
                        changeRepaymentStatus?.invoke(homeLoanModel.applyId, status.toString())
                    }.show()
                }
            }
            10019 -> {
                //还款失败
                activity?.let {
                    RepaymentFailedDialog(
                        it,
                        homeLoanModel.alertInfo
                    ) {
                        changeRepaymentStatus?.invoke(homeLoanModel.applyId, status.toString())
                    }.show()
                }
            }
        }

        // Exactly one of the public-account icon and the product image is visible. A null
        // moreProduct shows the icon, which opens its dialog; anything else shows the product
        // picture, which passes its redirectUrl to ActivityRouter.openAppWeb.
        when (homeLoanModel.moreProduct) {
            null -> {
                findViewById<ImageView>(R.id.iv_wechat_public).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_wechat_public).clickWithTrigger {
                    activity?.let { WechatPublicDialog(it).show() }
                }
                findViewById<SimpleDraweeView>(R.id.iv_more_product).visibility = View.GONE
            }
            else -> {
                findViewById<ImageView>(R.id.iv_wechat_public).visibility = View.GONE
                findViewById<SimpleDraweeView>(R.id.iv_more_product).visibility = View.VISIBLE
                findViewById<SimpleDraweeView>(R.id.iv_more_product).setImageURI(homeLoanModel.moreProduct?.picUrl)
                findViewById<SimpleDraweeView>(R.id.iv_more_product).clickWithTrigger {
                    activity?.let {
                        ActivityRouter.openAppWeb(it, homeLoanModel.moreProduct?.redirectUrl)
                    }

                }
            }
        }

        // statusType 1 and 2 each pick a badge image. Every other value hides the badge and clears
        // it with resource 0, so rebinding does not leave an earlier badge behind.
        when (homeLoanModel.statusType) {
            1 -> {
                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.repayment_abnormal)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.repayment_overdue)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_status).setImageResource(0)
            }
        }
        // The channel row appears only for one fixed login mobile number, and then shows fixed
        // text; for every other user it is hidden.
        if (UserInfoManager.getUserMobile() == "13000000000") {
            findViewById<View>(R.id.layout_loan_channel_name).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_loan_channel_name).findViewById<TextView>(R.id.tv_title)
                .setText(R.string.loan_channel_name)
            findViewById<View>(R.id.layout_loan_channel_name).findViewById<TextView>(R.id.tv_content)
                .setText("兰州银行")
        } else {
            findViewById<View>(R.id.layout_loan_channel_name).visibility = View.GONE
        }
        // Each info row is an included layout that reuses the tv_title and tv_content ids, so the
        // row container is looked up first to reach the right pair.
        findViewById<View>(R.id.layout_apply_amount).findViewById<TextView>(R.id.tv_title).setText(R.string.loan_amount)
        findViewById<View>(R.id.layout_apply_amount).findViewById<TextView>(R.id.tv_content)
            .setText(homeLoanModel.approveAmount?.showRMB())

        findViewById<View>(R.id.layout_apply_period).findViewById<TextView>(R.id.tv_title).setText(R.string.loan_apply_period)
        findViewById<View>(R.id.layout_apply_period).findViewById<TextView>(R.id.tv_content).setText(homeLoanModel.loanTerm)

        findViewById<View>(R.id.layout_repayment_date).findViewById<TextView>(R.id.tv_title)
            .setText(R.string.loan_status_repayment_date)
        findViewById<View>(R.id.layout_repayment_date).findViewById<TextView>(R.id.tv_content).setText(homeLoanModel.repayDate)

        // Only the value 1 shows the tappable bank card row; any other value shows the read-only
        // account block. The two blocks are toggled so that only one is ever visible.
        if (homeLoanModel.isSupportChangeBankCard == 1) {
            //是否支持跳转绑卡
            findViewById<View>(R.id.layout_repayment_account).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.rl_bank_content).visibility = View.VISIBLE
            // Only this branch converts the logo URL with httpsUrl. The read-only block passes the
            // logo through unchanged.
            findViewById<SimpleDraweeView>(R.id.iv_bank_logo).setImageURI(homeLoanModel.repayBankCardLogo?.httpsUrl())
            findViewById<TextView>(R.id.tv_bank_card_name).text =
                "${homeLoanModel.repayBankName}${homeLoanModel.repayBankCardId?.desensitizationBankCardNo()}"

            // Tapping the card row opens the bank card page with the apply id, the model's
            // bankCardId (not repayBankCardId) and a fixed mode value.
            findViewById<RelativeLayout>(R.id.rl_bank_content).clickWithTrigger {
                //跳转到绑卡还款
                activity?.let {
                    ActivityRouter.openBankCard(
                        it,
                        mapOf(
                            "applyId" to homeLoanModel.applyId,
                            "bankCardId" to homeLoanModel.bankCardId,
                            "mode" to "03"
                        ),
                        60001
                    )
                }
            }


        } else {
            findViewById<RelativeLayout>(R.id.rl_bank_content).visibility = View.GONE
            //不支持跳转绑卡
            findViewById<View>(R.id.layout_repayment_account).visibility = View.VISIBLE

            findViewById<View>(R.id.layout_repayment_account).findViewById<TextView>(R.id.tv_select_title)
                .setText(R.string.repayment_account)
            findViewById<View>(R.id.layout_repayment_account).findViewById<View>(R.id.layout_bank_info)
                .findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(homeLoanModel.repayBankCardLogo)
            findViewById<View>(R.id.layout_repayment_account).findViewById<View>(R.id.layout_bank_info)
                .findViewById<TextView>(R.id.tv_bank_name).text =
                "${homeLoanModel.repayBankName}${homeLoanModel.repayBankCardId?.desensitizationBankCardNo()}"
            findViewById<View>(R.id.layout_repayment_account).findViewById<View>(R.id.layout_bank_info)
                .findViewById<TextView>(R.id.tv_bank_type).text =
                homeLoanModel.repayBankCardType?.bankCardType()

        }


        // The overdue row needs a non-empty overDueDays whose integer value is above zero. For
        // example, "3" shows the row with the formatted day text in the primary color, while "0"
        // or "" hides it.
        if (homeLoanModel.overDueDays.isNotEmpty() && homeLoanModel.overDueDays.toInt() > 0) {
            findViewById<View>(R.id.layout_overdue_date).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_overdue_date).findViewById<TextView>(R.id.tv_title)
                .setText(R.string.loan_status_repayment_overdue_date)
            findViewById<View>(R.id.layout_overdue_date).findViewById<TextView>(R.id.tv_content).text =
                activity?.getString(R.string.link_day_s, homeLoanModel.overDueDays)
            activity?.let {
                findViewById<View>(R.id.layout_overdue_date).findViewById<TextView>(R.id.tv_content).setTextColor(
                    ResourceUtils.getColorByResId(it, R.color.color_primary)
                )
            }
        } else {
            findViewById<View>(R.id.layout_overdue_date).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_repayment_title).setText(homeLoanModel.repayAmountLableName)
        findViewById<TextView>(R.id.tv_repayment_content).text = homeLoanModel.repayAmount?.showRMB()
        // The current term label formats currentTermNo into a string resource through activity.
        findViewById<TextView>(R.id.iv_current_period).text =
            activity?.getString(R.string.link_current_period, homeLoanModel.currentTermNo)

        // The list is filled only when the model has at least one dynamic entry. With a null or
        // empty list, the RecyclerView keeps whatever adapter it already had.
        if (homeLoanModel.dynamicList != null && homeLoanModel.dynamicList?.isNotEmpty() == true) {
            val adapter = object : BaseQuickAdapter<LoanDynamic, BaseViewHolder>(R.layout.item_loan_dynamic) {
                override fun convert(helper: BaseViewHolder, item: LoanDynamic) {
                    helper.setText(R.id.tv_current_name, item.lableName)
                    helper.setText(R.id.tv_current_money, item.lableValue)
                }
            }
            findViewById<RecyclerView>(R.id.dynamicList)
                .adapter = adapter
            // Items are appended to the adapter's own data list after it is attached, so
            // notifyDataSetChanged is needed before they are drawn.
            adapter.data.addAll(homeLoanModel.dynamicList!!)
            adapter.notifyDataSetChanged()
        }
        // Each repayment button is enabled only when its flag string equals "1". A click records a
        // tracking event and forwards ids to the button's listener; tv_repayment_now sends applyId
        // and repayId.
        findViewById<TextView>(R.id.tv_repayment_all).isEnabled =
            homeLoanModel.isSpAllSquared == "1"

        findViewById<TextView>(R.id.tv_repayment_all).clickWithTrigger {
            BuriedManager.record(activity, "20020")
            repaymentAll?.invoke(homeLoanModel.applyId)
        }
        findViewById<TextView>(R.id.tv_repayment_now).isEnabled =
            homeLoanModel.isSpRepayCur == "1"

        findViewById<TextView>(R.id.tv_repayment_now).clickWithTrigger {
            BuriedManager.record(activity, "20021")
            repaymentCurrent?.invoke(homeLoanModel.applyId, homeLoanModel.repayId)
        }

        // The end date arrives as yyyyMMdd and is reformatted to yyyy-MM-dd because
        // checkIdCardLimit parses that pattern. A null or empty value skips the check.
        val idCardEndDateStr = homeLoanModel.idCardEndDate
        if (!idCardEndDateStr.isNullOrEmpty()) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val format = SimpleDateFormat("yyyyMMdd")
            try {
                val parse = format.parse(idCardEndDateStr)
                if (parse != null) {
                    val idCardEndDate = simpleDateFormat.format(parse)
                    checkIdCardLimit(idCardEndDate)
                }
            } catch (e: Exception) {
                // an unparsable end date skips the check
            }
        }

    }


    /**
     * Chooses how to pay the current term from the repay-way response. A list that is exactly one
     * "card" entry shows the confirmation dialog that sends type "1". Any other non-empty list is
     * flattened and handed to the payment choice page, and a null or empty list shows an error
     * toast.
     */
    fun updateRepaymentCurrentView(repaymentCurrentInfo: GetRepaymentCurrentInfo, getRepayWayResp: RepayWayModel) {
        val payWayList: List<String>? = getRepayWayResp.payWayList
        if (!payWayList.isNullOrEmpty()) {
            if (payWayList.size == 1 && "card" == payWayList[0]) {
                //展示存量当期弹窗
                activity?.let {
                    RepaymentCurrentDialog(
                        it,
                        homeLoanModel?.currentTermNo ?: 0,
                        repaymentCurrentInfo.tips,
                        repaymentCurrentInfo.repayAmount
                    ) { confirmRepayment?.invoke(homeLoanModel?.applyId, homeLoanModel?.repayId, "1") }.show()
                }
            } else {
                //跳转选择支付方式
                val list: MutableList<String> = ArrayList()
                // Builds the choice list: "card" is kept, "common" is replaced by every entry of
                // commonList, and unrecognized ways are dropped. For example, ["common","card"]
                // with a two-entry commonList gives three entries, with the common ones first.
                for (payWay in payWayList) {
                    when (payWay) {
                        "card" -> list.add(payWay)
                        "common" -> {
                            val commonList = getRepayWayResp.commonList
                            if (!commonList.isNullOrEmpty()) {
                                list.addAll(commonList)
                            }
                        }
                    }
                }
                // The list is passed as a JSON string, together with the repay id and apply id
                // from the stored model and the amount from repaymentCurrentInfo.
                activity?.let {
                    ActivityRouter.openPayWayChoose(
                        it, mapOf(
                            "key_pay_source" to "source_normal",
                            "key_pay_type" to Gson().toJson(list),
                            "key_repay_id" to homeLoanModel?.repayId,
                            "key_pay_amount" to repaymentCurrentInfo.repayAmount,
                            "key_loan_apply_id" to homeLoanModel?.applyId
                        )
                    )
                }
            }
        } else {
            //提示重新选择支付方式
            activity?.let { CToast.show(it, R.string.pay_choose_error) }
        }
    }

    /**
     * Shows the full-repayment dialog for the given info; confirming it sends type "0" with the
     * stored apply and repay ids.
     */
    fun updateRepaymentAllView(repaymentAllInfo: GetRepaymentAllInfo) {
        activity?.let {
            RepaymentAllDialog(it, repaymentAllInfo) {
                confirmRepayment?.invoke(homeLoanModel?.applyId, homeLoanModel?.repayId, "0")
            }.show()
        }
    }

    /**
     * 检测身份证是否过期
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun checkIdCardLimit(idCardEndTime: String) {
        // Shows the ID card dialog when the card expires within the configured number of months.
        // The base time is the server time from PublicDictManager when present, otherwise the
        // device clock, and the month count defaults to "2". For example, with a term of 2 and a
        // card ending 45 days after the base time, base plus 2 months is after the end date, so
        // the dialog appears; at 90 days it does not.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        val currentServerTime = PublicDictManager.instance.getCurrentServerTime()
        val repaymentIdCardValidTerm = PublicDictManager.instance.getRepaymentIdCardValidTerm() ?: "2"
        if (currentServerTime.isNullOrEmpty().not()) {
            // The server time string is read as epoch milliseconds.
            calendar.timeInMillis = currentServerTime?.toLong() ?: 0L
        }
        calendar.add(Calendar.MONTH, repaymentIdCardValidTerm.toInt())
        // The dialog's action opens ID card verification, marked as coming from repayment.
        if (calendar.time.after(simpleDateFormat.parse(idCardEndTime)) && activity != null) {
            activity?.let {
                IDCardOverDueDialog(it, idCardEndTime) {
                    ActivityRouter.openIdCardVerify(
                        it, mapOf(
                            "key_idcard_from" to "idcard_from_repayment"
                        )
                    )
                }.show()
            }
        }
    }


    /**
     * Each setter replaces the stored callback, so calling it again drops the previous listener.
     */
    fun setOnChangeRepaymentStatusListener(listener: (applyId: String?, status: String) -> Unit) {
        this.changeRepaymentStatus = listener
    }

    /**
     * This listener receives applyId and the model's repayId from the pay-current button.
     */
    fun setOnRepaymentCurrentListener(listener: (applyId: String?, repayNo: String?) -> Unit) {
        this.repaymentCurrent = listener
    }

    fun setOnRepaymentAllListener(listener: (applyId: String?) -> Unit) {
        this.repaymentAll = listener
    }

    /**
     * This listener receives the apply id, the repay id and a type string: "1" from the
     * current-term dialog and "0" from the full-repayment dialog.
     */
    fun setOnConfirmRepaymentListener(listener: (loanApplyId: String?, repayNo: String?, type: String) -> Unit) {
        this.confirmRepayment = listener
    }

}
