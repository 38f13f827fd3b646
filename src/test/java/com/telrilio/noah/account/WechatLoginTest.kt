/*
 * Runs the WeChat login when a refresh token is already stored, so tapping the WeChat button never
 * goes through SendAuth. Each test first gets a token the way a grant would, by exchanging a
 * backend-issued code through WXApi, and saves it with WXManager. It then follows the phone-verify
 * and bind screens to main. The opt type on the bind screen's intent shows whether the phone is
 * new (2, with password fields) or already registered (1, code only).
 */
package com.telrilio.noah.account

import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneBindActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneVerifyActivity
import com.telrilio.noah.network.api.WXApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WechatLoginTest {

    /**
     * A stored refresh token (an earlier WeChat grant, exchanged through WXApi) takes the refreshToken
     * path: an openid bound to no user is answered 308, phone verify, bind a new phone, main.
     */
    @Test
    fun storedRefreshTokenThenBindANewPhone() {
        val login = AccountRun.toLogin()
        val openid = "o" + AccountRun.newPhone()
        // issueWechatCode creates a one-time code for the openid, and WXApi.accessToken exchanges
        // it for a grant whose refresh token is kept.
        val grant = AppRun.call(login, WXApi.getService().accessToken(code = AppRun.backend.issueWechatCode(openid))).getOrThrow()
        WXManager.saveRefreshToken(grant.refresh_token!!)

        AccountRun.click(login, R.id.iv_protocol_check)
        AccountRun.click(login, R.id.iv_login_wechat)
        // With the token saved, the tap opens phone verify directly.
        val verify = AccountRun.next() as WXLoginPhoneVerifyActivity
        val phone = AccountRun.newPhone()
        AccountRun.type(verify, R.id.layout_input_phone, phone)
        AccountRun.click(verify, R.id.next)
        val bind = AccountRun.next() as WXLoginPhoneBindActivity
        assertEquals("2", bind.intent.getStringExtra("key_wechat_opt_type"))  // a new phone: register it
        AccountRun.click(bind, R.id.btn_smscode)
        assertTrue(AppRun.waitFor { AppRun.backend.lastSmsCode(phone) != null })
        AccountRun.type(bind, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        AccountRun.type(bind, R.id.layout_input_password, "abc123")
        AccountRun.type(bind, R.id.layout_input_password_sure, "abc123")
        AccountRun.click(bind, R.id.submit)
        assertTrue(AccountRun.next() is MainActivity)
        assertEquals(phone, UserInfoManager.getUserInfo()!!.phone)
        assertEquals(openid, AppRun.backend.user(phone)!!.wechatOpenId)
    }

    /** A registered phone binds with its code only (opt type 1); the next WeChat tap goes straight to main (200). */
    @Test
    fun bindARegisteredPhoneThenTheGrantAloneLogsIn() {
        val login = AccountRun.toLogin()
        val phone = AccountRun.newPhone()
        AccountRun.registered(login, phone, "abc123")
        // The openid is built from the phone only to keep it unique per test; the bind below is
        // what ties the two together.
        val grant = AppRun.call(login, WXApi.getService().accessToken(code = AppRun.backend.issueWechatCode("o$phone"))).getOrThrow()
        WXManager.saveRefreshToken(grant.refresh_token!!)
        AccountRun.click(login, R.id.iv_protocol_check)
        AccountRun.click(login, R.id.iv_login_wechat)
        val verify = AccountRun.next() as WXLoginPhoneVerifyActivity
        AccountRun.type(verify, R.id.layout_input_phone, phone)
        AccountRun.click(verify, R.id.next)
        val bind = AccountRun.next() as WXLoginPhoneBindActivity
        assertEquals("1", bind.intent.getStringExtra("key_wechat_opt_type"))
        AccountRun.click(bind, R.id.btn_smscode)
        assertTrue(AppRun.waitFor { AppRun.backend.lastSmsCode(phone) != null })
        AccountRun.type(bind, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        // No password is typed: for a registered phone, the SMS code alone completes the bind.
        AccountRun.click(bind, R.id.submit)
        assertTrue(AccountRun.next() is MainActivity)

        // The login screen is still open underneath; with the token saved and the openid now
        // bound, tapping WeChat again goes straight to main.
        AccountRun.click(login, R.id.iv_login_wechat)
        assertTrue(AccountRun.next() is MainActivity)
    }
}
