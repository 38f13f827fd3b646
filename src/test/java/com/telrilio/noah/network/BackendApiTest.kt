/*
 * Calls XCYPApi directly through AppRun.call, with no screen logic in between, and checks the
 * replies. It covers the startup calls, then a full account round of code request, register,
 * login, user info and logout. Requests are bound to a plain RxAppCompatActivity, so they have a
 * lifecycle to follow.
 */
package com.telrilio.noah.network

import com.telrilio.noah.AppRun
import com.telrilio.noah.extend.verifyRules
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.api.XCYPApi
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's requests (XCYPApi, ParamsInterceptor's signing, execute) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {

    /** A plain screen whose lifecycle the requests are bound to. */
    class Host : RxAppCompatActivity()

    private val backend = AppRun.backend
    private val activity = Robolectric.buildActivity(Host::class.java).setup().get()
    private val api = XCYPApi.getService(activity)

    @Test
    fun startPathCallsAnswer() {
        assertTrue(AppRun.call(activity, api.urlAppConfig()).getOrThrow().hasData)
        val dict = AppRun.call(activity, api.getQueryVariable()).getOrThrow()
        assertTrue(dict.hasBody)
        assertNotNull(dict.body!!.variableMap)
        val home = AppRun.call(activity, api.home(null, null, null, null)).getOrThrow()
        assertEquals(10010, home.body!!.key)
        assertTrue(AppRun.call(activity, api.homeNotify()).getOrThrow().isOk())
        assertTrue(AppRun.call(activity, api.getVersionInfo()).getOrThrow().isOk())
    }

    @Test
    fun registerLoginUserInfoLogout() {
        val phone = "13900001111"
        // The APP-VERIFICATION header, derived from the phone by verifyRules, is set only around
        // the code request and removed right after, so later calls go without it.
        CommonConfig.addHeaderParam("APP-VERIFICATION", phone.verifyRules())
        assertTrue(AppRun.call(activity, api.registerSendSms(phone)).getOrThrow().isOk())
        CommonConfig.removeHeaderParam("APP-VERIFICATION")
        val code = backend.lastSmsCode(phone)!!
        // Chooses a code that surely differs from the one issued: 111111 when the issued code is
        // 000000, otherwise 000000.
        val wrongCode = if (code == "000000") "111111" else "000000"
        assertFalse(AppRun.call(activity, api.register(phone, wrongCode, "abc123")).getOrThrow().isOk())
        assertTrue(AppRun.call(activity, api.register(phone, code, "abc123")).getOrThrow().isOk())

        val wrong = AppRun.call(activity, api.loginByPassword(phone, "abc124")).getOrThrow()
        assertFalse(wrong.isOk())
        // A refused login still carries a message for the user.
        assertFalse(wrong.message.isNullOrEmpty())
        // userId and uuid from this login identify the session for the calls below.
        val user = AppRun.call(activity, api.loginByPassword(phone, "abc123")).getOrThrow().body!!
        val info = AppRun.call(activity, api.getUserInfo(user.userId, user.uuid, null, null)).getOrThrow()
        assertEquals(phone, info.body!!.phone)

        // Logout answers OK; after it, the same userId and uuid no longer name a live session.
        assertTrue(AppRun.call(activity, api.loginOut(user.userId, user.uuid)).getOrThrow().isOk())
        // a signed-off session is answered 300, which ParamsInterceptor turns into a sign-out
        assertEquals("300", AppRun.call(activity, api.getUserInfo(user.userId, user.uuid, null, null)).getOrThrow().status)
    }
}
