/*
 * Drives a membership screen that switches between two layouts: a not-purchased layout with a
 * two-card pager, a protocol checkbox and a buy image, and a purchased layout with a card
 * background, expiry text, order links and a benefit list. Each load round starts in loadData,
 * which asks the presenter for card images. The answers arrive through the view callbacks
 * showVipImage, setRightsLoading, showUserBenefit, showPayStatus, showPayUrl and
 * showRightsPayError, which pick the next request, the layout, a dialog or the payment page. The
 * vipEvent string records whether the round began with a pull-to-refresh, a buy click or neither,
 * and gates dialogs and payment start. The cached vipImage feeds both the pager pages and the
 * amounts in startPay.
 */
package com.telrilio.noah.modules.main.vip

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppFragment
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.config.RefreshConfig
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.dialog.SelectVIPRepayDialog
import com.telrilio.noah.dialog.VipDescriptionDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.LoanStatusManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.VIPImageModel
import com.telrilio.noah.network.response.model.VIPUserBenefitItem
import com.telrilio.noah.network.response.model.VIPUserBenefitModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.UnitUtils
import com.telrilio.noah.view.decoration.DividerItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class VIPFragment : BaseAppFragment<BasePresenter<*>, VIPContract.View>(), VIPContract.View {

    /**
     * Kept so showPayUrl and showRightsPayError can dismiss the channel picker that startPay
     * opened; each startPay replaces it with a new dialog.
     */
    private var repayDialog: SelectVIPRepayDialog? = null
    /**
     * Set only by the confirm action of the status "2" dialog and cleared in showPayUrl; while
     * set, a later status "2" after a buy click opens the picker instead of showing that dialog
     * again.
     */
    private var payRetrying = false
    /**
     * Last loan passed to setHomeLoan; onResume and onHiddenChanged read its key to decide whether
     * to reload, and null allows the reload.
     */
    private var homeLoan: HomeLoanModel? = null
    /**
     * Raised in onPause and consumed in onResume, so one reload happens when the fragment returns
     * to the foreground, for example from the page opened by showPayUrl.
     */
    private var needsReload = false
    /**
     * Set by showVipImage; supplies the pager images and, in startPay, the amount shown for the
     * chosen card.
     */
    private var vipImage: VIPImageModel? = null
    /**
     * Holds "vip_event_none", "vip_event_refresh" or "vip_event_click"; set by a pull or a checked
     * buy click and reset to none once a dialog or payment has answered it, so later background
     * loads stay silent.
     */
    private var vipEvent = "vip_event_none"

    override fun createPresenter(): BasePresenter<*> = VIPPresenter(this, this)

    /**
     * Both layouts get the same refresh setup; a pull marks vipEvent as refresh so the callbacks
     * may show their dialogs, then restarts loading.
     */
    override fun initViews() {
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_default).run { initRefreshLayout(this) }
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_default).run {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    vipEvent = "vip_event_refresh"
                    loadData()
                    // finishRefresh(300) ends the header animation after a 300 ms delay without
                    // waiting for the requests started by loadData to return.
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_default).finishRefresh(300)
                }
            })
        }
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_purchase).run { initRefreshLayout(this) }
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_purchase).run {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    vipEvent = "vip_event_refresh"
                    loadData()
                    requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<SmartRefreshLayout>(R.id.refresh_vip_purchase).finishRefresh(300)
                }
            })
        }
    }

    /**
     * Stores the loan and acts only when its key equals LoanStatusManager.RECEIPT; a null loan or
     * any other key is just stored. Both layouts are hidden first, then cutRatePageState picks the
     * load: "cutRateVip" or "empty" restarts the full round, "halfYearVip" and "yearVip" request
     * benefits directly with the second flag false or true. Any other state leaves both layouts
     * hidden.
     */
    fun setHomeLoan(loan: HomeLoanModel?) {
        homeLoan = loan
        if (homeLoan != null && homeLoan!!.key == LoanStatusManager.RECEIPT) {
            requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_vip_purchase).visibility = View.GONE
            when (homeLoan?.cutRatePageState) {
                "cutRateVip", "empty" -> {
                    loadData()
                }
                "halfYearVip" -> {
                    (presenter as VIPPresenter?)?.loadUserBenefit(false, false)
                }
                "yearVip" -> {
                    (presenter as VIPPresenter?)?.loadUserBenefit(false, true)
                }
            }
        }
    }

    /**
     * Start of every load round; the presenter's answer comes back in showVipImage.
     */
    private fun loadData() {
        (presenter as VIPPresenter?)?.loadVipImage()
    }

    /**
     * Caches the images; a logged-out user sees the purchase cards at once, while a logged-in
     * user's info is fetched with false, unlike the true passed for status "1" in showPayStatus.
     */
    override fun showVipImage(vipImageModel: VIPImageModel) {
        vipImage = vipImageModel
        if (!UserInfoManager.isLogin()) {
            initDefaultVipCards()
        } else {
            (presenter as VIPPresenter?)?.loadUserInfo(false)
        }
    }

    /**
     * Shows the not-purchased layout and rebuilds its pager on each call: two freshly inflated
     * card pages, a new adapter and a page listener. Both card pages and the buy image call
     * onPayClick with the current selection of the protocol checkbox.
     */
    @SuppressLint("InflateParams")
    private fun initDefaultVipCards() {
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_vip_purchase).visibility = View.GONE
        val views = arrayListOf<View>()
        val secondCork = LayoutInflater.from(activity!!).inflate(R.layout.item_vip_image, null)
        val oneYearCork = LayoutInflater.from(activity!!).inflate(R.layout.item_vip_image, null)
        // Each card's own image is link index 0, field one; indexes 1 to 3 with fields two to four
        // feed the intro and buy images in the page listener.
        secondCork?.findViewById<SimpleDraweeView>(R.id.iv_image)?.setImageURI(vipImage?.halfYear?.links?.get(0)?.one)
        oneYearCork?.findViewById<SimpleDraweeView>(R.id.iv_image)?.setImageURI(vipImage?.year?.links?.get(0)?.one)
        // A missing checkbox yields false, which onPayClick treats as not agreed.
        secondCork?.clickWithTrigger { onPayClick(requireView()?.findViewById<View>(R.id.layout_vip_default_not_purchase)?.findViewById<ImageView>(R.id.iv_protocol_check_default)?.isSelected ?: false) }
        oneYearCork?.clickWithTrigger { onPayClick(requireView()?.findViewById<View>(R.id.layout_vip_default_not_purchase)?.findViewById<ImageView>(R.id.iv_protocol_check_default)?.isSelected ?: false) }
        // The one-year card comes first, the half-year card second
        views.add(oneYearCork)
        // Order matters: startPay maps currentItem 0 to the year amount with payType "2" and 1 to
        // the half-year amount with payType "1", and the page listener uses the same indexes.
        views.add(secondCork)
        // Small gap between the two card pages.
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<ViewPager>(R.id.vp_card).pageMargin = UnitUtils.dp2px(activity!!, 3f)
        // The adapter hands out the two prebuilt views by position, and each page view is its own
        // key object, matched in isViewFromObject with ==.
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<ViewPager>(R.id.vp_card).adapter = object : PagerAdapter() {

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return views.size
            }

            // Adds the prebuilt page and returns that same view as its key.
            override fun instantiateItem(container: ViewGroup, i: Int): Any {
                container.addView(views[i])
                return views[i]
            }

            // Removes by position; the passed object is the same view because instantiateItem
            // returned views[i].
            override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
                container.removeView(views[i])
            }
        }
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<ViewPager>(R.id.vp_card).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Show the intro and buy images of the card being scrolled
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is the leftmost visible page. Example: dragging from page 0 toward 1
                // keeps position 0, so the year images stay until page 1 fully settles; dragging
                // back from 1 toward 0 reports position 0 at once and switches to the year images.
                if (position == 0) {
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_intro_half_year_1).setImageURI(vipImage?.year?.links?.get(1)?.two)
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_intro_half_year_2).setImageURI(vipImage?.year?.links?.get(2)?.three)
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_buy).setImageURI(vipImage?.year?.links?.get(3)?.four)
                } else if (position == 1) {
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_intro_half_year_1).setImageURI(vipImage?.halfYear?.links?.get(1)?.two)
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_intro_half_year_2).setImageURI(vipImage?.halfYear?.links?.get(2)?.three)
                    requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_buy).setImageURI(vipImage?.halfYear?.links?.get(3)?.four)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {}
        })
        // Toggles the checkbox's selected state, the only record of protocol consent that the buy
        // clicks read.
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<ImageView>(R.id.iv_protocol_check_default).clickWithTrigger {
            requireView()?.findViewById<View>(R.id.layout_vip_default_not_purchase)?.findViewById<ImageView>(R.id.iv_protocol_check_default)?.isSelected = !requireView()?.findViewById<View>(R.id.layout_vip_default_not_purchase)?.findViewById<ImageView>(R.id.iv_protocol_check_default)?.isSelected!!
        }
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<TextView>(R.id.tv_protocol_register_default).clickWithTrigger {
            // Opens the membership agreement in the app's web page, titled with the agreement
            // string.
            ActivityRouter.openAppWeb(activity!!, " https://agreement.example/#/template/common/index?id=61922fb52d700644dcd87a49", getString(R.string.vip_agreement_xc))
        }
        // The buy image under the pager takes the same payment path as the card pages.
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<SimpleDraweeView>(R.id.iv_vip_buy).clickWithTrigger { onPayClick(requireView()?.findViewById<View>(R.id.layout_vip_default_not_purchase)?.findViewById<ImageView>(R.id.iv_protocol_check_default)?.isSelected!!) }
        // Both the description row and its text open the membership description dialog.
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<LinearLayout>(R.id.ll_vip_des_default).clickWithTrigger { VipDescriptionDialog(activity!!).show() }
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<TextView>(R.id.tv_vip_des_default).clickWithTrigger { VipDescriptionDialog(activity!!).show() }
    }

    /**
     * Picks the next step from UserInfoManager's state. Example: a cut-rate holder with card type
     * "2" gets loadUserBenefit(true, true); a plain VIP with type "1" gets (false, false). The
     * second flag is true only for type "2", the same code startPay sends for the year card.
     */
    override fun setRightsLoading(isRefresh: Boolean) {
        if (UserInfoManager.hasCutRateRight()) {
            (presenter as VIPPresenter?)?.loadUserBenefit(true, UserInfoManager.getVIPCardType() == "2")
        } else if (UserInfoManager.isVIP()) {
            (presenter as VIPPresenter?)?.loadUserBenefit(false, UserInfoManager.getVIPCardType() == "2")
        } else if (isRefresh) {
            // A refreshing non-VIP user sees the error dialog only when the round began with a
            // pull or a buy click; the event is then reset so it shows once.
            if (vipEvent == "vip_event_refresh" || vipEvent == "vip_event_click") {
                CommonDialog(activity!!, "会员权益包开通异常，请联系客服！", true) { }.show()
                vipEvent = "vip_event_none"
            }
        } else {
            // Non-VIP without refresh: show the purchase cards, then check the last pay result;
            // with vipEvent none, showPayStatus starts no payment.
            initDefaultVipCards()
            (presenter as VIPPresenter?)?.queryPayResult()
        }
    }

    /**
     * Payment never starts here: a checked click marks the event and first asks for the last pay
     * result, and showPayStatus decides whether to open the channel picker.
     */
    private fun onPayClick(checked: Boolean) {
        if (UserInfoManager.isLogin()) {
            if (checked) {
                vipEvent = "vip_event_click"
                (presenter as VIPPresenter?)?.queryPayResult()
            } else {
                toastFail(getString(R.string.register_protocol_agree))
            }
        } else {
            // Not logged in: toast first, then open the login page 500 ms later on the main
            // thread, so the toast appears before the page opens.
            CToast.show(activity!!, R.string.login_first)
            Handler(Looper.getMainLooper()).postDelayed({
                ActivityRouter.openPhoneLogin(activity!!)
            }, 500)

        }
    }

    /**
     * Reacts to the last payment status. With vipEvent click, "400" or any unlisted code opens the
     * picker once and resets the event, "0" shows a message dialog and resets it, and "1" reloads
     * user info with true whatever the event.
     */
    override fun showPayStatus(statusCode: String) {
        when (statusCode) {
            "0" -> {
                if (vipEvent == "vip_event_refresh" || vipEvent == "vip_event_click") {
                    CommonDialog(activity!!, "会员权益开通中，请稍后查看！", true) { }.show()
                    vipEvent = "vip_event_none"
                }
            }
            "1" -> {
                (presenter as VIPPresenter?)?.loadUserInfo(true)
            }
            "2" -> {
                // First status "2" shows a retry dialog whose confirm sets payRetrying; nothing is
                // paid yet. After confirming, a further status "2" from a buy click opens the
                // picker, and payRetrying stays set until showPayUrl clears it.
                if (!payRetrying) {
                    CommonDialog(activity!!, "会员购买失败，请重新发起支付！", true) {
                        payRetrying = true
                    }.show()
                } else {
                    if (payRetrying && vipEvent == "vip_event_click") {
                        startPay()
                        vipEvent = "vip_event_none"
                    }
                }
            }
            "400" -> {
                if (vipEvent == "vip_event_click") {
                    startPay()
                    vipEvent = "vip_event_none"
                }
            }
            else -> {
                // Same as "400": only a round started by a buy click opens the picker.
                if (vipEvent == "vip_event_click") {
                    startPay()
                    vipEvent = "vip_event_none"
                }
            }
        }
    }

    /**
     * Reads the pager position to choose the card. Example: on page 1 the picker title is the
     * half-year amount and the chosen channel is sent with payType "1"; any other position leaves
     * title and payType empty.
     */
    private fun startPay() {
        val currentItem = requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).findViewById<ViewPager>(R.id.vp_card).currentItem
        var title = ""
        var payType = ""
        if (currentItem == 0) {
            title = vipImage?.year?.amount!!
            payType = "2"
        } else if (currentItem == 1) {
            title = vipImage?.halfYear?.amount!!
            payType = "1"
        }
        // The dialog's callback supplies the pay channel, which is sent with the payType fixed
        // above; its first parameter is ignored.
        repayDialog = SelectVIPRepayDialog(activity!!, title, { _, payChannel ->
            (presenter as VIPPresenter?)?.openVipPay(payType, payChannel)
        })
        repayDialog!!.show()
    }

    /**
     * Clears the retry flag, opens the returned URL through ActivityRouter.openThirdWeb and closes
     * the picker if shown; coming back then passes through onPause and onResume, which reload.
     */
    override fun showPayUrl(payChannel: String, payUrl: String) {
        payRetrying = false
        ActivityRouter.openThirdWeb(activity!!, payUrl)
        if (repayDialog != null && repayDialog!!.isShowing) repayDialog!!.dismiss()
    }

    /**
     * Closes the picker if shown and shows the server message as given.
     */
    override fun showRightsPayError(statusCode: String, statusMsg: String) {
        if (repayDialog != null && repayDialog!!.isShowing) repayDialog!!.dismiss()
        CommonDialog(activity!!, statusMsg, true) {}.show()
    }

    /**
     * Switches to the purchased layout and fills it: isOneYear picks the background, and showDesc
     * shows the extra description text and the rights intro image in place of the regular intro
     * image. The order links and description row get new click handlers on each call.
     */
    @SuppressLint("SetTextI18n")
    override fun showUserBenefit(info: VIPUserBenefitModel, showDesc: Boolean, isOneYear: Boolean) {
        requireView().findViewById<View>(R.id.layout_vip_default_not_purchase).visibility = View.GONE
        requireView().findViewById<View>(R.id.layout_vip_purchase).visibility = View.VISIBLE
        if (isOneYear) {
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<RelativeLayout>(R.id.rl_card_bg).setBackgroundResource(R.mipmap.vip_purchase_one_year_bg)
        } else {
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<RelativeLayout>(R.id.rl_card_bg).setBackgroundResource(R.mipmap.vip_purchase_half_year_bg)
        }
        if (showDesc) {
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_card_desc_0).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<ImageView>(R.id.iv_vip_intro_3).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<ImageView>(R.id.iv_vip_rights_intro_3).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_card_desc_0).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<ImageView>(R.id.iv_vip_intro_3).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<ImageView>(R.id.iv_vip_rights_intro_3).visibility = View.GONE
        }
        // cardExpiryDate is shown as received, followed by a fixed suffix.
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_card_expiry_date).text = "${info.cardExpiryDate}到期"
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_order_all).clickWithTrigger {
            ActivityRouter.openThirdWeb(activity!!, info.toAllOrderUrl)
        }
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_order_finish).clickWithTrigger {
            ActivityRouter.openThirdWeb(activity!!, info.toSuccessOrderUrl)
        }
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_order_cancel).clickWithTrigger {
            ActivityRouter.openThirdWeb(activity!!, info.toCancelOrderUrl)
        }
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<TextView>(R.id.tv_vip_des_purchase).clickWithTrigger {
            VipDescriptionDialog(activity!!).show()

        }
        // A new adapter is built on each call, so the list shows exactly info.benefitDtoList.
        val adapter = object : BaseQuickAdapter<VIPUserBenefitItem, BaseViewHolder>(R.layout.item_vip) {
            override fun convert(helper: BaseViewHolder, item: VIPUserBenefitItem) {
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_sub_title, item.subtitle)
                // An amount starting with "0" marks the benefit received and disables its button:
                // "0" or "0.00" gives received, while "15" or null gives receive.
                if (item.amount != null && item.amount!!.startsWith("0")) {
                    helper.setEnabled(R.id.tv_get_status, false)
                    helper.setText(R.id.tv_get_status, R.string.vip_received)
                } else {
                    helper.setEnabled(R.id.tv_get_status, true)
                    helper.setText(R.id.tv_get_status, R.string.vip_receive)
                }
                helper.getView<SimpleDraweeView>(R.id.iv_icon).setImageURI(item.iconUrl)
                // The click is rebound whenever a row is bound, so a recycled holder opens the
                // toUrl of its current item.
                helper.itemView.clickWithTrigger { ActivityRouter.openThirdWeb(activity!!, item.toUrl) }
            }
        }
        adapter.data.addAll(info.benefitDtoList)
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Rows are split by a 0.5 dp divider in a fixed light color.
        requireView().findViewById<View>(R.id.layout_vip_purchase).findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(DividerItemDecoration(Color.parseColor("#FFF0F1F9"), UnitUtils.dp2px(activity!!, 0.5F)))
    }

    /**
     * Applies the shared RefreshConfig switches to one layout, then installs a classic header with
     * fixed height, start inset and accent color and without the last-refresh time. A null layout
     * is skipped by the safe calls, though the header is still created.
     */
    private fun initRefreshLayout(view: SmartRefreshLayout?) {
        view?.setEnableRefresh(RefreshConfig.enableRefresh)
        view?.setEnableLoadMore(RefreshConfig.enableLoadMore)
        view?.setEnableAutoLoadMore(RefreshConfig.enableAutoLoadMore)
        view?.setEnablePureScrollMode(RefreshConfig.enablePureScrollMode)
        view?.setNestedScrollingEnabled(RefreshConfig.enableNestedScroll)
        view?.setEnableOverScrollBounce(RefreshConfig.enableOverScrollBounce)
        view?.setEnableFooterTranslationContent(RefreshConfig.enableFooterTranslationContent)
        view?.setEnableLoadMoreWhenContentNotFull(RefreshConfig.enableLoadMoreWhenContentNotFull)
        view?.setEnableScrollContentWhenLoaded(RefreshConfig.enableScrollContentWhenLoaded)
        view?.setEnableHeaderTranslationContent(RefreshConfig.enableHeaderTranslationContent)
        view?.setDisableContentWhenRefresh(RefreshConfig.disableContentWhenRefresh)
        view?.setDisableContentWhenLoading(RefreshConfig.disableContentWhenLoading)
        view?.setEnableOverScrollDrag(RefreshConfig.enableOverScrollDrag)
        view?.setHeaderHeight(58f)
        view?.setHeaderInsetStart(18f)
        val headerView = ClassicsHeader(activity)
        headerView.setAccentColor(Color.parseColor("#FF3B4664"))
        headerView.setEnableLastTime(false)
        view?.setRefreshHeader(headerView)
    }

    override fun onResume() {
        super.onResume()
        // Reloads once per pause and resume, only while visible, and not when the stored loan key
        // is 10013; a null loan allows it.
        if (needsReload && !isHidden && (homeLoan == null || homeLoan?.key != 10013)) {
            needsReload = false
            loadData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible reloads under the same loan check, without needing needsReload.
        if (!hidden && (homeLoan == null || homeLoan?.key != 10013)) {
            loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause makes the next visible resume reload.
        needsReload = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
