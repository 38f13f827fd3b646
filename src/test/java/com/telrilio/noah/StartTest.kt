/*
 * Checks the app's first start. The launcher opens the splash screen, then the agreement page,
 * which is accepted by calling its "Android" JavaScript interface with "agree". The guide follows,
 * and its next button on page 2 leads to the main screen. Finally the bottom tab labels are read
 * from each tab's custom view and must be exactly three, in order.
 */
package com.telrilio.noah

import android.app.Activity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.modules.guide.GuideActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.splash.SplashActivity
import com.telrilio.noah.modules.webview.AppWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherReachesTheMainScreenWithItsTabs() {
        assertTrue(AppRun.launch() is SplashActivity)
        val agreement = AppRun.next() as AppWebActivity
        val web = agreement.findViewById<android.webkit.WebView>(R.id.web)!!
        val page = shadowOf(web).getJavascriptInterface("Android")
        page.javaClass.getMethod("close", String::class.java).invoke(page, "agree")
        val guide = AppRun.next() as GuideActivity
        val pager = guide.findViewById<ViewPager2>(R.id.vp2)!!
        pager.currentItem = 2
        AppRun.waitFor(500) { false }
        guide.findViewById<TextView>(R.id.tv_next)!!.performClick()
        val main: Activity = AppRun.next()!!
        assertTrue(main is MainActivity)
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        // Tabs are added after the screen loads, so the count is awaited before the names are
        // read.
        AppRun.waitFor { tabs.tabCount > 0 }
        val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text_tv)!!.text.toString() }
        assertEquals(listOf("首页", "会员", "我的"), names)
    }
}
