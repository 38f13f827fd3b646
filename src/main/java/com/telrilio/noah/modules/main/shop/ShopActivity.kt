/*
 * Shows the shop page in a WebView, using a URL cached in preferences or, when none is cached, one
 * fetched by ShopPresenter.quickLogin, which answers through showShopUrl. showShopUrl chooses
 * between the error layout, another quick-login attempt and loading the page. When it loads the
 * page it installs the chrome client, download listener and URL-routing client, then caches the
 * URL. The routing client upgrades http links, sends Alipay and WeChat links to those apps, and
 * restarts quick login on the configured login URL.
 */
package com.telrilio.noah.modules.main.shop

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.InstallAppPromptDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.manager.AliPayManager
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.modules.webview.CommonWebChromeClient
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.SpUtils
import com.telrilio.noah.utils.WebViewUtils
import kotlinx.android.synthetic.main.activity_shop.*

class ShopActivity : BaseAppCompatActivity<BasePresenter<*>, ShopContract.View>(), ShopContract.View {

    // Returns a ShopPresenter, which is why initView and showShopUrl cast mPresenter to that type.
    override fun initPresenter(): BasePresenter<*>? = createPresenter()

    private var webChromeClient: CommonWebChromeClient? = null

    // Counts how often quick login answered with the login URL itself; the third such answer shows
    // the error layout instead of retrying.
    private var retryCount = 0

    override fun initView() {
        // WebView 初始化
        WebViewUtils.initSetting(webview)

        // 显示加载中...
        view_shop_loading.visibility = View.VISIBLE

        // 获取url
        val shopUrl = SpUtils.pref?.getString("KEY_SHOP_TOKEN_URL", "") ?: ""

        // With no cached URL, the presenter fetches one and answers through showShopUrl, and the
        // loading view shown above stays until then.
        if (shopUrl.isNullOrEmpty()) {
            (mPresenter as ShopPresenter?)?.quickLogin()
        } else {
            showShopUrl(shopUrl)
        }

        // 错误执行重试
        layout_web_error.clickWithTrigger {
            // 显示加载中...
            view_shop_loading.visibility = View.VISIBLE

            (mPresenter as ShopPresenter?)?.quickLogin()
        }

        title_view.setOnTitleBackListener { onBackPressed() }
        title_view.setOnTitleRightListener { finish() }
    }

    // Passes each activity result on to the chrome client once showShopUrl has created it; any
    // exception it throws is printed and dropped.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            webChromeClient?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_shop

    override fun showShopUrl(url: String?) {
        val noahCity = AppConfigManager.getInstance().shopLoginUrl()

        // A null or empty URL comes from a failed or bodiless quick login, and it swaps the
        // loading view for the error layout.
        if (url.isNullOrEmpty()) {
            view_shop_loading.visibility = View.GONE
            layout_web_error.visibility = View.VISIBLE
            webview.visibility = View.GONE
        } else {
            // 直接返回了快速登录的连接,如果尝试次数小于3次,再次尝试快速登录,否则展示错误布局
            if (!noahCity.isNullOrEmpty() && noahCity == url) {
                // The first and second matches raise retryCount to 1 and 2 and call quickLogin
                // again; the third raises it to 3 and shows the error layout.
                retryCount++
                if (retryCount < 3) {
                    (mPresenter as ShopPresenter?)?.quickLogin()
                } else {
                    view_shop_loading.visibility = View.GONE
                    layout_web_error.visibility = View.VISIBLE
                    webview.visibility = View.GONE
                }

                return
            }

            view_shop_loading.visibility = View.GONE
            layout_web_error.visibility = View.GONE
            webview.visibility = View.VISIBLE

            // This URL is also saved under KEY_SHOP_TOKEN_URL at the end of this branch, so the
            // next initView skips quick login.
            webview.loadUrl(url)

            webChromeClient = CommonWebChromeClient(this)
            webview.webChromeClient = webChromeClient!!
            // Hands each download URL to an external app that views it; if no app can take it, the
            // download is dropped without notice.
            webview.setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(downloadUrl: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val uri = Uri.parse(downloadUrl)
                    intent.data = uri
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            })

            webview.webViewClient = object : WebViewClient() {

                // Cancels the load on any SSL error instead of proceeding.
                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    handler?.cancel()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Reloads plain http links with the URL returned by httpsUrl and keeps the
                    // WebView from loading the original.
                    if (url.startsWith("http://")) {
                        view.loadUrl(url.httpsUrl())
                        return true
                    }

                    // Alipay links open in the Alipay app when it is installed; otherwise a dialog
                    // offers its install page. Failures are only logged, and the WebView never
                    // loads these links.
                    if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                        try {
                            if (AliPayManager.isInstallApk(mActivity!!)) {
                                val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                                startActivity(intent)
                            } else {
                                InstallAppPromptDialog(mActivity!!, getString(R.string.install_ali_apk_prompt)) {
                                    AliPayManager.goToInstallUrl(mActivity!!)
                                }.show()
                            }
                        } catch (e: Exception) {
                            Log.e("webview", "error " + e.message)
                        }

                        return true
                    }

                    // WeChat links go to WeChat when it is installed, or show a toast when it is
                    // not; the WebView never loads them.
                    if (url.startsWith("weixin:")) {
                        try {
                            if (WXManager.isWXAppInstalled()) {
                                val uri = Uri.parse(url)
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } else {
                                CToast.show(mActivity!!, R.string.wechat_is_uninstalled)
                            }
                        } catch (e: Exception) {
                            Log.e("webview", "error " + e.message)
                        }

                        return true
                    }

                    // The WebView does not load the configured quick-login URL; a new quick login
                    // is requested, and its result comes back through showShopUrl.
                    if (!noahCity.isNullOrEmpty() && noahCity == url) {
                        (mPresenter as ShopPresenter?)?.quickLogin()
                        return true
                    }

                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            // 如果登录成功则存储url
            SpUtils.pref?.edit()?.putString("KEY_SHOP_TOKEN_URL", url)?.apply()
        }
    }

    override fun onBackPressed() {
        // Steps back through the page history first, and the activity closes only when there is
        // none.
        if (webview != null && webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Passes this activity both as the RxAppCompatActivity and as the view.
    protected fun createPresenter(): ShopPresenter = ShopPresenter(this, this)
}
