/*
 * Runs the WeChat login with no stored refresh token. In this path the app sends SendAuth to
 * WeChat and waits for WeChat to start WXEntryActivity with the answer. freshBus empties EventBus
 * before each test, wechatAnswers plays WeChat's side, and the backend issues the one-time codes
 * that the app exchanges for an openid. The test walks through a cancelled grant, a first grant
 * that leads to binding a phone, an expired SMS code and its resend, and finally a second grant
 * for the now-bound openid.
 */
package com.telrilio.noah.account

import android.content.pm.PackageInfo
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneBindActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneVerifyActivity
import com.telrilio.noah.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first WeChat login (no stored token): SendAuth goes to WeChat, its answer comes back through WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
class WechatFirstLoginTest {

    /** Screens of earlier tests in this JVM still subscribe to EventBus (a device starts a fresh process); they would take WeChat's one-time code. */
    @Before
    fun freshBus() {
        // Reflection reads EventBus's private typesBySubscriber map; its keys are copied to a list
        // first because each unregister removes an entry from that same map.
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    }

    /** WeChat's part: it is installed, the user consents, it starts WXEntryActivity and hands it the SendAuth answer. */
    private fun wechatAnswers(errCode: Int, code: String?): WXEntryActivity {
        // Each nextStartedActivity call consumes one recorded start, so waitFor keeps taking them
        // until one targets WeChat's package; false means SendAuth never went out.
        val sent = AppRun.waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        assertTrue("SendAuth went to WeChat", sent)
        // WeChat would start the entry screen; here it is built directly, and its onResp is called
        // with the answer.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "wx_login" })
        return entry
    }

    @Test
    fun firstLoginBindsWithAFreshCodeThenTheNextGrantLogsIn() {
        // Registering WeChat's package makes the app see WeChat as installed, so a tap on the
        // WeChat button goes on to SendAuth.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().also { it.packageName = "com.tencent.mm" })
        val login = AccountRun.toLogin()
        val openid = "o" + AccountRun.newPhone()
        AccountRun.click(login, R.id.iv_protocol_check)
        AccountRun.click(login, R.id.iv_login_wechat)
        // A cancelled grant finishes the entry screen and leaves the login-failure toast on the
        // login screen.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).let { assertTrue(it.isFinishing) }
        assertEquals(login.getString(R.string.wx_login_fail), AccountRun.toast())

        AccountRun.click(login, R.id.iv_login_wechat)
        wechatAnswers(BaseResp.ErrCode.ERR_OK, AppRun.backend.issueWechatCode(openid))
        val verify = AccountRun.next() as WXLoginPhoneVerifyActivity
        assertEquals(openid, verify.intent.getStringExtra("key_wechat_openid"))
        // The first successful grant leaves a refresh token behind, which is why it is cleared
        // before the last grant.
        assertTrue(WXManager.getRefreshToken().isNotEmpty())
        val phone = AccountRun.newPhone()
        AccountRun.type(verify, R.id.layout_input_phone, phone)
        AccountRun.click(verify, R.id.next)
        val bind = AccountRun.next() as WXLoginPhoneBindActivity
        AccountRun.click(bind, R.id.btn_smscode)
        assertTrue(AppRun.waitFor { AppRun.backend.lastSmsCode(phone) != null })
        // 301 seconds puts the code one second past a 300-second validity, so the submit below
        // must be refused even though the code itself is right.
        AppRun.backend.ageSmsCode(phone, 301)  // past its 5 minutes
        AccountRun.type(bind, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        AccountRun.type(bind, R.id.layout_input_password, "abc123")
        AccountRun.type(bind, R.id.layout_input_password_sure, "abc123")
        AccountRun.click(bind, R.id.submit)
        assertTrue(AccountRun.dialogTexts().toString(), AccountRun.dialogTexts().contains("验证码错误或已失效"))
        // The error dialog is dismissed, so the dialog texts read later come from a later dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))  // the resend countdown
        AccountRun.click(bind, R.id.btn_smscode)
        AccountRun.type(bind, R.id.layout_input_sms_code, AppRun.backend.lastSmsCode(phone)!!)
        AccountRun.click(bind, R.id.submit)
        assertTrue(AccountRun.next() is MainActivity)
        assertEquals(openid, AppRun.backend.user(phone)!!.wechatOpenId)

        WXManager.clearRefreshToken()  // a WeChat grant again from the start: the bound openid is answered 200
        AccountRun.click(login, R.id.iv_login_wechat)
        wechatAnswers(BaseResp.ErrCode.ERR_OK, AppRun.backend.issueWechatCode(openid))
        assertTrue(AccountRun.next() is MainActivity)
    }
}
