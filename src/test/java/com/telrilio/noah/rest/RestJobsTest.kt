/*
 * Drives whole app flows from the launcher under Robolectric against AppRun's backend. It covers
 * the main tabs, the mine tab, update dialogs, the home pop-up's web page, the agreement page
 * script, splash deep links and ad failure, the dictionary cache, the environment screen and the
 * log float button. The helpers chain together: toMain launches SplashActivity, started pulls the
 * next started intent past permission requests, and next builds and sets up that activity. later
 * moves the main looper's clock so delayed posts run. Backend fields and the static flags of
 * AppGlobalStatusManager and VersionUpdateManager outlive a test, so reset restores them after
 * each one.
 */
package com.telrilio.noah.rest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.backend.BackendServer
import com.telrilio.noah.backend.SplashAd
import com.telrilio.noah.backend.addUser
import com.telrilio.noah.backend.splashAd
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.splash.SplashActivity
import com.telrilio.noah.modules.update.VersionUpdateManager
import com.telrilio.noah.modules.webview.AppWebActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start's other jobs: main tabs, mine, version update, web page, splash branches. */
@RunWith(RobolectricTestRunner::class)
class RestJobsTest {
    /**
     * A getter, so every use reaches the single backend that AppRun holds.
     */
    private val backend get() = AppRun.backend

    @After
    fun reset() {
        // Test order is not fixed, so everything a test may change is put back here. The channel
        // setting returns to a list that contains official, which is the case where the VIP tab is
        // shown.
        backend.release = null
        backend.splashAd = null
        backend.popUps.clear()
        backend.appConfigChannels["supportVIPAndroidChannel"] = "[\"official\"]"
        VersionUpdateManager.setVersion(null)
        AppGlobalStatusManager.ignoreVersionUpdate = false
        AppGlobalStatusManager.openHLg = false
    }

    /** A second start: agreement and guide were seen on an earlier one. */
    private fun toMain(intent: Intent = AppRun.launcherIntent()): MainActivity {
        // Both keys mark the agreement page and the guide as already seen. Without them the start
        // goes to AppWebActivity instead, as the agreement test shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE).edit()
                .putBoolean("key_guide_webview", true).putBoolean("key_guide", true).commit()
        assertTrue(AppRun.launch(intent) is SplashActivity)
        return next() as MainActivity
    }

