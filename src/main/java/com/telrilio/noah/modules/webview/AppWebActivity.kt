/*
 * Hosts a full-screen WebView page whose URL, title and options come from the launching Intent,
 * with an optional "force read" footer button that unlocks after a countdown and returns the
 * reading result to the caller. initView reads the extras, starts or skips the countdown, then
 * init configures the WebView, exposes JsToJava to page script as "Android" and installs WebClient
 * and CommonWebChromeClient. WebClient shows the error layout on main-frame failures and sets
 * isOnErrorUrl, which onBackPressed checks to choose between going back in page history and
 * leaving. Tapping the error layout hides it and reloads the URL.
 */
package com.telrilio.noah.modules.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract.IView
import com.telrilio.noah.base.BaseHandler
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.ForceReadExitPromptDialog
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.entries.UserForH5
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AliPayManager
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.AppUtils
import com.telrilio.noah.utils.ResourceUtils
import com.telrilio.noah.utils.SpUtils
import com.telrilio.noah.utils.UriUtils
import com.telrilio.noah.utils.WebViewUtils

import kotlinx.android.synthetic.main.activity_web_app.*

import org.greenrobot.eventbus.EventBus

class AppWebActivity : BaseAppCompatActivity<BasePresenter<IView>, IView>(), IView {

    /**
     * When true, the footer button is shown and every back press goes through the exit prompt
     * instead of page history.
     */
    private var isForceRead: Boolean = false
    /**
     * Read from the Intent; when already true, the button is unlocked at once with no countdown.
     */
    private var isForceReadFinish: Boolean = false

    private var titleString: String? = null
    private var url: String? = null
    /**
     * Raw JSON from KEY_H5_USER_INFO; when non-empty, getUserInfo returns it instead of the JSON
     * it builds.
     */
    private var userInfo: String? = null

    override fun initPresenter(): BasePresenter<IView> {
        return BasePresenter(this, this)
    }

    private var webChromeClient: CommonWebChromeClient? = null
    private var countDown = "5"
    /**
     * Seconds left on the countdown, lowered by one on each tick of startCountDown.
     */
    private var countDownNum = 5
    /**
     * Created only when a countdown is needed; startCountDown dereferences it with !!, so it must
     * be assigned before the first tick.
     */
    private var handler: BaseHandler? = null
    /**
     * The message what-code used for the one-second countdown ticks.
     */
    private val countDownMsg = 5

    companion object {
        const val FORCE_READ_REQUEST_CODE = 102

        // params key
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_content"
        const val KEY_HIDE_TITLE = "key_hide_title"
        const val KEY_ISFORCE_READ = "key_isforce_read"
        const val KEY_ISFORCE_READ_COUNTDOWN_NUM = "key_isforce_read_countdown_num"
        const val KEY_ISFORCE_READ_FINISH = "key_isforce_read_finish"
        const val KEY_H5_USER_INFO = "key_h5_user_info"
    }

