/*
 * Shared steps for the account tests: reaching the main screen from the launcher, opening the mine
 * tab and the login screen, taps that respect the app's tap throttle, and reading fields, toasts
 * and dialog texts. It also registers users through the app's own API calls and plays the
 * SMS-check web page's side of the JavaScript bridge. Every new screen is taken with next, which
 * builds the next started activity from its intent. smsPage expects the WebView to have loaded the
 * SMS-check URL already.
 */
package com.telrilio.noah.account

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.view.web.WebViewJavascriptBridge
import org.json.JSONObject
import org.json.JSONTokener
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.AppRun
import com.telrilio.noah.R
import com.telrilio.noah.extend.verifyRules
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.api.XCYPApi
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the account tests share: the start to main, the mine tab's login row, fields, texts. */
object AccountRun {

    /**
     * Base 13700000000 plus a clock-derived multiple of 10000. For example, a nanoTime ending in
     * 042 gives 13700420000. Numbers then count upward from there, so each call returns a new
     * phone.
     */
    private var phones = 13700000000L + (System.nanoTime() % 1000) * 10000

    /**
     * Increments first, so the first phone handed out is the base plus one.
     */
    fun newPhone(): String = (++phones).toString()

    /** The launcher to the main screen, as StartTest goes (agreement page agreed, guide swiped). */
    fun toMain(): MainActivity {
        // Follows StartTest's route but takes each next screen without checking its type.
        AppRun.launch()
        val agreement = AppRun.next()!!
        val page = shadowOf(agreement.findViewById<android.webkit.WebView>(R.id.web)!!).getJavascriptInterface("Android")
        page.javaClass.getMethod("close", String::class.java).invoke(page, "agree")
        val guide = AppRun.next()!!
        guide.findViewById<ViewPager2>(R.id.vp2)!!.currentItem = 2
        AppRun.waitFor(500) { false }
        guide.findViewById<TextView>(R.id.tv_next)!!.performClick()
        return AppRun.next() as MainActivity
    }

    /** The mine tab of a main screen. */
    fun mineTab(main: Activity): Activity {
        val tabs = main.findViewById<TabLayout>(R.id.bottom_layout)!!
        AppRun.waitFor { tabs.tabCount > 0 }
        // The mine tab is the last tab.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        AppRun.waitFor(300) { false }
        return main
    }

    /** Main, the mine tab, its login row: the login screen. */
    fun toLogin(): PhoneLoginActivity {
        val main = mineTab(toMain())
        click(main, R.id.ll_login)
        return next() as PhoneLoginActivity
    }

    /** A tap; the app's clickWithTrigger lets one through per 600 ms of wall time. */
    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id)!!.performClick()
        // Waits just over 600 ms, so the test's next tap is not swallowed by the throttle.
        AppRun.waitFor(650) { false }
    }

    /** The next app screen started, passing over system intents (the permission controller's). */
    fun next(): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Polls the started-activity queue. Intents without a component are taken off the queue
        // and skipped.
        AppRun.waitFor { intent = app.nextStartedActivity; intent != null && intent!!.component != null }
        // Null when the wait ends without an app screen having started.
        val started = intent?.takeIf { it.component != null } ?: return null
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
    }

    /** The EditText of one of the layout_login_input rows. */
    fun input(a: Activity, row: Int): EditText = a.findViewById<View>(row)!!.findViewById<EditText>(R.id.et_input)!!

    fun type(a: Activity, row: Int, text: String) = input(a, row).setText(text)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun dialogTexts(): List<String> {
        // With no dialog shown yet, the result is an empty list.
        val d: Dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A hidden view and everything under it are skipped, and blank texts are left out.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(d.window!!.decorView)
        return out
    }

    /** A user the stand-in knows, made through the app's own register calls. */
    fun registered(host: RxAppCompatActivity, phone: String, password: String) {
        val api = XCYPApi.getService(host)
        // The send call carries a header computed from the phone by verifyRules. The header is
        // removed right after, so later calls go without it.
        CommonConfig.addHeaderParam("APP-VERIFICATION", phone.verifyRules())
        AppRun.call(host, api.registerSendSms(phone)).getOrThrow()
        CommonConfig.removeHeaderParam("APP-VERIFICATION")
        // The code read back from the backend completes registration. check fails the test if the
        // answer is not OK.
        check(AppRun.call(host, api.register(phone, AppRun.backend.lastSmsCode(phone)!!, password)).getOrThrow().isOk())
    }

    /**
     * The SMS-check page at smsValidUrl does its part: it takes the bridge's call (loaded page, queued
     * message), asks the stand-in to send the code (or answers as [answer] says) and replies through
     * the bridge's onMessage. Returns the call's data.
     */
    fun smsPage(a: RxAppCompatActivity, web: WebView, answer: ((JSONObject) -> String)? = null): JSONObject {
        val shadow = shadowOf(web)
        check(shadow.lastLoadedUrl == AppGlobalStatusManager.smsValidUrl)
        // If the page's finished callback has not run yet, calling it makes the bridge send its
        // queued message into the page.
        if (shadow.lastEvaluatedJavascript == null) shadow.webViewClient.onPageFinished(web, shadow.lastLoadedUrl)
        val script = shadow.lastEvaluatedJavascript
        // The evaluated script is a call with one JSON string argument. The text between its first
        // "(" and last ")" is parsed as that string, and the string itself holds the message.
        val msg = JSONObject(JSONTokener(script.substringAfter("(").substringBeforeLast(")")).nextValue() as String)
        // The message's data field is itself a JSON string.
        val data = JSONObject(msg.getString("data"))
        // An answer supplied by the test replaces sending a real code.
        val reply = answer?.invoke(data) ?: sendCode(a, data)
        val bridge = shadow.getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME)
        // responseId carries the message's callbackId, which lets the bridge match the reply to
        // the app's pending call.
        bridge.javaClass.getMethod("onMessage", String::class.java).invoke(bridge,
                JSONObject().put("responseId", msg.getString("callbackId")).put("responseData", reply).toString())
        // Lets the app handle the reply before returning.
        AppRun.waitFor(200) { false }
        return data
    }

    private fun sendCode(a: RxAppCompatActivity, data: JSONObject): String {
        val api = XCYPApi.getService(a)
        val phone = data.getString("phone")
        CommonConfig.addHeaderParam("APP-VERIFICATION", data.getString("APP-VERIFICATION"))
        // Type "1" asks for the register code and any other type asks for the login code. The
        // header value is the one the app put in the data.
        val r = AppRun.call(a, if (data.getString("type") == "1") api.registerSendSms(phone) else api.loginSendSms(phone)).getOrThrow()
        CommonConfig.removeHeaderParam("APP-VERIFICATION")
        // Status 200 passes on the remaining seconds and 400 passes as it is. Any other status
        // becomes 800 with the backend's message.
        return when (r.status) {
            "200" -> JSONObject().put("status", "200").put("time", r.body!!.remainTime.toString())
            "400" -> JSONObject().put("status", "400")
            else -> JSONObject().put("status", "800").put("message", r.message)
        }.toString()
    }

    /** Fills the password form of the login screen, ticks the agreement and taps login. */
    fun passwordLogin(login: PhoneLoginActivity, phone: String, password: String, tick: Boolean = true) {
        // Switches the login screen to password mode first. With tick false the agreement is left
        // unticked.
        click(login, R.id.tv_change_login_mode)
        type(login, R.id.layout_input_phone, phone)
        type(login, R.id.layout_input_password, password)
        if (tick) click(login, R.id.iv_protocol_check)
        click(login, R.id.btn_login)
    }
}
