/*
 * Hosts the loan home screen: a pull-to-refresh header, a rotating notice bar, a message-centre
 * entry, a tappable hotline list, and one loan card chosen by the key of a HomeLoanModel. Each
 * card's callbacks go to HomeNewPresenter, and the presenter's answers come back through the
 * HomeNewContract.View methods, which find the card again as child 0 of card_replace. Those
 * methods act only when that child is the matching card type; otherwise the result is dropped.
 * After a successful action the fragment reloads nothing itself and calls the host callback set
 * through setOnPullToRefresh. Results from other screens are passed to the current card through
 * onActivityResult.
 */
package com.telrilio.noah.modules.main.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppFragment
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.dialog.CallPhoneDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.lfv2.LFV2OcrManager
import com.telrilio.noah.manager.HomeNotifyManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.ShopManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyFailedView
import com.telrilio.noah.modules.main.home.status.view.LoanGivingMoneyView
import com.telrilio.noah.modules.main.home.status.view.LoanPPDApplyView
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptTimeOutView
import com.telrilio.noah.modules.main.home.status.view.LoanReceiptView
import com.telrilio.noah.modules.main.home.status.view.LoanRepaymentView
import com.telrilio.noah.modules.main.home.status.view.LoanRepaymentWaitingView
import com.telrilio.noah.modules.webview.AppWebActivity
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomeNotifyModel
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.network.response.model.RepayWayModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.SpUtils
import com.telrilio.noah.view.NotifyCommonInfo
import com.telrilio.noah.view.NotifyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_home_new.*

import org.greenrobot.eventbus.EventBus

/**
 * Acts as both the fragment and the contract view its own presenter reports to, so every presenter
 * result lands in one of the override methods below.
 */
class HomeNewFragment : BaseAppFragment<HomeNewPresenter, HomeNewContract.View>(), HomeNewContract.View {

    /**
     * Returns null until the base class has made the presenter, so every call through it is
     * written with ?. and is skipped in that case.
     */
    private fun getHomePresenter(): HomeNewPresenter? {
        return this.presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_new
    }

    override fun createPresenter(): HomeNewPresenter {
        return HomeNewPresenter(this, this)
    }

    /**
     * Sets up refresh behaviour before anything can load, fills the header images from the cached
     * public dictionary (content for the background, title for the foreground), then asks for the
     * notices, whose result arrives in showNotify.
     */
    override fun initViews() {
        initRefresh()
        val headerInfo = PublicDictManager.instance.getHeaderInfo()
        header_bg.setImageURI(headerInfo?.content)
        header_content.setImageURI(headerInfo?.title)
        getHomePresenter()?.loadHomeNotify()
    }

