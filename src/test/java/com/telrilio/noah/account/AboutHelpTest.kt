/*
 * Tests the about screen and the help centre, both reached from the mine tab through AccountRun.
 * The about test checks the version, hotline and working hours the backend gives, and that tapping
 * the version shows a channel toast. It also checks that each protocol row opens its page URL and
 * that the hotline link opens the call dialog. The help test checks the URL the help WebView loads
 * and that the customer service row leaves the SDK manager with a token.
 */
package com.telrilio.noah.account

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import cn.udesk.UdeskSDKManager
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.dialog.CallPhoneDialog
import com.telrilio.noah.modules.setting.HelpCenterAndCustomerServiceActivity
import com.telrilio.noah.modules.setting.about.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutHelpTest {

    /** The URLs the next started screen was given. */
    private fun nextExtras(): List<Any?> {
        // Gives the tap time to start its screen before the intent is read.
        AppRun.waitFor(300) { false }
        // Reading nextStartedActivity takes the intent off Robolectric's queue, so each row's
        // check sees only its own tap.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
        // All extra values are collected regardless of their keys, so the caller only needs the
        // URL to be among them.
        return intent.extras!!.keySet().map { intent.extras!!.get(it) }
    }

    @Test
    fun aboutShowsVersionHotlineAndTheThreeProtocolRows() {
        val main = AccountRun.mineTab(AccountRun.toMain())
        AccountRun.click(main, R.id.rl_about_us)
        val about = AccountRun.next() as AboutActivity
        val texts = AppRun.texts(about)
        val backend = AppRun.backend
        assertTrue(texts.containsAll(listOf("Version 3.1.4", backend.hotLine, backend.hotLineWorkTime)))
        AccountRun.click(about, R.id.tv_version)
        assertTrue(AccountRun.toast()!!.startsWith("channel = "))

        for ((row, page) in listOf(R.id.rl_about_app to "h5/about", R.id.rl_registration_agreement to "h5/register-protocol",
                R.id.rl_privilege_agreement to "h5/privacy-policy")) {
            AccountRun.click(about, row)
            assertTrue(nextExtras().contains(backend.baseUrl + page))
        }

        // CALL_PHONE is granted before the hotline link is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val phone = about.findViewById<TextView>(R.id.tv_customer_phone)!!
        (phone.text as Spanned).getSpans(0, phone.text.length, ClickableSpan::class.java)[0].onClick(phone)
        assertTrue(ShadowDialog.getLatestDialog() is CallPhoneDialog)
        assertTrue(AccountRun.dialogTexts().any { it.contains(backend.hotLine) })
    }

    @Test
    fun helpCentreShowsTheHelpPageAndOpensCustomerService() {
        val main = AccountRun.mineTab(AccountRun.toMain())
        AccountRun.click(main, R.id.rl_customer_service)
        val help = AccountRun.next() as HelpCenterAndCustomerServiceActivity
        assertEquals(AppRun.backend.baseUrl + "h5/help-center", shadowOf(help.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
        AccountRun.click(help, R.id.layout_custom_service)
        // A token on the SDK manager shows that the customer service tap ran its setup.
        assertNotNull(UdeskSDKManager.getInstance().sdkToken)
    }
}
