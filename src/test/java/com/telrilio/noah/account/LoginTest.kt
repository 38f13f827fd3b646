/*
 * Logs in through the phone login screen under Robolectric and checks where each path ends: a
 * password login that lands on main, a wrong password, an SMS login whose code request goes
 * through the check page in the screen's WebView, and the check page's own replies. Every test
 * opens login with AccountRun.toLogin. Where a test needs an account, it first registers a fresh
 * phone from newPhone, so no test depends on another's user. Results are read from toasts, dialog
 * texts, UserInfoManager and what AppRun.backend recorded. AccountRun.next returns the screen
 * started by the preceding tap, so it must come after that tap.
 */
package com.telrilio.noah.account

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.telrilio.noah.AppRun
import com.telrilio.noah.view.SmsCodeButton
import org.json.JSONObject
import com.telrilio.noah.R
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.MainActivity
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun passwordLoginFromTheMineTabBackOnMainLoggedIn() {
        val login = AccountRun.toLogin()
        val phone = AccountRun.newPhone()
        AccountRun.registered(login, phone, "abc123")

        // no tick: the row shakes and nothing is sent
        AccountRun.passwordLogin(login, phone, "abc123", tick = false)
        // Without the protocol tick, the login is refused on the client: the agree string is
        // toasted and UserInfoManager stays logged out.
        assertEquals(login.getString(R.string.register_protocol_agree), AccountRun.toast())
        assertFalse(UserInfoManager.isLogin())

        // The phone and password typed above stay in their fields, so ticking and tapping login
        // again is enough for the second attempt.
        AccountRun.click(login, R.id.iv_protocol_check)
        AccountRun.click(login, R.id.btn_login)
        val main = AccountRun.next() as MainActivity
        assertTrue(UserInfoManager.isLogin())
        assertEquals(phone, UserInfoManager.getUserInfo()!!.phone)
        // The buried point is reported asynchronously, so waitFor polls the backend's record until
        // one entry carries this value.
        assertTrue(AppRun.waitFor { AppRun.backend.buriedPoints.any { it.values.contains("20009") } })
        AccountRun.mineTab(main)
        // The mine tab shows a text containing the phone's last four digits; 13812345678, for
        // example, gives 5678.
        assertTrue(AppRun.texts(main).any { it.contains(phone.takeLast(4)) })
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = AccountRun.toLogin()
        val phone = AccountRun.newPhone()
        AccountRun.registered(login, phone, "abc123")
        AccountRun.passwordLogin(login, phone, "abc999")
        assertTrue(AppRun.waitFor { AccountRun.dialogTexts().contains("手机号或密码错误") })
        assertFalse(UserInfoManager.isLogin())
    }

    @Test
    fun smsLoginThroughTheCheckPage() {
        val login = AccountRun.toLogin()
        val phone = AccountRun.newPhone()
        AccountRun.registered(login, phone, "abc123")
        AccountRun.type(login, R.id.layout_input_phone, phone)
        AccountRun.click(login, R.id.btn_smscode)
        // smsPage plays the check page's part for the WebView and returns the data the app handed
        // it; the login screen sends type "0", where the register screen sends "1".
        val data = AccountRun.smsPage(login, login.findViewById(R.id.web_view)!!)
        assertEquals("0", data.getString("type"))
        val button = login.findViewById<SmsCodeButton>(R.id.btn_smscode)!!
        assertFalse(button.isEnabled)  // counting down

        val code = AppRun.backend.lastSmsCode(phone)!!
        // Picks a code that surely differs from the one issued: 111111 when the issued code is
        // 000000, otherwise 000000.
        AccountRun.type(login, R.id.layout_input_sms_code, if (code == "000000") "111111" else "000000")
        AccountRun.click(login, R.id.iv_protocol_check)
        AccountRun.click(login, R.id.btn_login)
        assertTrue(AppRun.waitFor { AccountRun.dialogTexts().contains("验证码错误或已失效") })

        // The protocol tick is still set from the failed attempt and the issued code is still
        // valid, so only the code is retyped.
        AccountRun.type(login, R.id.layout_input_sms_code, code)
        AccountRun.click(login, R.id.btn_login)
        assertTrue(AccountRun.next() is MainActivity)
        assertEquals(phone, UserInfoManager.getUserInfo()!!.phone)
        assertTrue(AppRun.waitFor { AppRun.backend.buriedPoints.any { it.values.contains("20008") } })
    }

    @Test
    fun checkPageRepliesCaptchaAndError() {
        val login = AccountRun.toLogin()
        val web = login.findViewById<WebView>(R.id.web_view)!!
        AccountRun.type(login, R.id.layout_input_phone, AccountRun.newPhone())
        AccountRun.click(login, R.id.btn_smscode)
        // Until the check page answers, the WebView is kept at zero height.
        assertEquals(0, web.layoutParams.height)
        AccountRun.smsPage(login, web) { JSONObject().put("status", "400").toString() }
        assertEquals(View.VISIBLE, web.visibility)  // the page's human check shows
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.layoutParams.height)

        AccountRun.click(login, R.id.btn_smscode)
        AccountRun.smsPage(login, web)  // the stand-in: not registered -> 800
        assertEquals("该手机号未注册", AccountRun.toast())
        assertTrue(login.findViewById<SmsCodeButton>(R.id.btn_smscode)!!.isEnabled)
    }
}
