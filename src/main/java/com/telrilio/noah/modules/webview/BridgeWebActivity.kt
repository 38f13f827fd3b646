/*
 * Hosts a web page in a WebView and lets it call back into the app through a JavaScript bridge.
 * The start URL, a channel loan apply id and an app download URL come from intent extras. The
 * bridge forwards URL overrides and page-finished events to the inner WebClient, which handles
 * dial links, payment-app schemes, load errors and the title bar. Messages sent to "toAppHandler"
 * are parsed into JSBridgeResponse and dispatched on their type, either replying through the
 * bridge callback or acting natively. Downloads, activity results, lifecycle and back presses are
 * also routed to the WebView or its clients.
 */
package com.telrilio.noah.modules.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AliPayManager
import com.telrilio.noah.manager.AppCacheManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.modules.webview.response.JSBridgeResponse
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.WebViewUtils
import com.telrilio.noah.view.web.WebViewJavascriptBridge
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_web_app.*
import org.greenrobot.eventbus.EventBus

class BridgeWebActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    companion object {
        /**
         * 跳转 关键字 key
         */
        const val KEY_WEB_URL = "key_web_url"
    }

    private var mTitle: String? = null
    private var webChromeClient: CommonWebChromeClient? = null
    private var mUrl: String? = null
    /**
     * Log tag used by every log call in this activity and its WebClient.
     */
    val tag = "123"
    /**
     * Empty when the extra is missing. It is sent back to the page in the bindCardInit and
     * tcAgreementList replies.
     */
    var mChannelLoanApplyId = ""
    /**
     * Empty when the extra is missing. It is the URL opened by the gotoTC message.
     */
    var mAppDownUrl = ""
    private var isGoBack = true


    override fun initPresenter(): BasePresenter<BaseContract.IView> = BasePresenter(this as RxAppCompatActivity, this)

    override fun initView() {
        // Falls back to an empty string, so the later loadUrl calls never receive null from a
        // missing extra.
        mUrl = intent.getStringExtra(KEY_WEB_URL)?:""
        mChannelLoanApplyId = intent.getStringExtra("key_channel_loan_apply_id")?:""
        mAppDownUrl = intent.getStringExtra("key_channel_app_down_url")?:""

        init()
        // The error overlay doubles as a retry button: tapping it hides the overlay and reloads
        // the start URL from scratch.
        layout_web_error.clickWithTrigger {
            layout_web_error.visibility = View.GONE
            web.loadUrl(mUrl)
        }
        // Goes through onBackPressed so the title-bar back button steps through page history
        // before closing the activity.
        title_view.setOnTitleBackListener {
            onBackPressed()
        }
        Log.d(tag, "url = $mUrl")
    }


    private fun init() {
        WebViewUtils.initSetting(web)
        web.loadUrl(mUrl)
        web.requestFocusFromTouch()
        // This client is never installed with setWebViewClient. The bridge reaches it only through
        // the two callbacks registered below.
        val webViewClient = WebClient(this@BridgeWebActivity)
        webChromeClient = CommonWebChromeClient(this@BridgeWebActivity)
        // The client was assigned on the line above, so this throw cannot happen here.
        web.setWebChromeClient(webChromeClient ?: throw NullPointerException())

        // PDFs open in the in-app file viewer under the current page title. Any other type goes to
        // an external browsable VIEW intent, and if no app can handle it, the exception is caught
        // and nothing happens.
        web.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            Log.i("123", url+" "+userAgent+" "+contentDisposition+" "+mimeType)
            if (mimeType == "application/pdf") {
                ActivityRouter.instance.openFileDisplay(this@BridgeWebActivity,mTitle,url)
            } else {
                val intent1 = Intent(Intent.ACTION_VIEW)
                intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                intent1.data = Uri.parse(url)
                try {
                    startActivity(intent1)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        val jsBridge = WebViewJavascriptBridge(this@BridgeWebActivity, web, webChromeClient,
                WebViewJavascriptBridge.WVJBHandler { data, responseCallback ->

                })


        // The bridge asks WebClient whether to intercept a URL and passes a null URL as an empty
        // string.
        jsBridge.setShouldOverrideUrlLoadingCallBack(object : WebViewJavascriptBridge.ShouldOverrideUrlLoadingCallBack {
            override fun shouldOverrideUrl(url: String?): Boolean {
                return webViewClient.shouldOverrideUrlLoading(web, url ?: "")
            }
        })

        // Page-finished events reach WebClient here, and that is what updates the title bar.
        jsBridge.setLoadFinishedCallback(object : WebViewJavascriptBridge.LoadFinishedCallback {
            override fun onLoadFinished(url: String?) {
                webViewClient.onPageFinished(web, url ?: "")
            }
        })

        /**
         * h5 调用 app
         */
        jsBridge.registerHandler("toAppHandler", WebViewJavascriptBridge.WVJBHandler { data, responseCallback ->

            val gson1 = Gson().fromJson<JSBridgeResponse>(data, JSBridgeResponse::class.java)

            // The type field chooses the action. A type not listed below does nothing and gets no
            // reply.
            Log.d(tag, "js data : $data")
            // Only the latest message's callback is kept; each new message overwrites it.
            jbResponseCallback = responseCallback

            when (gson1.type) {
                //退出登录
                "logout" -> {
                    // Asks the server to log out with the stored user id and uuid. Only when the
                    // response is OK are local caches cleared, the type_login_out event posted and
                    // the activity finished; otherwise the server message is shown as a toast.
                    XCYPApi.getService(mActivity ?: throw NullPointerException()).loginOut(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid).execute(mActivity ?: throw NullPointerException())
                    {
                        onNext { statusResp ->
                            if (statusResp.isOk()) {
                                //友盟退出登录埋点
                                UmengManager.onProfileSignOff()
                                AppCacheManager.clearAll()
                                EventBus.getDefault().post(AppEvent("type_login_out"))
                                (mActivity ?: throw NullPointerException()).finish()
                            } else {
                                toastFail(statusResp.message + "")
                            }
                        }
                        onError { e ->
                            toastError(e)
                        }
                    }
                }
                "gotoHome" -> {
                    finish()
                }
                "bindCardInit", "tcAgreementList" -> {
                    // The reply is a JSON object with userId, uuid and channelLoanApplyId. Gson
                    // leaves out null values by default, so with no stored user info and an id of
                    // "42", the page receives only {"channelLoanApplyId":"42"}.
                    val hashMap = HashMap<String, String?>()
                    hashMap["userId"] = UserInfoManager.getUserInfo()?.userId
                    hashMap["uuid"] = UserInfoManager.getUserInfo()?.uuid
                    hashMap["channelLoanApplyId"] = mChannelLoanApplyId
                    responseCallback.send(Gson().toJson(hashMap))
                }
                "gotoTC" -> {
                    // Opens the download URL in an external app that can view it. Unlike the
                    // download listener, a missing handler is not caught here.
                    val intent1 = Intent(Intent.ACTION_VIEW)
                    intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent1.data = Uri.parse(mAppDownUrl)
                    startActivity(intent1)
                }


            }

        })



    }

    /**
     * Holds the callback of the most recent toAppHandler message.
     */
    var jbResponseCallback: WebViewJavascriptBridge.WVJBResponseCallback? = null

    /**
     * Passes activity results on to the chrome client so it can finish requests it started. Any
     * exception it throws is printed and swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            webChromeClient?.apply {
                onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the WebView's pause state in step with the activity lifecycle.
        web.onResume()
    }

    override fun onPause() {
        super.onPause()
        web.onPause()
    }

    /**
     * Back first walks the WebView history. Only at the first page does it close the activity.
     */
    override fun onBackPressed() {
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_web_app


    inner class WebClient(val context: Context) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d(tag, "shouldOverrideUrlLoading url >> $url")
            isGoBack = true
            if (url.startsWith("http://")) {
                view.loadUrl(url.httpsUrl())
            }
            // 电话
            if (url.contains("tel:")) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_DIAL, uri)
                startActivity(intent)
                return true
            }
            //支付宝支付
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    if (AliPayManager.isInstallApk(context))
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    else if (context is Activity)
                        InstallAppPromptDialog(context, context.getString(R.string.install_ali_apk_prompt))
                        {
                            AliPayManager.goToInstallUrl(context)
                        }.show()

                } catch (e: Exception) {
                    Log.e(tag, "error " + e.message)
                }

                return true
            }

            //微信支付
            if (url.startsWith("weixin:") || url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                try {
                    if (WXManager.isWXAppInstalled())
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    else
                    // 微信未安装
                        CToast.show(mActivity ?: throw NullPointerException(), R.string.wechat_is_uninstalled)
                } catch (e: Exception) {
                    Log.e(tag, "error " + e.message)
                }

                return true
            }


            // All other URLs go to the default behaviour.
            return super.shouldOverrideUrlLoading(view, url)

        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Log.e(tag, "onReceivedError")
            // Only a main-frame failure shows the retry overlay. Failed subresources such as
            // images are just logged.
            if (request?.isForMainFrame==true) findViewById<View>(R.id.layout_web_error).visibility = View.VISIBLE
        }

        /**
         * HTTP error statuses are only logged and never show the overlay.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.e(tag, "onReceivedHttpError ${errorResponse?.statusCode}:${errorResponse?.reasonPhrase}")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            mTitle = view?.title

            //兼容 第一次加载页面标题栏出现url
            mTitle = if (mTitle.isNullOrEmpty()) getString(R.string.tqy) else {
                if (mTitle!!.startsWith("http://")) getString(R.string.tqy)
                else if (mTitle!!.startsWith("https://")) getString(R.string.tqy) else mTitle
            }
            title_view.setTitleContent(mTitle)
        }
    }

}