    /**
     * Applies the shared RefreshConfig flags, then overrides the header size and inset with fixed
     * values for this screen.
     */
    private fun initRefresh() {
        refresh?.setEnableRefresh(RefreshConfig.enableRefresh)
        refresh?.setEnableLoadMore(RefreshConfig.enableLoadMore)
        refresh?.setEnableAutoLoadMore(RefreshConfig.enableAutoLoadMore)
        refresh?.setEnableOverScrollBounce(RefreshConfig.enableOverScrollBounce)
        refresh?.setNestedScrollingEnabled(RefreshConfig.enableNestedScroll)
        refresh?.setEnablePureScrollMode(RefreshConfig.enablePureScrollMode)
        refresh?.setEnableHeaderTranslationContent(RefreshConfig.enableHeaderTranslationContent)
        refresh?.setEnableFooterTranslationContent(RefreshConfig.enableFooterTranslationContent)
        refresh?.setEnableScrollContentWhenLoaded(RefreshConfig.enableScrollContentWhenLoaded)
        refresh?.setEnableScrollContentWhenRefreshed(RefreshConfig.enableScrollContentWhenRefreshed)
        refresh?.setEnableLoadMoreWhenContentNotFull(RefreshConfig.enableLoadMoreWhenContentNotFull)
        refresh?.setEnableOverScrollDrag(RefreshConfig.enableOverScrollDrag)
        refresh?.setHeaderHeight(RefreshConfig.headerHeight)
        refresh?.setHeaderHeight(58f)
        refresh?.setHeaderInsetStart(20f)
        // Accent colour -1 is the ARGB int 0xFFFFFFFF, which is opaque white; the last-refresh
        // time line is turned off.
        val header = ClassicsHeader(activity)
        header.setAccentColor(-1)
        header.setEnableLastTime(false)
        refresh?.setRefreshHeader(header)
        // A pull refresh does two separate things: it asks the host to reload the loan data, which
        // comes back through bindHomeLoan, and it reloads the notices here. The spinner is closed
        // in showNotify, so it stays open until the notices answer.
        refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                mOnPullToRefresh?.invoke()
                getHomePresenter()?.loadHomeNotify()
            }
        })
    }

    /**
     * A null model changes nothing on screen, so the previous card, message dot and hotline stay
     * as they were.
     */
    fun bindHomeLoan(homeLoanModel: HomeLoanModel?) {
        homeLoanModel?.let {
            updateCardView(it)
            initAppInfo(homeLoanModel)
        }
    }

    /**
     * card_replace is emptied first, so it holds at most one card and the later getChildAt(0)
     * lookups always see the current one. A key not matched below leaves the container empty.
     */
    private fun updateCardView(homeLoanModel: HomeLoanModel) {
        card_replace.removeAllViews()
        when (homeLoanModel.key) {
            10013 -> {
                // A positive remainTime shows the active receipt card; zero or a negative value
                // shows the timed-out card, whose only action is changing the loan status.
                if (homeLoanModel.remainTime > 0) {
                    val loanReceiptView = LoanReceiptView(activity!!)
                    loanReceiptView.bindHomeLoanModel(homeLoanModel)
                    // needCutRate picks the request: "N" asks for the repayment plan, "Y" asks for
                    // the trial plan, and any other value, null included, sends no request. Both
                    // answers return in showRepayPlan.
                    loanReceiptView.setOnGetRepayPlanListener { orderId ->
                        if (homeLoanModel.needCutRate == "N") getHomePresenter()?.getRepayPlan(
                            orderId
                        )
                        else if (homeLoanModel.needCutRate == "Y") getHomePresenter()?.getTrailRepayPlan(
                            orderId
                        )
                    }
                    loanReceiptView.setOnChangeLoanPeriodListener { orderId, period ->
                        getHomePresenter()?.changeLoanPeriod(
                            orderId,
                            period
                        )
                    }
                    loanReceiptView.setOnSendBindCardSMSListener { orderId, bankCardId, bankCode, bankCardNo, phone ->
                        getHomePresenter()?.sendBindCardSms(
                            orderId,
                            bankCardId,
                            bankCode,
                            bankCardNo,
                            phone
                        )
                    }
                    loanReceiptView.setOnBindCardListener { orderId, bankCardId, bankCode, bankCardNo, phone, cardOwer, payChannelId, smsCode ->
                        getHomePresenter()?.bindCard(
                            orderId,
                            bankCardId,
                            bankCode,
                            bankCardNo,
                            phone,
                            cardOwer,
                            payChannelId,
                            smsCode
                        )
                    }
                    loanReceiptView.setOnConfirmReceiptListener { loanId, bankCardId, loanTerm ->
                        getHomePresenter()?.confirmReceipt(
                            loanId,
                            bankCardId,
                            loanTerm
                        )
                    }
                    card_replace.addView(loanReceiptView)
                } else {
                    val loanReceiptTimeOutView = LoanReceiptTimeOutView(activity!!)
                    loanReceiptTimeOutView.bindLoanModel(homeLoanModel)
                    loanReceiptTimeOutView.setOnChangeLoanStatusListener { orderId, phoneNo ->
                        getHomePresenter()?.changeLoanStatus(
                            orderId,
                            phoneNo
                        )
                    }
                    card_replace.addView(loanReceiptTimeOutView)
                }

            }
            // The failed-disbursement card offers only a status change; its success comes back in
            // changeLoanStatusSuccess, which triggers a host refresh.
            10014 -> {
                val loanGivingMoneyFailedView = LoanGivingMoneyFailedView(activity!!)
                loanGivingMoneyFailedView.bindData(homeLoanModel)
                loanGivingMoneyFailedView.setOnChangeLoanStatusListener { orderId, phoneNo ->
                    getHomePresenter()?.changeLoanStatus(
                        orderId,
                        phoneNo
                    )
                }
                card_replace.addView(loanGivingMoneyFailedView)
            }
            // The VIP tap records "home_giving_money_vip" through UmengManager and posts an
            // AppEvent on the default EventBus for whichever subscriber handles "type_goto_vip".
            10015 -> {
                val loanGivenMoneyView = LoanGivingMoneyView(activity!!)
                loanGivenMoneyView.bindLoanModel(homeLoanModel)
                loanGivenMoneyView.setOnVipClickListener {
                    UmengManager.onEvent(activity!!, "home_giving_money_vip")
                    EventBus.getDefault().post(AppEvent("type_goto_vip"))
                }
                card_replace.addView(loanGivenMoneyView)
            }
            // The waiting card has no presenter callbacks; this branch only shows and wires the
            // recommendation banner, which opens the shop with empty success and failure handlers.
            10017 -> {

                // The banner is made visible here and in the repayment branch, and this method
                // never sets it back to hidden.
                iv_repayment_recommend_bg.visibility = View.VISIBLE

                iv_repayment_recommend_bg.clickWithTrigger {
                    UmengManager.onEvent(activity!!, "repayment_waiting_lhp")
                    ShopManager.goToShop(activity!!, {}, {})
                }


                val loanRepaymentWaitingView = LoanRepaymentWaitingView(activity!!)
                loanRepaymentWaitingView.bindLoanInfo(homeLoanModel)

                card_replace.addView(loanRepaymentWaitingView)
            }
            // A card-number lookup returns in showBankCard, and a successful application returns
            // in applyLoanPPDSuccess; both are passed on only while this card is child 0.
            10021 -> {

                val loanPPDApplyView = LoanPPDApplyView(activity!!)
                loanPPDApplyView.initView(homeLoanModel)
                loanPPDApplyView.setOnGetBankTypeByNoListener { bankNo -> getHomePresenter()?.getBankTypeByNo(bankNo) }
                loanPPDApplyView.setOnApplyLoanPPDListener { orderId, bankCode, bankCardNo, phone, cardOwer, bankCardId, loanPurpose ->
                    getHomePresenter()?.applyLoanPPD(
                        orderId,
                        bankCode,
                        bankCardNo,
                        phone,
                        cardOwer,
                        bankCardId,
                        loanPurpose
                    )
                }
                card_replace.addView(loanPPDApplyView)
            }
            // These three keys share one card type; the key itself is passed into initView so the
            // card can tell them apart. The banner event name differs from the waiting branch:
            // "repayment_lhp" here, "repayment_waiting_lhp" there.
            10018, 10016, 10019 -> {

                iv_repayment_recommend_bg.visibility = View.VISIBLE

                iv_repayment_recommend_bg.clickWithTrigger {
                    UmengManager.onEvent(activity!!, "repayment_lhp")
                    ShopManager.goToShop(activity!!, {}, {})
                }

                val loanRepaymentView = LoanRepaymentView(activity!!)
                // Current-period and full-repayment details return in showRepaymentCurrentInfo and
                // showRepaymentAllInfo. Status changes and confirmed repayments end in a host
                // refresh.
                loanRepaymentView.initView(homeLoanModel, homeLoanModel.key)
                loanRepaymentView.setOnChangeRepaymentStatusListener { loanId, status ->
                    getHomePresenter()?.changeRepaymentStatus(
                        loanId,
                        status
                    )
                }
                loanRepaymentView.setOnRepaymentCurrentListener { key, orderId ->
                    getHomePresenter()?.loadRepaymentCurrentInfo(
                        key,
                        orderId
                    )
                }
                loanRepaymentView.setOnRepaymentAllListener { loanId ->
                    getHomePresenter()?.loadRepaymentAllInfo(
                        loanId
                    )
                }
                loanRepaymentView.setOnConfirmRepaymentListener { isAssetPush, orderId, type ->
                    getHomePresenter()?.confirmRepayment(
                        isAssetPush,
                        orderId,
                        type
                    )
                }
                card_replace.addView(loanRepaymentView)
            }
        }
    }

    /**
     * Always closes the refresh spinner after a 300 ms delay, even when the model is null, so a
     * pull never stays open waiting for notices.
     */
    override fun showNotify(homeNotifyModel: HomeNotifyModel?) {
        refresh.finishRefresh(300)
        // The visible line count comes from auditInfo.num and defaults to 2 when auditInfo or num
        // is null. The same count is passed to the converter and to setLines, so both use one
        // value.
        homeNotifyModel?.let { theModel ->
            val lines = theModel.auditInfo?.num ?: 2
            val commonInfoList = HomeNotifyManager.instance.modelConvertNotifyCommonInfo(
                theModel, lines
            )
            // As the notice view rotates, the side icon is shown only for items of TYPE_NOTIFY.
            // Other types use INVISIBLE rather than GONE, so the layout width does not change
            // between items.
            layout_home_new_notify?.findViewById<NotifyView>(R.id.notify_view)?.setOnNotifyChangedListener(object :
                NotifyView.OnNotifyChangedListener {
                override fun onChanged(notifyCommonInfo: NotifyCommonInfo, position: Int) {
                    layout_home_new_notify?.findViewById<ImageView>(R.id.notify_img)?.visibility =
                        if (notifyCommonInfo.type == HomeNotifyManager.TYPE_NOTIFY) View.VISIBLE else View.INVISIBLE
                }
            })
            // A tap opens a web page only for the item showing at that moment, and only when it is
            // marked canClickable; a null current item does nothing.
            layout_home_new_notify?.findViewById<NotifyView>(R.id.notify_view)?.clickWithTrigger {
                val currentData = layout_home_new_notify.findViewById<NotifyView>(R.id.notify_view).getCurrentData()
                if (currentData != null && currentData.canClickable) {
                    ActivityRouter.openAppWeb(activity!!, currentData.url, currentData.title)
                }
            }
            layout_home_new_notify?.findViewById<NotifyView>(R.id.notify_view)?.setLines(lines)
            layout_home_new_notify?.findViewById<NotifyView>(R.id.notify_view)?.setData(commonInfoList)
        }
    }

    /**
     * Despite its name, this only passes a period string to the receipt card so it can update its
     * applied period; any other card ignores it.
     */
    override fun showError(period: String) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanReceiptView) childAt.updateApplyPeriod(period)
    }

    override fun showRepayPlan(repayPlanModel: RepayPlanModel?) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanReceiptView) childAt.setRepayPlan(repayPlanModel)
    }

    /**
     * The SMS result, the bind-card error in showMessage and the bank-card refresh in showLoading3
     * all belong to the bind-card flow that starts from the receipt card, so each is passed on
     * only to that card.
     */
    override fun showSmsVerifyResult(verifySmsCodeResultModel: VerifySmsCodeResultModel) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanReceiptView) childAt.onSmsCodeVerified(verifySmsCodeResultModel)
    }

    override fun showMessage(errorCode: String, msg: String) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanReceiptView) childAt.onBindCardError(errorCode, msg)
    }

    override fun showLoading3() {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanReceiptView) childAt.refreshBankCardInfo()
    }

    /**
     * Records "confirm" through UmengManager, then relies on the host refresh to swap the receipt
     * card for whatever the new loan state shows.
     */
    override fun confirmReceiptSuccess() {
        UmengManager.onEvent(activity!!, "confirm")
        mOnPullToRefresh?.invoke()
    }

    override fun changeLoanStatusSuccess() {
        mOnPullToRefresh?.invoke()

    }

    override fun changeRepaymentStatusSuccess() {
        mOnPullToRefresh?.invoke()
    }

    /**
     * Both repayment details arrive together and go to the repayment card; if the card was
     * replaced while the request ran, they are dropped.
     */
    override fun showRepaymentCurrentInfo(
        info: GetRepaymentCurrentInfo,
        repayWayModel: RepayWayModel
    ) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanRepaymentView) childAt.updateRepaymentCurrentView(
            info,
            repayWayModel
        )
    }

    override fun showRepaymentAllInfo(info: GetRepaymentAllInfo) {
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanRepaymentView) childAt.updateRepaymentAllView(info)
    }


    override fun confirmRepaymentSuccess() {

        mOnPullToRefresh?.invoke()

    }

    /**
     * Used for the card-number lookup started from the application card.
     */
    override fun showBankCard(bankCard: BankCard) {

        val childAt = card_replace.getChildAt(0)

        if (childAt is LoanPPDApplyView) childAt.fillBankCard(bankCard)

    }

    override fun applyLoanPPDSuccess() {

        UmengManager.onEvent(activity!!, "submit_ppd")

        mOnPullToRefresh?.invoke()

    }

    /**
     * Set by the host through setOnPullToRefresh. Every success callback and every pull refresh
     * depends on it, so while it is null those actions leave the screen unchanged.
     */
    private var mOnPullToRefresh: (() -> Unit)? = null

    /**
     * Runs on every bind, so the click handler and the hotline text are set up again each time
     * loan data arrives.
     */
    private fun initAppInfo(homeLoanModel: HomeLoanModel) {
        // Any positive isRead shows the unread dot; zero or a negative value removes it with GONE.
        if (homeLoanModel.isRead > 0) {
            iv_home_msg_read_dot.visibility = View.VISIBLE
        } else {
            iv_home_msg_read_dot.visibility = View.GONE
        }
        fl_home_msg.clickWithTrigger {
            // Opening the message centre requires a logged-in user.
            UserInfoManager.checkLogin(activity!!) {
                ActivityRouter.openMessageCenter(activity!!)

            }
        }

        // The hotline is a comma-separated list; when it is null or empty the hotline text view is
        // left untouched.
        var hotLine = PublicDictManager.instance.getHotLine()
        if (!hotLine.isNullOrEmpty()) {
            // Example: "111,2222" becomes "111  /  2222", length 12. The whole string is drawn at
            // 1.16 times size, "111" (0 to 3) and "2222" (8 to 12) become tappable, and only the
            // separator at 3 to 8 gets the grey colour, because for the last number 12 + 5 is not
            // less than 12.
            hotLine = hotLine.replace(",", "  /  ")
            val sp = SpannableString(hotLine)
            sp.setSpan(RelativeSizeSpan(1.16f), 0, hotLine.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            for (phone in hotLine.split("  /  ")) {
                // The position comes from indexOf on the joined text and is not tracked between
                // loop steps, so each number's span starts at its first occurrence in the string.
                val start = hotLine.indexOf(phone)
                val end = start + phone.length
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        permission(phone)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }
                sp.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The separator colour is applied only when a separator follows the number, so the
                // last number gets no coloured run past the end of the text.
                if (end + "  /  ".length < hotLine.length) sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFC2CADC")),
                    end,
                    end + "  /  ".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tv_official_phone.text = sp
            // Without LinkMovementMethod, the ClickableSpan taps would never reach onClick.
            tv_official_phone.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    /**
     * Keeps only the latest callback; a second call replaces the first.
     */
    fun setOnPullToRefresh(onPullToRefresh: () -> Unit) {
        this.mOnPullToRefresh = onPullToRefresh
    }

    /**
     * Each branch sends its result only to the card type that started that screen and ignores the
     * result if a different card is now in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 协议强制阅读结束后的回调
            AppWebActivity.FORCE_READ_REQUEST_CODE -> {
                // Only a RESULT_OK reply that has the flag set to true marks the current protocol
                // as read on the receipt card.
                if (resultCode != Activity.RESULT_OK) return
                data?.let {
                    val forceReadFinish = it.getBooleanExtra("key_force_read_finish", false)

                    val childAt = card_replace.getChildAt(0)
                    if (forceReadFinish && childAt is LoanReceiptView) childAt.selectCurrentProtocol()
                }
            }
            // 选择银行卡界面
            153 -> {
                if (resultCode != Activity.RESULT_OK) return
                val bankCardData = data?.getStringExtra("key_bankcard_data")
                // The card comes back as a JSON string in "key_bankcard_data" and is turned into a
                // BankCard with a new Gson instance.
                val bankCard = Gson().fromJson(bankCardData, BankCard::class.java)

                val childAt = card_replace.getChildAt(0)

                if (childAt is LoanPPDApplyView) childAt.fillBankCard(bankCard)

            }

            // OCR 返回的银行卡信息
            4099 -> {
                // This branch does not check resultCode; it reads whatever LFV2OcrManager holds
                // and fills only the card number when that result is not null.
                val bankCardResult = LFV2OcrManager.getBankCardResult()
                bankCardResult?.let {

                    val childAt = card_replace.getChildAt(0)

                    if (childAt is LoanPPDApplyView) childAt.setBankCardNo(it.cardNumber)

                }

            }

            // 借款确认界面选择了银行卡信息
            60001 -> {
                if (resultCode != Activity.RESULT_OK) return
                // An OK reply that carries data passes the chosen card, parsed from the "data"
                // JSON extra, to the receipt card. An OK reply without data triggers a full host
                // refresh instead.
                if (data != null) {
                    val bankCard = Gson().fromJson(data.getStringExtra("data"), BankCard::class.java)

                    val childAt = card_replace.getChildAt(0)
                    if (childAt is LoanReceiptView) childAt.onBankCardSelected(bankCard)
                } else {
                    mOnPullToRefresh?.invoke()
                }
            }

        }

    }

    /**
     * Refreshes at most once per pause and resume, and only when the repayment card was showing at
     * pause and is still showing now. Repayment done on another screen is then shown on return.
     */
    override fun onResume() {
        super.onResume()

        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanRepaymentView && pendingRefresh) {
            pendingRefresh = false
            mOnPullToRefresh?.invoke()
        }

    }

    /**
     * Set only in onPause and cleared only here. If the card changes before resume, the flag stays
     * true until a later resume finds a repayment card.
     */
    private var pendingRefresh = false
    override fun onPause() {
        super.onPause()
        val childAt = card_replace.getChildAt(0)
        if (childAt is LoanRepaymentView) {
            pendingRefresh = true
        }
    }

    /**
     * Only a MainActivity host can handle the call flow, so under any other activity a tap on a
     * number does nothing.
     */
    private fun permission(phone: String) {
        if (activity is MainActivity) {
            // The stored flag defaults to true, so the first tap asks for CALL_PHONE through the
            // activity and opens the call dialog only if it is granted. A denial, or
            // never-ask-again, shows nothing.
            val need = SpUtils.pref?.getBoolean("key_permission_call_phone", true) ?: true
            if (need) {
                (activity as MainActivity).requestPermission(
                    object : PermissionCallBack {
                        override fun onGranted(permissions: MutableList<String>?) {
                            CallPhoneDialog(activity!!, phone).show()
                        }

                        override fun onDenied(permissions: MutableList<String>?) {
                        }

                        override fun onNeverAskAgain(permissions: MutableList<String>?) {
                        }

                    },
                    Manifest.permission.CALL_PHONE
                )
                // The flag is cleared as soon as the request is made, so every later tap takes the
                // else branch below.
                SpUtils.pref?.edit()?.putBoolean("key_permission_call_phone", false)?.apply()
            } else {
                // Later taps only check the permission. When it is missing, they show a prompt
                // built from the app name and the permission text, with an empty action, rather
                // than asking the system again.
                if ((activity as MainActivity).checkPermission(Manifest.permission.CALL_PHONE)) {
                    CallPhoneDialog(activity!!, phone).show()
                } else {
                    PermissionPromptDialog(this.activity!!,
                        getString(R.string.app_name_prod) + getString(R.string.permission_call)) {
                    }.show()
                }
            }
        }
    }

    /**
     * Adds nothing to the base class; the card, listeners and host callback are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