    override fun initView() {
        titleString = intent.getStringExtra(KEY_TITLE) ?: ""
        url = intent.getStringExtra(KEY_URL) ?: ""
        isForceRead = intent.getBooleanExtra(KEY_ISFORCE_READ, false)
        // The countdown extra defaults to "5"; an explicitly empty string skips the parse and
        // leaves countDownNum at 5.
        countDown = intent.getStringExtra(KEY_ISFORCE_READ_COUNTDOWN_NUM) ?: "5"
        if (countDown.isNotEmpty()) {
            countDownNum = countDown.toInt()
        }
        isForceReadFinish = intent.getBooleanExtra(KEY_ISFORCE_READ_FINISH, false)

        if (intent.getBooleanExtra(KEY_HIDE_TITLE, false)) {
            title_view.visibility = View.GONE
        } else {
            title_view.visibility = View.VISIBLE
            title_view.setTitleContent(titleString)
        }

        this.userInfo = intent.getStringExtra(KEY_H5_USER_INFO) ?: ""

        if (isForceRead) {
            ll_force_read.visibility = View.VISIBLE
            if (!isForceReadFinish) {
                // 不可点击
                ll_force_read.isEnabled = false
                // Each delayed message comes back here and calls startCountDown again, which forms
                // the once-per-second loop.
                handler = object : BaseHandler(this) {
                    override fun handleMessage(msg: Message, arg: Int) {
                        if (msg.what == countDownMsg) {
                            startCountDown()
                        }
                    }
                }
                // The first call runs at once, so the full count is shown with no initial delay.
                startCountDown()
            } else {
                isForceReadFinish()
            }
        } else {
            ll_force_read.visibility = View.GONE
        }

        init()
        layout_web_error.clickWithTrigger {
            layout_web_error.visibility = View.GONE
            web.loadUrl(UriUtils.appendVersion(url ?: ""))
        }

        title_view.setOnTitleBackListener {
            onBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // Example with countDownNum 3: this call shows "(3秒)" and schedules a tick, the next shows
        // "(2秒)", the third shows "(1秒)", drops the count to 0 and unlocks right away. A count of
        // 1 or less unlocks on the first call.
        tv_timer.text = "(" + countDownNum + "秒)"
        countDownNum--
        if (countDownNum > 0) {
            handler!!.sendEmptyMessageDelayed(countDownMsg, 1000)
        } else {
            // Drops any tick still queued, so startCountDown is not called again after the button
            // unlocks.
            handler!!.removeMessages(countDownMsg)
            isForceReadFinish()
        }
    }

    /**
     * Restyles the footer as active, hides the timer and enables it; the click returns RESULT_OK
     * with "key_force_read_finish" set to true and closes the page.
     */
    private fun isForceReadFinish() {
        ll_force_read.setBackgroundColor(ResourceUtils.getColorByResId(this, R.color.main_red))
        tv_agree.setTextColor(ResourceUtils.getColorByResId(this, android.R.color.white))
        tv_timer.visibility = View.GONE
        ll_force_read.isEnabled = true
        ll_force_read.clickWithTrigger {
            val intent = Intent()
            intent.putExtra("key_force_read_finish", true)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun hasGuide(): Boolean {
        // Returns false when the preferences object is null or the flag was never stored.
        return SpUtils.pref?.getBoolean("key_guide", false) ?: return false
    }

    private fun init() {
        WebViewUtils.initSetting(web)
        // Registered before loadUrl so script on the first page can already reach the "Android"
        // object.
        web.addJavascriptInterface(JsToJava(), "Android")

        url = UriUtils.appendVersion(url ?: "")
        web.loadUrl(url)
        web.webViewClient = WebClient(this)
        webChromeClient = CommonWebChromeClient(this)
        web.webChromeClient = webChromeClient
        // Downloads are handed to an external browsable activity; if none can handle the URL, the
        // exception is swallowed and nothing happens.
        web.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    inner class JsToJava {
        @JavascriptInterface
        fun close(type: String?) {
            // "agree" stores the flag and opens the guide or the main screen depending on
            // hasGuide, without finishing this page; "disagree" just finishes; "planclose" records
            // event "20019", posts an AppEvent and finishes; null or any other value does nothing.
            when (type) {
                "agree" -> {
                    SpUtils.pref?.edit()?.putBoolean("key_guide_webview", true)?.apply()
                    if (!hasGuide()) {
                        ActivityRouter.openGuide(mActivity!!)
                    } else {
                        ActivityRouter.openMain(mActivity!!)
                    }
                }
                "disagree" -> finish()
                "planclose" -> {
                    BuriedManager.record(mActivity!!, "20019")
                    EventBus.getDefault().post(AppEvent("type_receipt_submit"))
                    finish()
                }
            }
        }

        @JavascriptInterface
        fun close() {
            finish()
        }

        /**
         * 得到用户数据
         *
         * @return String
         */
        @JavascriptInterface
        fun getUserInfo(): String {
            // Fields come from the current user when one exists and stay null otherwise; the
            // channel is always filled in.
            val h5 = UserForH5()
            h5.userId = UserInfoManager.getUserInfo()?.userId
            h5.uuid = UserInfoManager.getUserInfo()?.uuid
            h5.bizChannel = AppUtils.getChannel(applicationContext)
            var json = Gson().toJson(h5)
            if (!userInfo.isNullOrEmpty()) {
                json = userInfo!!
            }
            return json
        }

        /**
         * 得到通用的请求数据
         *
         * @return String
         */
        @JavascriptInterface
        fun getCommonConfig(): String {
            // Serializes the shared request parameters so page script can attach them to its own
            // calls.
            return Gson().toJson(CommonConfig.params)
        }

        @JavascriptInterface
        fun goBack() {
            runOnUiThread {
                if (web.canGoBack()) {
                    web.goBack()
                }
            }
        }
    }

    /**
     * Set on any main-frame load failure; while true, back press leaves the activity instead of
     * stepping back in page history.
     */
    private var isOnErrorUrl: Boolean = false

    inner class WebClient(val context: Context) : WebViewClient() {

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Failures of subresources such as images or scripts are ignored; only main-frame
            // failures replace the page with the error layout.
            if (request == null || !request.isForMainFrame) {
                return
            }
            layout_web_error.visibility = View.VISIBLE
            isOnErrorUrl = true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request == null || !request.isForMainFrame) {
                return
            }
            layout_web_error.visibility = View.VISIBLE
            isOnErrorUrl = true
        }

        /**
         * Plain http links are reloaded through httpsUrl. Alipay and WeChat scheme links are
         * handed to their apps and always reported as handled, so the WebView never tries to load
         * those schemes itself. Any other URL gets the default behavior.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("http://")) {
                view.loadUrl(url.httpsUrl())
            }
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    if (AliPayManager.isInstallApk(this.context)) {
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } else if (this.context is Activity) {
                        // The prompt is only shown when the context is an Activity, because a
                        // dialog needs one to attach to.
                        InstallAppPromptDialog(this.context, this.context.getString(R.string.install_ali_apk_prompt)) {
                            AliPayManager.goToInstallUrl(this.context)
                        }.show()
                    }
                } catch (e: Exception) {
                    Log.e("AppWeb", "error " + e.message)
                }
                return true
            }
            if (url.startsWith("weixin:")) {
                try {
                    if (WXManager.isWXAppInstalled()) {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } else {
                        CToast.show(mActivity!!, R.string.wechat_is_uninstalled)
                    }
                } catch (e: Exception) {
                    Log.e("AppWeb", "error " + e.message)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }


        /**
         * Every certificate error cancels the load, so such pages never display.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Passes results on to the chrome client; any exception it throws is printed and
            // swallowed so the activity keeps running.
            webChromeClient?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getLayoutID(): Int =
        R.layout.activity_web_app

    override fun onResume() {
        super.onResume()
        web.onResume()
    }

    override fun onPause() {
        super.onPause()
        web.onPause()
    }

    /**
     * In force-read mode, confirming the exit prompt returns RESULT_OK with
     * "key_force_read_finish" false and closes the page. Otherwise the WebView steps back in its
     * history while it can and no load error has occurred, and the activity closes when it can't.
     */
    override fun onBackPressed() {
        if (isForceRead) {
            ForceReadExitPromptDialog(this) {
                val intent = Intent()
                intent.putExtra("key_force_read_finish", false)
                setResult(RESULT_OK, intent)
                // Inside the lambda this still calls the activity superclass's back handling,
                // which closes the page after the result is set.
                super.onBackPressed()
            }.show()
        } else {
            if (web != null && web.canGoBack() && !isOnErrorUrl) {
                web.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }
}
