/*
 * Drives a loan home screen: a pull-to-refresh page whose central status card, recommended-loan
 * row, banner areas, VIP entry, product grid and hotline text are rebuilt from a HomeLoanModel.
 * The fragment creates a HomePresenter bound to itself and implements HomeContract.View. User
 * actions such as applying go to the presenter, and results come back through showLoanInfo,
 * showLoanStatus, showMessage, showError and showNotify. updateLoanCard is the public entry for
 * new data: it swaps the card by status key, then refreshes the other sections. A pull runs an
 * outside listener and reloads notices, and the refresh indicator is closed in showNotify.
 */
package com.telrilio.noah.modules.main.home

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppFragment
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.dialog.ApplyFailedDialog
import com.telrilio.noah.dialog.CallPhoneDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.HomeNotifyManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.ShopManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.home.status.view.LoanDefaultView
import com.telrilio.noah.modules.main.home.status.view.LoanReviewFailedView
import com.telrilio.noah.modules.main.home.status.view.LoanReviewView
import com.telrilio.noah.network.response.model.AppTop
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomeNotifyModel
import com.telrilio.noah.network.response.model.LoanProductInfo
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.utils.SpUtils
import com.telrilio.noah.utils.UnitUtils
import com.telrilio.noah.view.AutoScrollViewPager
import com.telrilio.noah.view.NotifyCommonInfo
import com.telrilio.noah.view.NotifyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseAppFragment<HomePresenter, HomeContract.View>(), HomeContract.View {

    /**
     * Listener supplied from outside through setOnPullToRefresh. While it is null, pull-to-refresh
     * and showLoading2 only do their other work. Only one listener is held, so a later call
     * replaces the earlier one.
     */
    private var onPullToRefresh: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.fragment_home

    override fun createPresenter() = newPresenter()

    override fun initViews() {
        // The top padding equals the status bar height so the content starts below it. activity!!
        // throws if the fragment is already detached here.
        val llContainer = requireView().findViewById<LinearLayout>(R.id.ll_container)
        llContainer.setPadding(0, ScreenUtils.getStatusBarHeight(activity!!), 0, 0)

        initRefreshLayout()

        val flCardView = requireView().findViewById<FrameLayout>(R.id.fl_cardview)
        // Before any model arrives, the card slot gets a default card with the fallback amount
        // string "200000" and the default tip text. Clearing first keeps the slot to a single
        // child, and updateCardView relies on the same rule when it swaps cards.
        flCardView.removeAllViews()

        val loanDefaultView = LoanDefaultView(activity!!)
        val loadInfoStr = getString(R.string.loan_trialOfficial)
        val btnText = getString(R.string.apply_loan)
        loanDefaultView.bindLoanInfo("200000", loadInfoStr, "#66FFFFFF", btnText)
        flCardView.addView(loanDefaultView)

        /*加载首页消息提醒*/
        presenter?.loadHomeNotify()
    }

    /**
     * Copies the shared RefreshConfig switches onto the pull-to-refresh layout, then installs a
     * classic header with its last-refresh time line turned off. Each setter is called with ?., so
     * a layout without the refresh view skips this setup instead of crashing.
     */
    private fun initRefreshLayout() {
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        smartRefreshLayout?.setEnableRefresh(RefreshConfig.enableRefresh)
        smartRefreshLayout?.setEnableLoadMore(RefreshConfig.enableLoadMore)
        smartRefreshLayout?.setEnableAutoLoadMore(RefreshConfig.enableAutoLoadMore)
        smartRefreshLayout?.setEnableOverScrollDrag(RefreshConfig.enableOverScrollDrag)
        smartRefreshLayout?.setNestedScrollingEnabled(RefreshConfig.enableNestedScroll)
        smartRefreshLayout?.setEnableHeaderTranslationContent(RefreshConfig.enableHeaderTranslationContent)
        smartRefreshLayout?.setEnableScrollContentWhenLoaded(RefreshConfig.enableScrollContentWhenLoaded)
        smartRefreshLayout?.setEnableScrollContentWhenRefreshed(RefreshConfig.enableScrollContentWhenRefreshed)
        smartRefreshLayout?.setEnableFooterTranslationContent(RefreshConfig.enableFooterTranslationContent)
        smartRefreshLayout?.setEnableFooterFollowWhenNoMoreData(RefreshConfig.enableFooterFollowWhenNoMoreData)
        smartRefreshLayout?.setEnablePureScrollMode(RefreshConfig.enablePureScrollMode)

        smartRefreshLayout?.setEnableLoadMoreWhenContentNotFull(RefreshConfig.enableLoadMoreWhenContentNotFull)
        smartRefreshLayout?.setEnableClipHeaderWhenFixedBehind(RefreshConfig.enableClipHeaderWhenFixedBehind)

        // Header height and start inset are given in dp, as this layout's setters take them.
        smartRefreshLayout?.setHeaderHeight(58f)
        smartRefreshLayout?.setHeaderInsetStart(18f)
        val header = ClassicsHeader(activity)
        header.setAccentColor(Color.parseColor("#FF3B4664"))
        header.setEnableLastTime(false)
        smartRefreshLayout?.setRefreshHeader(header)
        // A pull runs the outside listener and reloads the home notices. The spinner is not
        // stopped here; showNotify calls finishRefresh when the notice result arrives.
        smartRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                onPullToRefresh?.invoke()
                presenter?.loadHomeNotify()
            }
        })
    }

    private fun newPresenter() = HomePresenter(this, this)

    /**
     * Public entry for fresh home data. A null model is ignored and the page keeps what it shows.
     * Otherwise the card is rebuilt first, then the rest of the page through updateAppInfo.
     */
    fun updateLoanCard(model: HomeLoanModel?) {
        if (model != null) {
            updateCardView(model)
            updateAppInfo(model)
        }
    }

    private fun updateCardView(model: HomeLoanModel) {
        /*根据model里面的key切换cardview的内容, key值包括:
         * 1.未申请过 10010
         * 2.审核中   10011
         * 3.审核终止 10012
         * */
        val flCardView = requireView().findViewById<FrameLayout>(R.id.fl_cardview)
        // Clearing first keeps exactly one card in the slot. A key other than 10010, 10011 or
        // 10012 leaves the slot empty, because no branch adds a view for it.
        flCardView.removeAllViews()
        when (model.key) {
            10010 -> {
                // The product whose amountType is "1" supplies the amount and trial tip. When
                // there is none, the same fallback string "200000" and the string resource are
                // used.
                val loanProductInfo = findLoanProduct(model)
                val loanDefaultView = LoanDefaultView(activity!!)
                // Without an auth progress string, the card shows the product tip and the apply
                // label. With one, the progress text replaces the tip, the button uses the
                // continue label, and the color argument changes from "#66FFFFFF" to "#FFFFFFFF".
                if (model.userAuthProgress.isNullOrEmpty()) {
                    val loadInfoStr = loanProductInfo?.backgroundLoanAmount ?: "200000"
                    val tipInfo = loanProductInfo?.trialOfficial ?: getString(R.string.loan_trialOfficial)
                    val btnText = getString(R.string.apply_loan)
                    loanDefaultView.bindLoanInfo(loadInfoStr, tipInfo, "#66FFFFFF", btnText)
                } else {
                    val loadInfoStr = loanProductInfo?.backgroundLoanAmount ?: "200000"
                    val tipInfo = model.userAuthProgress ?: ""
                    val btnText = getString(R.string.apply_loan_continue)
                    loanDefaultView.bindLoanInfo(loadInfoStr, tipInfo, "#FFFFFFFF", btnText)
                }

                // Apply records tracking code "20010", then hands the whole model to
                // presenter.checkBlackList.
                loanDefaultView.setOnApplyClickListener {
                    BuriedManager.record(activity, "20010")
                    presenter?.checkBlackList(model)
                }

                // This VIP link posts the same "type_goto_vip" event as the review card and the
                // page's VIP entry, so whatever handles that event decides where the user goes.
                loanDefaultView.setOnVipClick {
                    UmengManager.onEvent(activity!!, "home_defautl_tab_vip")
                    EventBus.getDefault().post(AppEvent("type_goto_vip"))
                }

                // Opens an external web page at a fixed address. Its channel parameter differs
                // from the one used by the rejected card's credit link.
                loanDefaultView.setOnCreditCheckClick {
                    UmengManager.onEvent(activity!!, "home_defautl_tab_txxy")
                    ActivityRouter.openThirdWeb(activity!!, "https://m.hntxxy.com/cooperation/crp-v2/index.html?txxychannel=YOUR_TXXY_CHANNEL_ID_DEFAULT&txxysp=1")
                }
                flCardView.addView(loanDefaultView)
            }
            10011 -> {
                // Review card: the server's status text and helper text are used when present,
                // with string resources as fallbacks when either is null.
                val loanReviewView = LoanReviewView(activity!!)
                val statusInfo = model.statusMessage ?: getString(R.string.loan_status_review)
                val desc = model.statusAssistMessage ?: getString(R.string.loan_status_review_desc)
                loanReviewView.showStatus(statusInfo, desc)

                loanReviewView.setOnVIPRecommendListener {
                    UmengManager.onEvent(activity!!, "home_review_vip")
                    EventBus.getDefault().post(AppEvent("type_goto_vip"))
                }
                flCardView.addView(loanReviewView)
            }
            10012 -> {
                // Rejected card: a null helper text becomes an empty string rather than a
                // resource.
                val loanReviewFailedView = LoanReviewFailedView(activity!!)
                val statusInfo = model.statusMessage ?: getString(R.string.loan_status_review_fail)
                val statusTip = model.statusAssistMessage ?: ""
                loanReviewFailedView.showStatus(statusInfo, statusTip)
                // The sure button goes through the same checkBlackList call as the apply button.
                // If that model reaches showLoanInfo, its key 10012 selects changeLoanStatus
                // rather than applyLoan.
                loanReviewFailedView.setOnSureClickListener {
                    presenter?.checkBlackList(model)
                }
                loanReviewFailedView.setOnCheckCreditListener {
                    UmengManager.onEvent(activity!!, "home_refuse_txxy")
                    ActivityRouter.openThirdWeb(activity!!, "https://m.hntxxy.com/cooperation/crp-v2/index.html?txxychannel=YOUR_TXXY_CHANNEL_ID_REFUSE&txxysp=1")
                }
                flCardView.addView(loanReviewFailedView)
            }
        }

    }

    /**
     * Linear search for the first product whose amountType is the string "1". It returns null for
     * a null or empty list or when nothing matches, and callers then use defaults. For types "2",
     * "1", "1" the second entry is returned.
     */
    private fun findLoanProduct(model: HomeLoanModel): LoanProductInfo? {
        val productList = model.productList
        if (!productList.isNullOrEmpty()) {
            for (info in productList) {
                if (info.amountType == "1") {
                    return info
                }
            }
        }
        return null
    }

    /**
     * Presenter callback once an application may go ahead. For key 10010 it calls applyLoan with
     * the amountType "1" product's amount, term and channel; missing fields become empty strings,
     * the fourth argument is empty, and the auth progress comes last. For 10012 it asks to change
     * the status of the model's applyId, with null as the second argument. Other keys do nothing.
     */
    override fun showLoanInfo(homeLoanModel: HomeLoanModel) {
        when (homeLoanModel.key) {
            10010 -> {
                val loanProduct = findLoanProduct(homeLoanModel)
                val amount = loanProduct?.backgroundLoanAmount ?: ""
                val deadline = loanProduct?.defaultLoanTerm ?: ""
                val loanType = loanProduct?.loanChannel ?: ""
                val userAuth = homeLoanModel.userAuthProgress ?: ""
                presenter?.applyLoan(amount, deadline, loanType, "", userAuth)
            }

            10012 -> {
                presenter?.changeLoanStatus(homeLoanModel.applyId, null)
            }
        }
    }

    /**
     * Shows a failure dialog only while attached. For key 10012 the message depends on whether
     * updateAppInfo has made the recommended-loan row visible, so that method must already have
     * run with this data. Every other key gets one fixed refusal message.
     */
    override fun showLoanStatus(homeLoanModel: HomeLoanModel) {
        if (activity != null) {
            if (homeLoanModel.key==10012){
                val rlRecommandLoan = requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan)
                if (rlRecommandLoan.visibility==View.VISIBLE){
                    ApplyFailedDialog(activity!!, "已为你匹配到新的借款渠道，请至借款推荐区域申请借款！").show()
                }else{
                    ApplyFailedDialog(activity!!, "正在为您匹配新借款渠道，请稍后查看！").show()
                }
            }else{
                ApplyFailedDialog(activity!!, "很抱歉您当前资质不符，暂不可申请借钱").show()
            }

        }
    }

    /**
     * Picks the next verification screen by looking for a percentage inside the auth progress
     * text, checked in the order 30, 60, 80, 90 percent. The first match wins, so text holding
     * "60%" opens personal info. Text with none of them, including an empty string, starts at ID
     * card verification, which also gets a source tag. Every route carries applyId.
     */
    override fun showMessage(applyId: String, userAuthProgress: String) {
        UmengManager.onEvent(activity!!, "apply")
        when {
            userAuthProgress.contains("30%") -> ActivityRouter.openFaceVerify(activity!!, mapOf("key_loan_apply_id" to applyId))
            userAuthProgress.contains("60%") -> ActivityRouter.openPersonInfoVerify(activity!!, mapOf("key_loan_apply_id" to applyId))
            userAuthProgress.contains("80%") -> ActivityRouter.openVerifySavingCard(activity!!, mapOf("key_loan_apply_id" to applyId))
            userAuthProgress.contains("90%") -> ActivityRouter.openLoanSubmit(activity!!, mapOf("key_loan_apply_id" to applyId))
            else -> ActivityRouter.openIdCardVerify(activity!!, mapOf("key_idcard_from" to "idcard_from_main",
                    "key_loan_apply_id" to applyId))
        }
    }

    /**
     * Skipped when detached, since the dialog needs the activity.
     */
    override fun showError(msg: String) {
        if (activity != null) {
            ApplyFailedDialog(activity!!, msg).show()
        }
    }

    /**
     * The loading hook only forwards to the outside pull-to-refresh listener and shows no spinner
     * of its own.
     */
    override fun showLoading2() {
        onPullToRefresh?.invoke()
    }

    override fun showNotify(model: HomeNotifyModel?) {
        // Ends the pull-to-refresh animation after 300 ms, before the null check, so a pull always
        // finishes even when no notices come back.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh(300)
        if (model != null) {
            // The line count comes from auditInfo.num and falls back to 2 when auditInfo or its
            // num is null. The same count goes to the converter and to setLines below.
            val num = if (model.auditInfo?.num != null) model.auditInfo!!.num!! else 2
            val infoList = HomeNotifyManager.instance.modelConvertNotifyCommonInfo(model, num)
            val viewNotify = requireView().findViewById<View>(R.id.layout_home_notify)
            // Each time the notice view moves to another entry, the icon is VISIBLE only for
            // TYPE_NOTIFY entries. For other entries it is INVISIBLE, so the icon still keeps its
            // space in the layout.
            viewNotify?.findViewById<NotifyView>(R.id.notify_view)?.setOnNotifyChangedListener(object : NotifyView.OnNotifyChangedListener {
                override fun onChanged(notifyCommonInfo: NotifyCommonInfo, position: Int) {
                    val viewNotify1 = requireView().findViewById<View>(R.id.layout_home_notify)
                    viewNotify1?.findViewById<ImageView>(R.id.notify_img)?.let {
                        val viewNotify2 = requireView().findViewById<View>(R.id.layout_home_notify)
                        viewNotify2.findViewById<ImageView>(R.id.notify_img).visibility = if (notifyCommonInfo.type == HomeNotifyManager.TYPE_NOTIFY) View.VISIBLE else View.INVISIBLE
                    }
                }
            })

            // A tap reads back the entry currently shown by the view. It opens that entry's url
            // with its title only when the entry is marked clickable.
            viewNotify?.findViewById<NotifyView>(R.id.notify_view)?.clickWithTrigger {
                val viewNotify1 = requireView().findViewById<View>(R.id.layout_home_notify)
                val infoCommon = viewNotify1.findViewById<NotifyView>(R.id.notify_view).getCurrentData()
                infoCommon?.let { info ->
                    if (info.canClickable) {
                        val title = info.title
                        ActivityRouter.openAppWeb(activity!!, info.url, title)
                    }
                }
            }

            requireView().findViewById<View>(R.id.layout_home_notify)?.findViewById<NotifyView>(R.id.notify_view)?.setLines(num)
            requireView().findViewById<View>(R.id.layout_home_notify)?.findViewById<NotifyView>(R.id.notify_view)?.setData(infoList)
        }
    }

    /**
     * Rebuilds everything around the card from the model: the customer service and message
     * entries, the unread dot, the recommended-loan row, the three banner areas, the VIP entry and
     * the hotline text. Click handlers are bound again on every call.
     */
    private fun updateAppInfo(model: HomeLoanModel) {
        requireView().findViewById<ImageView>(R.id.iv_home_customer).clickWithTrigger {
            //客服中心
            ActivityRouter.openHelpCenterAndCustomerService(activity!!)
        }

        // Any positive isRead value shows the unread dot. Zero or a negative value hides it with
        // GONE.
        if (model.isRead > 0) {
            requireView().findViewById<ImageView>(R.id.iv_home_msg_read_dot).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_home_msg_read_dot).visibility = View.GONE
        }

        // The message center opens only after UserInfoManager's login check lets the block run.
        requireView().findViewById<FrameLayout>(R.id.fl_home_msg).clickWithTrigger {
            //消息中心
            UserInfoManager.checkLogin(activity!!) {
                ActivityRouter.openMessageCenter(activity!!)
            }
        }

        /*更新借款推荐渠道*/
        when (model.key) {
            // Only the not-applied and rejected keys show recommended channels. For 10011 the row
            // keeps whatever visibility it had before.
            10010, 10012 -> {
                val dataList = model.canApplyChannels
                if (dataList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).visibility = View.GONE
                } else {
                    /*展示第一个数据用于申请*/
                    requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).visibility = View.VISIBLE
                    // Only the first channel is shown. Its status picks the button label and
                    // background: INIT and PASS get the enabled look, REJECT and PROCESSING the
                    // disabled look. Any other status leaves the button as it was.
                    val recommandLoanModel = dataList[0]
                    val applyStatus = recommandLoanModel.channelApplyStatus
                    when (applyStatus) {
                        "INIT" -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).setBackgroundResource(R.drawable.shape_recommand_loan_btn_enable_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).text = "立即申请"
                        }
                        "PASS" -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).setBackgroundResource(R.drawable.shape_recommand_loan_btn_enable_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).text = "审核通过"
                        }
                        "REJECT" -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).setBackgroundResource(R.drawable.shape_recommand_loan_btn_disable_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).text = "审核拒绝"
                        }
                        "PROCESSING" -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).setBackgroundResource(R.drawable.shape_recommand_loan_btn_disable_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).findViewById<TextView>(R.id.tv_recommand_loan_apply).text = "审核中"
                        }
                    }

                    // Tapping the row queries the order for this channel's loan apply id, whatever
                    // its status.
                    requireView().findViewById<LinearLayout>(R.id.ll_recommand_loan).clickWithTrigger {
                        presenter?.queryRejectionOrderInfo(recommandLoanModel.channelLoanApplyId)
                    }
                }
            }
        }

        /*region app_top1*/
        if (model.appTop1.isNullOrEmpty()) {
            // A null or empty first banner list hides the whole banner frame.
            requireView().findViewById<FrameLayout>(R.id.fl_app_top1).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_app_top1).visibility = View.VISIBLE
            val items = model.appTop1!!
            /*修改小红点*/
            val size = items.size
            // One banner is shown as a static image without dots; two or more switch to the
            // auto-scrolling pager with dots. A tap acts on jumpLogic. Null or "0" opens
            // bannerH5Url directly when it is non-empty. "1" opens the shop. "2" needs a non-empty
            // URL and a login, and appends the user's mobile number to the URL; without a login a
            // toast shows and phone login opens 500 ms later. Other values do nothing.
            if (size == 1) {/*单个图片*/
                requireView().findViewById<View>(R.id.item_image_view).visibility = View.VISIBLE
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_dots).visibility = View.GONE

                val item = items[0]
                requireView().findViewById<View>(R.id.item_image_view).findViewById<SimpleDraweeView>(R.id.image).setImageURI(item.bannerUrl)
                requireView().findViewById<View>(R.id.item_image_view).findViewById<SimpleDraweeView>(R.id.image).clickWithTrigger {
                    if (item.jumpLogic != null && item.jumpLogic != "0") {
                        when (item.jumpLogic) {
                            "1" -> {
                                UmengManager.onEvent(activity!!, "home_banner_lhp")
                                ShopManager.goToShop(activity!!, {}, {})
                            }
                            "2" -> {
                                if (!item.bannerH5Url.isNullOrEmpty()) {
                                    if (UserInfoManager.isLogin()) {
                                        UmengManager.onEvent(activity!!, "home_banner_lhp")
                                        ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url + UserInfoManager.getUserMobile())
                                    } else {
                                        CToast.show(activity!!, R.string.login_first)
                                        /*去登陆*/
                                        Handler(Looper.getMainLooper()).postDelayed({ ActivityRouter.openPhoneLogin(activity!!) }, 500)
                                    }

                                }
                            }
                        }
                    } else if (!item.bannerH5Url.isNullOrEmpty()) {
                        ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url)
                    }
                }
            } else if (size > 1) {/*多图轮播*/
                requireView().findViewById<View>(R.id.item_image_view).visibility = View.GONE
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_dots).visibility = View.VISIBLE

                // The dots start on index 0, matching the pager's first page.
                updateDots(size, 0)
                val pagerAdapter = object : PagerAdapter() {
                    // A count of Int.MAX_VALUE lets the pager keep moving forward. Each position
                    // maps back to a real banner with modulo in instantiateItem.
                    override fun getCount() = Int.MAX_VALUE

                    // instantiateItem returns the page view itself as the key, so identity is
                    // enough to pair a page with its view.
                    override fun isViewFromObject(view: View, obj: Any) = view === obj

                    @SuppressLint("InflateParams")
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {
                        // Guard for an empty list: it returns a plain object that is never added
                        // to the container. destroyItem then ignores it because it is not a View.
                        if (items.isEmpty()) {
                            return Any()
                        }
                        // With 3 banners, position 7 gives 7 % 3 = 1, the second banner.
                        val item = items[position % items.size]
                        // Inflated without a parent; container.addView below attaches it to the
                        // pager.
                        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_home_app_top1, null)
                        itemView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(item.bannerUrl)
                        itemView.findViewById<SimpleDraweeView>(R.id.image).clickWithTrigger {
                            if (item.jumpLogic != null && item.jumpLogic != "0") {
                                when (item.jumpLogic) {
                                    "1" -> {
                                        UmengManager.onEvent(activity!!, "home_banner_lhp")
                                        ShopManager.goToShop(activity!!, {}, {})
                                    }
                                    "2" -> {
                                        if (!item.bannerH5Url.isNullOrEmpty()) {
                                            if (UserInfoManager.isLogin()) {
                                                UmengManager.onEvent(activity!!, "home_banner_lhp")
                                                ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url + UserInfoManager.getUserMobile())
                                            } else {
                                                CToast.show(activity!!, R.string.login_first)
                                                /*去登陆*/
                                                Handler(Looper.getMainLooper()).postDelayed({ ActivityRouter.openPhoneLogin(activity!!) }, 500)
                                            }

                                        }
                                    }
                                }
                            } else if (!item.bannerH5Url.isNullOrEmpty()) {
                                ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url)
                            }
                        }
                        container.addView(itemView)
                        return itemView
                    }

                    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                        if (obj is View) {
                            container.removeView(obj)
                        }
                    }
                }
                // The adapter, interval and page listener are set before startAutoScroll at the
                // end of this branch.
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).setAdapter(pagerAdapter)
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).interval = 5000
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(p0: Int) {}

                    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

                    // Maps the endless page index back to a dot: with 4 banners, page 10 gives 10
                    // % 4 = 2, the third dot.
                    override fun onPageSelected(position: Int) {
                        if (items.isNotEmpty()) {
                            updateDots(size, position % size)
                        }
                    }
                })

                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).startAutoScroll()
            }
        }


        /*endregion*/

        if (AppConfigManager.getInstance().isShowVIPEnter(activity!!)) {
            // The VIP container, entry and badge are shown or hidden together, based on
            // AppConfigManager's check for this activity.
            requireView().findViewById<FrameLayout>(R.id.fl_vip_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_vip_new).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_vip_container).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_vip_new).visibility = View.GONE
        }


        // Posts the same "type_goto_vip" event as the VIP links on the card views.
        requireView().findViewById<LinearLayout>(R.id.ll_vip).clickWithTrigger {
            EventBus.getDefault().post(AppEvent("type_goto_vip"))
        }

        /*region app_top2 动态布局 根据服务端响应返回调节布局图片样式 等分格式*/
        if (model.appTop2.isNullOrEmpty()) {
            // Second banner row: a null or empty list hides both images.
            requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).visibility = View.GONE
            requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_two).visibility = View.GONE
        } else {
            val nbes = model.appTop2!!
            // One entry fills only the first image. Two or more fill both from the first two
            // entries and ignore the rest. These taps always open bannerH5Url through openAppWeb
            // and never read jumpLogic.
            if (nbes.size == 1) {/*单个图片*/
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).visibility = View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_two).visibility = View.GONE
                val nbe = nbes[0]
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).setImageURI(nbe.bannerUrl)
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).clickWithTrigger { ActivityRouter.openAppWeb(activity!!, nbe.bannerH5Url) }
            } else if (nbes.size >= 2) {
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).visibility = View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_two).visibility = View.VISIBLE
                val nbe = nbes[0]
                val nbe2 = nbes[1]

                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).setImageURI(nbe.bannerUrl)
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_one).clickWithTrigger { ActivityRouter.openAppWeb(activity!!, nbe.bannerH5Url) }

                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_two).setImageURI(nbe2.bannerUrl)
                requireView().findViewById<SimpleDraweeView>(R.id.iv_app_top2_two).clickWithTrigger { ActivityRouter.openAppWeb(activity!!, nbe2.bannerH5Url) }
            }
        }
        /*endregion*/

        /*region app_top3*/
        if (model.appTop3.isNullOrEmpty()) {
            // The product grid is hidden for an empty list, and also when AppConfigManager reports
            // that this channel does not support the shop.
            requireView().findViewById<LinearLayout>(R.id.ll_app_top3).visibility = View.GONE
        } else {
            if (AppConfigManager.getInstance().isSupportShopAndroidChannel(activity!!)) {
                requireView().findViewById<LinearLayout>(R.id.ll_app_top3).visibility = View.VISIBLE
                val tvTitle = requireView().findViewById<TextView>(R.id.tv_app_top3)
                tvTitle.text = model.appTitleTop3
                // A new adapter is built on every call, so addAll below starts from an empty list
                // and repeated updates do not pile up items. Taps follow the same jumpLogic rules
                // as the first banners, except that "1" and "2" log a hot-goods event.
                val adapter = object : BaseQuickAdapter<AppTop, BaseViewHolder>(R.layout.item_home_app_top3) {
                    override fun convert(helper: BaseViewHolder, item: AppTop) {
                        (helper.getView(R.id.iv_product) as SimpleDraweeView).setImageURI(item.bannerUrl)
                        helper.setText(R.id.tv_product_title, item.title)
                        helper.setText(R.id.tv_product_amount, item.amount)
                        helper.setText(R.id.tv_product_old_amount, item.oldAmount)

                        val llTag = helper.getView<LinearLayout>(R.id.ll_product_tag)
                        // Holders are reused while scrolling, so old tag views are cleared before
                        // the tags from key2 are added. A null key2 leaves the tag row empty.
                        llTag.removeAllViews()
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        item.key2?.let {
                            for (tag in it) {
                                val tvTag = TextView(activity)
                                tvTag.setTextColor(Color.parseColor("#FF6D64"))
                                tvTag.textSize = 10f
                                tvTag.text = tag
                                // setPadding takes pixels, and the textSize of 10f is in sp, as
                                // these plain TextView setters define.
                                tvTag.setPadding(8, 0, 8, 0)
                                tvTag.setBackgroundResource(R.drawable.shop_lable_bg)
                                llTag.addView(tvTag, params)
                            }
                        }

                        helper.itemView.clickWithTrigger {
                            if (item.jumpLogic != null && item.jumpLogic != "0") {
                                when (item.jumpLogic) {
                                    "1" -> {
                                        UmengManager.onEvent(activity!!, "home_hot_goods_lhp")
                                        ShopManager.goToShop(activity!!, {}, {})
                                    }
                                    "2" -> {
                                        if (!item.bannerH5Url.isNullOrEmpty()) {
                                            if (UserInfoManager.isLogin()) {
                                                UmengManager.onEvent(activity!!, "home_hot_goods_lhp")
                                                ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url + UserInfoManager.getUserMobile())
                                            } else {
                                                CToast.show(activity!!, R.string.login_first)
                                                /*去登陆*/
                                                Handler(Looper.getMainLooper()).postDelayed({ ActivityRouter.openPhoneLogin(activity!!) }, 500)
                                            }

                                        }
                                    }
                                }
                            } else {
                                if (!item.bannerH5Url.isNullOrEmpty()) {
                                    ActivityRouter.openThirdWeb(activity!!, item.bannerH5Url)
                                }

                            }
                        }
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.rv_app_top3).adapter = adapter
                // Lays the products out in a two-column grid.
                requireView().findViewById<RecyclerView>(R.id.rv_app_top3).layoutManager = GridLayoutManager(activity!!, 2)

                adapter.data.addAll(model.appTop3!!)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_app_top3).visibility = View.GONE
            }
        }

        /*endregion*/

        val officialPhoneTip = PublicDictManager.instance.getHotLine()
        // The hotline text is a comma-separated list, and each comma becomes "  /  ". With "a,b"
        // the result is "a  /  b", length 7, and the whole string is enlarged 1.16 times. "a" at 0
        // to 1 and "b" at 6 to 7 become tappable spans without underline that call callPhone. The
        // separator from 1 to 6 gets a muted color because 1 + 5 < 7; after the last number, 7 + 5
        // is not below 7, so no color span is added.
        if (!officialPhoneTip.isNullOrEmpty()) {
            val resultTip = officialPhoneTip.replace(",", "  /  ")
            val spanableInfo = SpannableString(resultTip)
            val allLength = resultTip.length
            spanableInfo.setSpan(RelativeSizeSpan(1.16f), 0, allLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val phones = resultTip.split("  /  ")
            for (phone in phones) {
                val start = resultTip.indexOf(phone)
                val end = start + phone.length
                spanableInfo.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        callPhone(phone)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (end + "  /  ".length < resultTip.length) {
                    spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#FFC2CADC")), end, end + "  /  ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            requireView().findViewById<TextView>(R.id.tv_official_phone).text = spanableInfo
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            requireView().findViewById<TextView>(R.id.tv_official_phone).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Redraws the indicator from scratch. The current dot is a 12 by 8 dp selected image, and the
     * others are 4 by 4 dp default images. Every dot after the first has a 2 dp left margin. For 3
     * dots with index 1: dot 0 is small with no margin, dot 1 is wide, and dot 2 is small.
     */
    private fun updateDots(dotCount: Int, currentIndex: Int) {
        requireView().findViewById<LinearLayout>(R.id.ll_dots).removeAllViews()
        /*循环需要添加几个指示的小点*/
        for (index in 0 until dotCount) {
            val dotView = ImageView(activity)
            dotView.scaleType = ImageView.ScaleType.FIT_XY
            var params: LinearLayout.LayoutParams
            if (index == currentIndex) {
                params = LinearLayout.LayoutParams(UnitUtils.dp2px(activity!!, 12f), UnitUtils.dp2px(activity!!, 8f))
                if (index != 0) {
                    params.setMargins(UnitUtils.dp2px(activity!!, 2f), 0, 0, 0)
                }
                dotView.layoutParams = params
                dotView.setImageResource(R.mipmap.auto_vp_select)
            } else {
                params = LinearLayout.LayoutParams(UnitUtils.dp2px(activity!!, 4f), UnitUtils.dp2px(activity!!, 4f))
                if (index != 0) {
                    params.setMargins(UnitUtils.dp2px(activity!!, 2f), 0, 0, 0)
                }
                dotView.layoutParams = params
                dotView.setImageResource(R.mipmap.auto_vp_default)
            }

            requireView().findViewById<LinearLayout>(R.id.ll_dots).addView(dotView)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        /*判断view是否显示  如果父布局(vewpager)正在显示 自动无限翻动*/
        val accumulationAdView = requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1)
        // Acts only when the carousel is visible, as updateAppInfo sets for two or more banners.
        // Scrolling then stops while the fragment is hidden and resumes when it is shown again.
        if (accumulationAdView.visibility == View.VISIBLE) {
            if (hidden) {
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).stopAutoScroll()
            } else {
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).startAutoScroll()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val accumulationAdView = requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1)
        // Stops the carousel's auto-scroll as the view goes away, but only when it is visible and
        // currently scrolling.
        if (accumulationAdView.visibility == View.VISIBLE) {
            if (requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).isAutoScrolling()) {
                requireView().findViewById<AutoScrollViewPager>(R.id.auto_scroll_app_top1).stopAutoScroll()
            }
        }
    }

    /**
     * 拨打电话
     */
    private fun callPhone(phone: String) {
        // Runs only when the host is MainActivity, whose permission helpers it uses. The stored
        // flag key_permission_call_phone counts as true when preferences are missing or hold no
        // value.
        if (activity is MainActivity) {
            val pref = SpUtils.pref
            val savedFirstRequest = if (pref != null) pref.getBoolean("key_permission_call_phone", true) else null
            val isFirstRequest = savedFirstRequest ?: true
            // First tap: the system permission request is made, and the call dialog opens only if
            // the permission is granted. Denial and never-ask-again do nothing.
            if (isFirstRequest) {
                (activity as MainActivity).requestPermission(object : PermissionCallBack {
                    override fun onGranted(permission: MutableList<String>?) {
                        CallPhoneDialog(activity!!, phone).show()
                    }

                    override fun onDenied(permission: MutableList<String>?) {}

                    override fun onNeverAskAgain(permission: MutableList<String>?) {}

                }, Manifest.permission.CALL_PHONE)
                // The flag is cleared right after the request is started, whatever the user
                // answers, so every later tap takes the check-only branch.
                SpUtils.pref?.edit()?.putBoolean("key_permission_call_phone", false)?.apply()
            } else {
                // Later taps only check the permission. If granted, the call dialog opens;
                // otherwise a prompt dialog names the app and the missing phone permission.
                if ((activity as MainActivity).checkPermission(Manifest.permission.CALL_PHONE)) {
                    CallPhoneDialog(activity!!, phone).show()
                } else {
                    val permission = getString(R.string.app_name_prod) + getString(R.string.permission_call)
                    PermissionPromptDialog(activity!!, permission) {}.show()
                }
            }
        }
    }

    /**
     * Stores the listener that pull-to-refresh and showLoading2 invoke.
     */
    fun setOnPullToRefresh(listener: () -> Unit) {
        onPullToRefresh = listener
    }
}
