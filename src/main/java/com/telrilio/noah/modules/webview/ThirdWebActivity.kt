/*
 * Shows a web page in a WebView, taking its URL, title text and whether to hide the title bar from
 * the launching intent's extras. initView reads the extras and calls init, which configures the
 * WebView, starts loading and installs WebClient and a CommonWebChromeClient. WebClient upgrades
 * http links, hands Alipay and WeChat links to their apps, and shows layout_web_error when the
 * main page fails to load. Tapping that layout hides it and reloads. Activity results and
 * lifecycle calls are passed on to the chrome client and the WebView.
 */
package com.telrilio.noah.modules.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AliPayManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.UriUtils
import com.telrilio.noah.utils.WebViewUtils
import kotlinx.android.synthetic.main.activity_web_third.*

class ThirdWebActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>() , BaseContract.IView{

    private var webChromeClient: CommonWebChromeClient? = null
    private var mTitleString: String = ""
    private var mUrl: String = ""

    private var mOnErrorUrl: Boolean = false

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_web_third
    }

    override fun initView() {

        // If an extra is missing, the field falls back to an empty string, so mTitleString and
        // mUrl are never null.
        mTitleString = intent.getStringExtra(KEY_TITLE) ?: ""

        mUrl = intent.getStringExtra(KEY_URL) ?: ""

        val hideTitleView = intent.getBooleanExtra(KEY_HIDE_TITLE, false)
        if (hideTitleView) {
            title_view.visibility = View.GONE
        } else {
            title_view.visibility = View.VISIBLE
            title_view.setTitleContent(mTitleString)
        }
        init()

        // The reload passes mUrl through UriUtils.appendVersion, unlike the first load in init,
        // which uses the raw URL.
        layout_web_error.clickWithTrigger {
            layout_web_error.visibility = View.GONE
            //重新加载web
            web.loadUrl(UriUtils.appendVersion(mUrl))
        }

        title_view.setOnTitleBackListener { onBackPressed() }
    }

    /**
     * 初始化web
     */
    private fun init() {
        WebViewUtils.initSetting(web)
        web.loadUrl(mUrl)
        web.webViewClient = WebClient(this)
        webChromeClient = CommonWebChromeClient(this)
        web.webChromeClient = webChromeClient
        // Downloads are offered to another app through an ACTION_VIEW intent. If no app can open
        // the URL, the exception is swallowed and nothing happens.
        web.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val uri = Uri.parse(url)
            intent.data = uri
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }


    /**
     * action
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Activity results go on to the chrome client, which handles file chooser results. Any
            // exception there is only printed.
            webChromeClient?.apply {
                //到这里处理文件
                if (webChromeClient != null) {
                    webChromeClient!!.onActivityResult(requestCode, resultCode, data)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 生命周期
     */
    override fun onResume() {
        super.onResume()
        web.onResume()
    }

    override fun onPause() {
        super.onPause()
        web.onPause()
    }

    override fun onBackPressed() {
        // Back first walks the WebView's history and leaves the activity only when there is no
        // earlier page.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    inner class WebClient(val context: Context) : WebViewClient() {
        /**
         * The checks run in order. An http link is loaded again as https, and the final return of
         * true keeps the WebView from also loading the http original. Alipay and WeChat links
         * always return true, so the WebView never tries to load them itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.i("ThirdWeb", "shouldOverrideUrlLoading url >> $url")
            //如果没有https改为https
            if (url.startsWith("http://")) {
                view.loadUrl(url.httpsUrl())
            }
            //如果是支付宝协议
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    if (AliPayManager.isInstallApk(context)) {
                        val uri = Uri.parse(url)
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } else {
                        (context as? Activity)?.let {
                            //提示安装
                            InstallAppPromptDialog(it, context.getString(R.string.install_ali_apk_prompt)) {
                                AliPayManager.goToInstallUrl(context)
                            }.show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ThirdWeb", "error " + e.message)
                }

                return true
            }

            //如果是微信协议
            if (url.startsWith("weixin:") || url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                try {
                    if (WXManager.isWXAppInstalled()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } else {
                        CToast.show(mActivity!!, R.string.wechat_is_uninstalled)
                    }
                } catch (e: Exception) {
                    Log.e("ThirdWeb", "error " + e.message)
                }
                return true
            }

            // A link containing the portal host closes this activity, but the return below still
            // decides whether the WebView loads it.
            if (url.contains("www.portal.example")) {
                this@ThirdWebActivity.finish()
            }

            return url.startsWith("http://") || super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only a failure of the top-level page shows the error layout; failed images or
            // scripts inside the page are ignored.
            if (request != null && request.isForMainFrame) {
                layout_web_error.visibility = View.VISIBLE
                mOnErrorUrl = true
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (request != null && request.isForMainFrame) {
                layout_web_error.visibility = View.VISIBLE
                mOnErrorUrl = true
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            Log.e("ThirdWeb", "onReceivedSslError $error")
            // Any certificate error cancels the request rather than proceeding, so such pages do
            // not load.
            handler?.cancel()
        }
    }

    companion object {
        /**
         * These are the intent extra keys read in initView. Callers must put the URL under
         * KEY_URL, whose value is "key_content".
         */
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_content"
        const val KEY_HIDE_TITLE = "key_hide_title"
    }
}