    /**
     * Waits until the bottom layout has tabs. The labels are then read from each tab's custom
     * view, since the names live in tab_text_tv there.
     */
    private fun tabNames(main: Activity): List<String> {
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        AppRun.waitFor { tabs.tabCount > 0 }
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text_tv)!!.text.toString() }
    }

    /** The next screen the app started, past the permission requests (the system's own screen). */
    private fun started(): Intent? {
        // Robolectric only records started intents. The loop pops them until one is not a
        // permission request, and a null ends the loop. waitFor then tries again, so a screen
        // started after a delay is still found.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppRun.waitFor {
            do intent = app.nextStartedActivity while (intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS")
            intent != null
        }
        return intent
    }

    /**
     * Builds the activity class named in the intent's component and runs it through setup with
     * that intent, because nothing opens a recorded intent by itself.
     */
    @Suppress("UNCHECKED_CAST")
    private fun next(): Activity? = started()?.let {
        org.robolectric.Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    /** Lets the main looper's clock run on (the app's delayed posts). */
    private fun later(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /** Logs in from the mine tab's login row; returns the main screen the app opens after it. */
    private fun login(main: MainActivity, phone: String): MainActivity {
        // Follows the password path. The mode switch shows the password field, and the protocol
        // box must be ticked before the login button. The helper waits for the login screen to
        // finish, then builds the main screen started after it.
        backend.addUser(phone, "abc12345")
        main.findViewById<android.view.View>(R.id.ll_login)!!.performClick()
        val login = next()!!
        login.findViewById<android.view.View>(R.id.tv_change_login_mode)!!.performClick()
        login.findViewById<android.view.View>(R.id.layout_input_phone)!!.findViewById<EditText>(R.id.et_input)!!.setText(phone)
        login.findViewById<android.view.View>(R.id.layout_input_password)!!.findViewById<EditText>(R.id.et_input)!!.setText("abc12345")
        login.findViewById<android.view.View>(R.id.iv_protocol_check)!!.performClick()
        login.findViewById<android.view.View>(R.id.btn_login)!!.performClick()
        assertTrue(AppRun.waitFor { login.isFinishing })
        return next() as MainActivity
    }

    @Test
    fun mainTabsFollowLoginAndEventsAndDoubleBackExits() {
        val main = toMain()
        // Logged out there are three tabs. After login a fourth tab appears at index 1, so the VIP
        // tab moves to index 2.
        assertEquals(listOf("首页", "会员", "我的"), tabNames(main))
        login(main, "13800000021")
        assertTrue(AppRun.waitFor { tabNames(main).size == 4 })
        assertEquals(listOf("首页", main.getString(R.string.tab_2), "会员", "我的"), tabNames(main))
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        // waitFor with a condition that is never true just lets 300 ms pass. The type_goto_vip
        // event then leaves index 2 selected, which is the VIP tab in the four-tab order.
        EventBus.getDefault().post(AppEvent("type_goto_vip"))
        AppRun.waitFor(300) { false }
        assertEquals(2, tabs.selectedTabPosition)
        // Picking tab 1 first shows the protocol dialog, and agreeing starts ShopActivity. After
        // 1100 ms of looper time the bottom bar's selection is at index 2, not at the tab that was
        // tapped.
        tabs.getTabAt(1)!!.select()
        val protocol = ShadowDialog.getLatestDialog()
        protocol.findViewById<android.view.View>(R.id.iv_protocol_check)!!.performClick()
        protocol.findViewById<Button>(R.id.positive)!!.performClick()
        val shop = started()!!
        assertTrue(shop.toString(), shop.component?.className?.endsWith("ShopActivity") == true)
        later(1100)
        assertEquals(2, tabs.selectedTabPosition)
        // The first back press leaves the activity running. A second one right after it finishes
        // the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun vipTabOnlyWhenTheChannelIsConfigured() {
        // With only other in the channel list, the VIP tab is dropped and two tabs remain.
        backend.appConfigChannels["supportVIPAndroidChannel"] = "[\"other\"]"
        assertEquals(listOf("首页", "我的"), tabNames(toMain()))
    }

    @Test
    fun mineShowsMaskedMobileAndBadgeByStatus() {
        val main = toMain()
        // 0 is View.VISIBLE, so the need-login text is shown while no one is logged in.
        assertEquals(0, main.findViewById<TextView>(R.id.tv_need_login)!!.visibility)
        backend.addUser("13800000022", "abc12345")
        // Setting a real name before login makes the status read as certified and hides the ID
        // card update row (8 is GONE).
        backend.setRealName("13800000022", "张三", "110101199001011234")
        val again = login(main, "13800000022")
        val info = again.findViewById<TextView>(R.id.tv_user_info)!!
        // The middle four digits of the phone number are masked in the user info text.
        assertTrue(AppRun.waitFor { info.text.contains("138****0022") })
        assertEquals(main.getString(R.string.mine_already_certification), again.findViewById<TextView>(R.id.tv_user_authentication_status)!!.text.toString())
        assertEquals(8, again.findViewById<android.view.View>(R.id.rl_cardid_update)!!.visibility)
        // Each row maps to the end of the class name of the screen it should start. later(600)
        // lets any delayed start run before started() reads it.
        val rows = mapOf(R.id.tv_user_authentication_status to "IdCardInfoActivity", R.id.iv_mine_settings to "AccountSettingActivity",
                R.id.ll_loan_record to "LoanInfoActivity", R.id.ll_increase_amount to "AppWebActivity",
                R.id.rl_customer_service to "HelpCenterAndCustomerServiceActivity", R.id.rl_about_us to "AboutActivity")
        for ((id, screen) in rows) {
            again.findViewById<android.view.View>(id)!!.performClick()
            later(600)
            assertTrue(screen, started()?.component?.className?.endsWith(screen) == true)
        }
        // The WeChat row shows a dialog instead of starting a screen.
        again.findViewById<android.view.View>(R.id.rl_fav_wechat)!!.performClick()
        assertEquals("WechatPublicDialog", ShadowDialog.getLatestDialog().javaClass.simpleName)
    }

    @Test
    fun optionalUpdateCanBeIgnoredForcedOneDownloadsAndInstalls() {
        // The file is 4096 bytes of the repeating sequence 0 to 255. The last Release argument,
        // false, marks this first release as optional.
        backend.files["files/noah-9.9.9.apk"] = ByteArray(4096) { it.toByte() }
        backend.release = BackendServer.Release("9.9.9", backend.baseUrl + "files/noah-9.9.9.apk", "修复问题", false)
        val main = toMain()
        // needsUpdate turns true only after the fetched version arrives. The dialog appears after
        // a delay, which later(600) covers.
        assertTrue(AppRun.waitFor { VersionUpdateManager.getInstance().needsUpdate(main) })
        later(600)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val optional = ShadowDialog.getLatestDialog()
        val cancel = optional.findViewById<Button>(R.id.cancel)!!
        // The optional dialog shows cancel (0 is VISIBLE). Cancelling closes it, and needsUpdate
        // is then false even though the release is still newer.
        assertEquals(0, cancel.visibility)
        cancel.performClick()
        assertFalse(optional.isShowing)
        assertFalse(VersionUpdateManager.getInstance().needsUpdate(main))

        // a later minor release (3.1.10 after the app's 3.1.4) is newer
        backend.release = BackendServer.Release("3.1.10", backend.baseUrl + "files/noah-9.9.9.apk", "必须更新", true)
        // fetchVersion asks the backend again. After the ignore above, only a release fetched this
        // way counts as needed.
        VersionUpdateManager.getInstance().fetchVersion(main)
        assertTrue(AppRun.waitFor { VersionUpdateManager.getInstance().needsUpdate(main) })
        backend.release = BackendServer.Release("9.9.9", backend.baseUrl + "files/noah-9.9.9.apk", "必须更新", true)
        VersionUpdateManager.getInstance().fetchVersion(main)
        assertTrue(AppRun.waitFor { VersionUpdateManager.getInstance().needsUpdate(main) })
        // A pause and resume of MainActivity brings the forced dialog up, and its cancel button is
        // GONE (8).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        later(600)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val forced = ShadowDialog.getLatestDialog()
        assertEquals(8, forced.findViewById<Button>(R.id.cancel)!!.visibility)
        // Submit downloads the file and starts a view intent with the package-archive type for a
        // content URI, not a file path.
        forced.findViewById<Button>(R.id.submit)!!.performClick()
        val install = started()
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content", install!!.data!!.scheme)
    }

    @Test
    @Suppress("DEPRECATION")
    fun homePopupOpensThirdWebWhichAsksForAlipayAndClosesOnThePortal() {
        // The static flag has to be on for the home pop-up to show, and the pop-up entry has to be
        // queued before the start.
        AppGlobalStatusManager.showHomePopUpWindow = true
        backend.popUps.add(BackendServer.PopUp("p1", "活动", backend.baseUrl + "h5/pop.png", backend.baseUrl + "h5/activity", "0"))
        toMain()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.draw_view)!!.performClick()
        val third = next()!!
        assertEquals("ThirdWebActivity", third.javaClass.simpleName)
        val web = third.findViewById<android.webkit.WebView>(R.id.web)!!
        val client = shadowOf(web).webViewClient
        // The client consumes the alipays link, so it returns true, and InstallAppPromptDialog
        // appears. Loading the portal address then finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"))
        assertEquals("InstallAppPromptDialog", ShadowDialog.getLatestDialog().javaClass.simpleName)
        client.shouldOverrideUrlLoading(web, "https://www.portal.example/done")
        assertTrue(third.isFinishing)
    }

    @Test
    fun agreementPageScriptReadsUserAndConfigAndDisagreeCloses() {
        // With no guide keys set, the start opens the agreement page. Its script interface, named
        // Android, is called by reflection with the method names a page script would use.
        assertTrue(AppRun.launch() is SplashActivity)
        val page = next() as AppWebActivity
        val web = page.findViewById<android.webkit.WebView>(R.id.web)!!
        val js = shadowOf(web).getJavascriptInterface("Android")
        val user = js.javaClass.getMethod("getUserInfo").invoke(js) as String
        assertTrue(user, user.contains("bizChannel"))
        val config = js.javaClass.getMethod("getCommonConfig").invoke(js) as String
        assertTrue(config, config.startsWith("{"))
        // close with disagree finishes the page.
        js.javaClass.getMethod("close", String::class.java).invoke(js, "disagree")
        assertTrue(page.isFinishing)
    }

    @Test
    fun shopDeepLinkSkipsAdAndGuide() {
        // The ad is configured and only key_guide_webview is set, yet the lhp deep link goes
        // straight to MainActivity. It passes launcher_from_lhp_shop in the key_launcher_from
        // extra.
        backend.splashAd = SplashAd(backend.baseUrl + "h5/ad.png", 3)
        RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE).edit()
                .putBoolean("key_guide_webview", true).commit()
        val intent = AppRun.launcherIntent().setData(Uri.parse("app://app.example/lhp"))
        assertTrue(AppRun.launch(intent) is SplashActivity)
        val main = next()!!
        assertTrue(main is MainActivity)
        assertEquals("launcher_from_lhp_shop", main.intent.getStringExtra("key_launcher_from"))
    }

    @Test
    fun aChangedDictionaryIsAppliedAndCached() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE)
        // The cached dictionary carries a version of 1, so the server's answer replaces it. The
        // hot line it carries is applied and written back to the cache.
        prefs.edit().putString("public_dict_cache", "{\"newVariableVersion\":1}").commit()
        backend.hotLine = "400-111-2222"
        toMain()
        assertEquals("400-111-2222", com.telrilio.noah.manager.PublicDictManager.instance.getHotLine())
        assertTrue(prefs.getString("public_dict_cache", "")!!.contains("400-111-2222"))
        // Puts the backend's hot line back for the tests that follow.
        backend.hotLine = "400-000-0000"
    }

    /** The env screen is a developer's screen (no app screen opens it); no request goes to its hosts. */
    @Test
    fun envSwitchPointsTheHostsAndReinitsTheLogStoreBackGoesHome() {
        // HostUrl is process-wide, so both hosts are saved here and restored in finally for every
        // later request.
        val api = com.telrilio.noah.network.api.HostUrl
        val saved = api.currentHost to api.currentHostBuried
        val env = org.robolectric.Robolectric.buildActivity(com.telrilio.noah.modules.env.EnvActivity::class.java).setup().get()
        val buttons = env.findViewById<android.widget.LinearLayout>(R.id.container)!!
        assertEquals(listOf("线上环境", "dev-01环境", "sit-01环境", "本地环境"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() })
        try {
            buttons.getChildAt(1).performClick()
            assertEquals("https://dev01-feserver.appservice.example/feserver/", api.currentHost)
            assertEquals("https://dev01-cmbackend.analytics.example/", api.currentHostBuried)
            // The chosen button's index plus one is stored: the second button, index 1, stores 2.
            assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("share_main_date", Context.MODE_PRIVATE).getInt("env_position", 1))
            assertTrue(env.isFinishing)
        } finally {
            api.setCurrentHost(saved.first); api.setCurrentHostBuried(saved.second)
        }
        // Back on a fresh env screen starts the home intent and leaves the activity running.
        val again = org.robolectric.Robolectric.buildActivity(com.telrilio.noah.modules.env.EnvActivity::class.java).setup().get()
        again.onBackPressed()
        assertTrue(shadowOf(again).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(again.isFinishing)
    }

    @Test
    fun logFloatButtonListsOpensAndClearsTheRequestsRecorded() {
        // With openHLg on, the log button is its own window outside the activity's views. It is
        // found among WindowManagerGlobal's root views by reflection, going by its label.
        AppGlobalStatusManager.openHLg = true
        val main = toMain()
        later(600)
        val wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val names = wm.javaClass.getMethod("getViewRootNames").invoke(wm) as Array<*>
        val roots = names.map { wm.javaClass.getMethod("getRootView", String::class.java).invoke(wm, it) }
        (roots.first { it is TextView && it.text == main.getString(R.string.infra_log_float) } as TextView).performClick()
        val log = next()!!
        val list = log.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)!!
        assertTrue(list.adapter!!.itemCount > 0)
        // A manual measure and layout make the RecyclerView create view holders, so row 0 can be
        // tapped.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("LogDetailActivity", next()!!.javaClass.simpleName)
        // Clear empties the same adapter the list shows.
        log.findViewById<TextView>(R.id.tv_clear)!!.performClick()
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedAdLoadStillMovesOn() {
        // The ad address has no file behind it. Only the drawee's controller is waited for before
        // the failure is reported to its listener.
        backend.splashAd = SplashAd(backend.baseUrl + "missing/ad.png", 3)
        val splash = AppRun.launch()
        val ad = splash.findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.ad)!!
        assertTrue(AppRun.waitFor { ad.controller != null })
        // Fresco's part: under Robolectric any stream decodes to a bitmap, so the 404 is reported as the pipeline would
        @Suppress("UNCHECKED_CAST")
        val listener = com.facebook.drawee.controller.AbstractDraweeController::class.java.getDeclaredField("mControllerListener")
                .apply { isAccessible = true }.get(ad.controller) as com.facebook.drawee.controller.ControllerListener<Any>
        // Once the ad load fails, the start moves on to the agreement page, since no guide keys
        // were set.
        listener.onFailure("ad", java.io.IOException("HTTP 404"))
        assertTrue(next() is AppWebActivity)
    }
}
