/*
 * Runs the message centre, VIP tab, shop and channel web pages from the launcher with a logged-in
 * user, checking both the screens and the backend's records. loggedIn makes a second start, logs
 * in through the mine tab and returns the new main screen. tab selects a bottom tab by its label,
 * and click waits past the tap debounce. started and next turn recorded intents into set-up
 * activities, and rows lays out a list so each row has a view. Some steps reach private fields of
 * SmartRefreshLayout, AbstractDraweeController and the web bridge by reflection, so renaming those
 * fields breaks the tests.
 */
package com.telrilio.noah.rest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.addUser
import com.telrilio.noah.backend.bookPopUp
import com.telrilio.noah.backend.markOrderPaid
import com.telrilio.noah.backend.payOrder
import com.telrilio.noah.dialog.HomePopDialog
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.splash.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.telrilio.noah.backend.channelAppUrl
import com.telrilio.noah.backend.message
import com.telrilio.noah.backend.recommendChannel
import com.telrilio.noah.backend.setChannelStatus
import com.telrilio.noah.backend.shopLoginDown
import com.telrilio.noah.backend.postMessage
import com.telrilio.noah.backend.postRepayMessage
import com.telrilio.noah.modules.message.MessageCenterActivity
import com.telrilio.noah.backend.markVipPaid
import com.telrilio.noah.backend.vipOrder
import com.telrilio.noah.dialog.SelectVIPRepayDialog
import com.telrilio.noah.manager.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Messages, VIP, shop, web pages; from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class VipMessageShopTest {
    /**
     * A getter, so every test reaches AppRun's single backend.
     */
    private val backend get() = AppRun.backend

    /**
     * Runs before and after each test, so quickLogin works by default and no queued pop-up shows
     * on a start.
     */
    @org.junit.Before @org.junit.After   // no other test's pop-ups
    fun reset() { backend.shopLoginDown = false; synchronized(backend.lock) { backend.popUps.clear() } }

    /**
     * Pops recorded intents past permission requests, and waits and tries again while none has
     * been started yet.
     */
    private fun started(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppRun.waitFor {
            do intent = app.nextStartedActivity while (intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS")
            intent != null
        }
        return intent
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(): Activity? = started()?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() }

    private fun later(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** A second start (agreement and guide seen), the mine tab's login row, password login: the main screen after it. */
    private fun loggedIn(phone: String): MainActivity {
        // Both guide keys mark the agreement page and the guide as seen, so the start reaches
        // MainActivity directly.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE).edit()
                .putBoolean("key_guide_webview", true).putBoolean("key_guide", true).commit()
        assertTrue(AppRun.launch() is SplashActivity)
        val main = next() as MainActivity
        // The mine tab holds the login row. The user is added on the backend before the login is
        // tried.
        tab(main, "我的")
        backend.addUser(phone, "abc12345")
        main.findViewById<View>(R.id.ll_login)!!.performClick()
        val login = next()!!
        login.findViewById<View>(R.id.tv_change_login_mode)!!.performClick()
        login.findViewById<View>(R.id.layout_input_phone)!!.findViewById<EditText>(R.id.et_input)!!.setText(phone)
        login.findViewById<View>(R.id.layout_input_password)!!.findViewById<EditText>(R.id.et_input)!!.setText("abc12345")
        login.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        return next() as MainActivity
    }

    /**
     * Waits for the tabs to be filled, selects the first tab whose label matches, and gives 300 ms
     * of looper time for its content. A missing label throws.
     */
    private fun tab(main: Activity, name: String) {
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        AppRun.waitFor { tabs.tabCount > 0 }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.customView!!.findViewById<TextView>(R.id.tab_text_tv)!!.text == name }.select()
        later(300)
    }

    /** A tap; clickWithTrigger lets one through per 600 ms of wall time. */
    private fun click(v: View) { v.performClick(); AppRun.waitFor(650) { false } }

    /**
     * The VIP tab's fragment is found by its tag. requireView fails if its view has not been
     * created yet.
     */
    private fun vipView(main: Activity) = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("tab_vip")!!.requireView()

    /** The VIP tab's cards, buying one through the cashier page (unpaid until the stand-in marks it paid), then the benefits and orders. */
    @Test
    fun vipTabBuysACardThroughTheCashierAndShowsItsBenefitsOncePaid() {
        // Two cards must load before buying. Without the protocol box ticked, buy shows the agree
        // toast. The protocol link opens the agreement page, and only after ticking does buy show
        // the pay dialog.
        val phone = "13800000031"
        val main = loggedIn(phone)
        tab(main, "会员")
        val vip = vipView(main)
        val cards = vip.findViewById<View>(R.id.layout_vip_default_not_purchase)!!
        assertTrue(AppRun.waitFor { cards.findViewById<ViewPager>(R.id.vp_card)!!.adapter?.count == 2 })
        click(cards.findViewById(R.id.iv_vip_buy)!!)
        assertEquals(main.getString(R.string.register_protocol_agree), ShadowToast.getTextOfLatestToast())
        click(cards.findViewById(R.id.tv_protocol_register_default)!!)
        assertTrue(started()!!.extras.toString().contains("agreement.example"))
        click(cards.findViewById(R.id.iv_protocol_check_default)!!)
        click(cards.findViewById(R.id.iv_vip_buy)!!)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is SelectVIPRepayDialog })
        val pay = ShadowDialog.getLatestDialog()
        assertEquals("299", pay.findViewById<TextView>(R.id.tv_repay_amount)!!.text.toString())  // the one-year card first
        click(pay.findViewById(R.id.tv_repay)!!)
        val cashier = started()!!
        assertEquals("ThirdWebActivity", cashier.component!!.shortClassName.substringAfterLast('.'))
        // The cashier page address carries the id of the VIP order the backend created for this
        // phone.
        assertTrue(cashier.extras.toString(), cashier.extras.toString().contains("h5/cashier?orderId=" + backend.vipOrder(phone)!!.orderId))
        assertFalse(pay.isShowing)

        click(cards.findViewById(R.id.iv_vip_buy)!!)   // not paid yet
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() != pay })
        assertTrue(dialogTexts().toString(), dialogTexts().contains("会员权益开通中，请稍后查看！"))
        ShadowDialog.getLatestDialog().dismiss()

        // Leaving the tab and coming back reloads it. The paid card then swaps the card pager for
        // the purchased layout.
        backend.markVipPaid(phone)
        tab(main, "首页"); tab(main, "会员")   // shown again: reloaded
        val bought = vip.findViewById<View>(R.id.layout_vip_purchase)!!
        assertTrue(AppRun.waitFor { bought.visibility == View.VISIBLE })
        assertEquals(View.GONE, cards.visibility)
        // The expiry line is UserInfoManager's expire time with a fixed suffix after it.
        assertEquals(UserInfoManager.getVIPExpireTime() + "到期", bought.findViewById<TextView>(R.id.tv_card_expiry_date)!!.text.toString())
        click(bought.findViewById(R.id.tv_vip_order_all)!!)
        assertTrue(started()!!.extras.toString().contains("h5/vip-orders"))
    }

    /**
     * Waits 300 ms for adapter updates. It then lays the list out 20000 pixels tall, so every row
     * gets a view holder, and returns the rows in adapter order.
     */
    private fun rows(list: RecyclerView): List<View> {
        AppRun.waitFor(300) { false }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** What a pull on the refresh layout reaches (SmartRefreshLayout 2.x under its 1.x name). */
    private fun layoutField(layout: SmartRefreshLayout, name: String): Any? =
            com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(layout)

    /**
     * Null for a row that has no title view.
     */
    private fun title(row: View) = row.findViewById<TextView>(R.id.title)?.text?.toString()

    /** The home's message icon, the paged list, a message read and its page, refresh, load more, the pay message to the special repayment and its orders. */
    @Test
    fun messageCentrePagesMarksReadAndOpensPagesAndTheSpecialRepayment() {
        // The repayment message is posted first, so it is the oldest. The ten notices follow, and
        // only the tenth has a page, so the newest, the tenth, is row 0.
        val phone = "13800000032"
        val main = loggedIn(phone)
        val orderId = backend.postRepayMessage(phone, "1,280.00")
        val ids = (1..10).map { backend.postMessage(phone, "通知$it", "内容$it", pageUrl = if (it == 10) backend.baseUrl + "h5/notice-10" else null) }
        click(main.findViewById(R.id.fl_home_msg)!!)
        val centre = next() as MessageCenterActivity
        val list = centre.findViewById<RecyclerView>(R.id.rv_list)!!
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 10 })
        val first = rows(list)
        assertEquals("通知10", title(first[0]))
        // A visible status dot marks the message as unread. Opening it starts its page and marks
        // it read on the backend.
        assertEquals(View.VISIBLE, first[0].findViewById<View>(R.id.status)!!.visibility)   // unread
        click(first[0])
        val page = started()!!
        assertEquals("AppWebActivity", page.component!!.shortClassName.substringAfterLast('.'))
        assertTrue(page.extras.toString().contains("h5/notice-10"))
        assertTrue(AppRun.waitFor { backend.message(ids[9])!!.read })

        val refresh = centre.findViewById<SmartRefreshLayout>(R.id.refresh)!!
        (layoutField(refresh, "mRefreshListener") as OnRefreshListener).onRefresh(refresh)   // the pull's part
        // After a refresh, row 0 still exists but its dot is hidden. Loading more adds the
        // eleventh row, the repayment message, and turns load-more off as the last page.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 10 && rows(list)[0].findViewById<View>(R.id.status)!!.visibility != View.VISIBLE })
        (layoutField(refresh, "mLoadMoreListener") as OnLoadMoreListener).onLoadMore(refresh)
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 11 })
        assertEquals(false, layoutField(refresh, "mEnableLoadMore"))   // the last page
        click(rows(list)[10])
        val pay = next()!!
        // The repayment message opens PayWayChooseActivity as a special repayment for its order,
        // with the amount shown as posted.
        assertEquals("PayWayChooseActivity", pay.javaClass.simpleName)
        assertEquals("source_special", pay.intent.getStringExtra("key_pay_source"))
        assertEquals(orderId, pay.intent.getStringExtra("key_order_id"))
        assertEquals("1,280.00", pay.findViewById<TextView>(R.id.pay_amount)!!.text.toString())

        // Alipay H5 (preselected), then WeChat: each makes an unpaid order of the amount and hands it to the pay app (not installed here)
        val ways = rows(pay.findViewById(R.id.pay_list)!!)
        // Row 0, Alipay H5, is preselected. The order amount 1,280.00 is stored as 1280.00, and
        // its plain string drops the grouping comma.
        click(pay.findViewById(R.id.sure_payway)!!)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is InstallAppPromptDialog })
        val order = backend.payOrder(phone)!!
        assertEquals(listOf("EBJ_ALI_H5", "1280.00", "unpaid"), listOf(order.payType, order.amount.toPlainString(), order.status))
        // Choosing row 1, WeChat, makes a new unpaid order of the mini-program type. The app is
        // not installed, so a toast is shown instead.
        click(ways[1])
        click(pay.findViewById(R.id.sure_payway)!!)
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == pay.getString(R.string.wechat_is_uninstalled) })
        assertEquals("EBJ_WX_MINI" to "unpaid", backend.payOrder(phone)!!.let { it.payType to it.status })
        backend.markOrderPaid(phone)   // paid: the pay message no longer opens a pay page
        click(rows(list)[10])
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "订单已还款" })
    }

    /** The shop tab (protocol agreed the first time): the ShopActivity the app starts, created. */
    private fun openShop(main: Activity, agree: Boolean): Activity {
        // The protocol dialog comes only on the first visit, so pass agree only then. Returns the
        // ShopActivity the tab starts, already set up.
        tab(main, "商城")
        if (agree) {
            val protocol = ShadowDialog.getLatestDialog()
            protocol.findViewById<View>(R.id.iv_protocol_check)!!.performClick()
            protocol.findViewById<View>(R.id.positive)!!.performClick()
        }
        val shop = next()!!
        assertEquals("ShopActivity", shop.javaClass.simpleName)
        return shop
    }

    /**
     * Waits until the web view has loaded an address or the error view shows. Returns the last
     * loaded address, or null when only the error view showed.
     */
    private fun shopPage(shop: Activity): String? {
        val web = shop.findViewById<android.webkit.WebView>(R.id.webview)!!
        AppRun.waitFor { shadowOf(web).lastLoadedUrl != null || shop.findViewById<View>(R.id.layout_web_error)!!.visibility == View.VISIBLE }
        return shadowOf(web).lastLoadedUrl
    }

    /**
     * Refusing the protocol (back) offers the shop pop-up again, or from the tab goes back to the home; then the shop
     * signs in through quickLogin once, keeps that URL, and opens it straight the next time.
     */
    @Test
    fun shopSignsInThroughQuickLoginThenOpensTheKeptUrl() {
        // The first call only creates and logs in the user. The second launch shows the booked
        // shop pop-up on the home screen.
        loggedIn("13800000033")
        backend.bookPopUp("shop", "商城", "1", "")
        AppGlobalStatusManager.showHomePopUpWindow = true
        AppRun.launch()
        val main = next() as MainActivity
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is HomePopDialog })
        val pop = ShadowDialog.getLatestDialog()
        // Tapping the pop-up's image hides it and shows the protocol dialog. Refusing brings the
        // pop-up back within 2000 ms.
        click(pop.findViewById(R.id.draw_view)!!)
        assertFalse(pop.isShowing)
        ShadowDialog.getLatestDialog().onBackPressed()   // the protocol refused
        assertTrue(AppRun.waitFor(2000) { pop.isShowing })
        click(pop.findViewById(R.id.close)!!)
        // Refusing the protocol from the shop tab puts the selection back on the home tab.
        tab(main, "商城")
        ShadowDialog.getLatestDialog().onBackPressed()
        later(300)
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        assertEquals("首页", tabs.getTabAt(tabs.selectedTabPosition)!!.customView!!.findViewById<TextView>(R.id.tab_text_tv)!!.text.toString())
        // The first open signs in through quickLogin and loads the shop page with the user's id.
        val url = shopPage(openShop(main, agree = true))
        assertEquals(backend.baseUrl + "h5/shop?userId=" + backend.user("13800000033")!!.userId, url)
        // After 1100 ms quickLogin is made to fail, and the second open still loads the same
        // address.
        later(1100)
        backend.shopLoginDown = true   // a quickLogin now would fail; the kept URL needs none
        assertEquals(url, shopPage(openShop(main, agree = false)))
    }

    /** Quick login answered with the shop's own login page: two more tries, then the error view, whose tap tries again. */
    @Test
    fun shopRetriesQuickLoginThenShowsTheErrorViewWhichRetries() {
        // With quickLogin failing, no page loads and the error view shows. Once quickLogin works
        // again, a tap on the error view loads the shop and hides the view.
        val main = loggedIn("13800000034")
        backend.shopLoginDown = true
        val shop = openShop(main, agree = true)
        assertEquals(null, shopPage(shop))
        val error = shop.findViewById<View>(R.id.layout_web_error)!!
        assertEquals(View.VISIBLE, error.visibility)
        backend.shopLoginDown = false
        click(error)
        assertTrue(shopPage(shop)!!.contains("h5/shop?userId="))
        assertEquals(View.GONE, error.visibility)
    }

    /** The home card's recommended channel: the channel page BridgeWebActivity opens for the application's state. */
    private fun channelPage(main: Activity, url: String): Activity {
        // Waits for the home card's recommended channel and taps it. The page must be
        // BridgeWebActivity at an address that starts with the given prefix. onPageFinished is
        // called by hand, since Robolectric's WebView loads nothing.
        val recommended = main.findViewById<View>(R.id.ll_recommand_loan)!!
        assertTrue(AppRun.waitFor { recommended.visibility == View.VISIBLE })
        click(recommended)
        val page = next()!!
        assertEquals("BridgeWebActivity", page.javaClass.simpleName)
        val web = page.findViewById<android.webkit.WebView>(R.id.web)!!
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith(url))
        shadowOf(web).webViewClient.onPageFinished(web, url)
        return page
    }

    /** The page's part: a toAppHandler call through the bridge, as the page's script sends it. */
    private fun toApp(page: Activity, type: String) {
        // The message has handlerName, data as a JSON string holding the type, and a callbackId of
        // js_cb followed by the type, which the app's reply has to carry back.
        val web = page.findViewById<android.webkit.WebView>(R.id.web)!!
        val bridge = shadowOf(web).getJavascriptInterface(com.telrilio.noah.view.web.WebViewJavascriptBridge.INTERFACE_NAME)
        bridge.javaClass.getMethod("onMessage", String::class.java).invoke(bridge, org.json.JSONObject().put("handlerName", "toAppHandler")
                .put("data", "{\"type\":\"$type\"}").put("callbackId", "js_cb_$type").toString())
        AppRun.waitFor(300) { false }
    }

    /** The channel's card-binding page gets the user and application, dials tel: links, shows PDFs, and goes home. */
    @Test
    fun channelBindCardPageAnswersTheBridgeDialsAndShowsPdfs() {
        // The reply to bindCardInit carries the callback id, the channel's id and the user's id. A
        // tel link is consumed and starts a dial intent.
        val phone = "13800000035"
        backend.addUser(phone, "abc12345")
        val id = backend.recommendChannel(phone)
        val page = channelPage(loggedIn(phone), "https://loan.example/#/bindCard")
        val web = page.findViewById<android.webkit.WebView>(R.id.web)!!
        toApp(page, "bindCardInit")
        val reply = shadowOf(web).lastEvaluatedJavascript
        assertTrue(reply, reply.contains("js_cb_bindCardInit") && reply.contains(id) && reply.contains(backend.user(phone)!!.userId))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:400-000-0000"))
        assertEquals(Intent.ACTION_DIAL, started()!!.action)
        // A PDF download opens FileDisplayActivity with the file's address. gotoHome finishes the
        // page.
        shadowOf(web).downloadListener.onDownloadStart(backend.baseUrl + "h5/contract.pdf", "", "", "application/pdf", 100)
        val file = started()!!
        assertEquals("FileDisplayActivity", file.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(backend.baseUrl + "h5/contract.pdf", file.getStringExtra("key_file_url"))
        toApp(page, "gotoHome")
        assertTrue(page.isFinishing)
    }

    /** A granted application: the success page with the credit, its link to the channel's app, and its sign-out. */
    @Test
    fun channelSuccessPageLinksTheChannelAppAndSignsOut() {
        // A PASS status with a credit amount and a date shows the approved label. The success page
        // address carries both values as query parameters.
        val phone = "13800000036"
        backend.addUser(phone, "abc12345")
        backend.setChannelStatus(backend.recommendChannel(phone), "PASS", "50000", "2027-06-30")
        val main = loggedIn(phone)
        assertEquals("审核通过", main.findViewById<TextView>(R.id.tv_recommand_loan_apply)!!.text.toString())
        val page = channelPage(main, "https://loan.example/#/success")
        val url = shadowOf(page.findViewById<android.webkit.WebView>(R.id.web)!!).lastLoadedUrl
        assertTrue(url, url.contains("amount=50000") && url.contains("date=2027-06-30"))
        // gotoTC starts the channel app's address. logout finishes the page, logs out locally and
        // clears the user's uuid on the backend.
        toApp(page, "gotoTC")
        assertEquals(backend.channelAppUrl("TC"), started()!!.dataString)
        toApp(page, "logout")
        assertTrue(AppRun.waitFor { page.isFinishing })
        assertFalse(UserInfoManager.isLogin())
        assertEquals(null, backend.user(phone)!!.uuid)
    }

    /**
     * Walks the latest dialog's views depth first and skips invisible branches. It collects each
     * non-blank text in drawing order, so assertions can match any visible line.
     */
    private fun dialogTexts(): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        return out
    }
}
