/*
 * Shows one web page under a top bar, with the title and address taken from intent extras. A
 * client on the web view marks main-frame load failures. Once that happens, back presses close the
 * screen instead of stepping through page history. Downloads go to whatever app can view the link.
 */
package com.telrilio.common.app.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrilio.common.R
import com.telrilio.common.ui.WebViewUtils
import com.telrilio.common.widget.TopBar
import com.telrilio.common.widget.webview.loading.LoadingWebView
import kotlinx.android.synthetic.main.activity_base_only_web.*

class OnlyWebActivity : BaseActivity() {

    private var title: String? = null
    private var url: String? = null
    // Set only by WebClient on a main-frame failure and never cleared in this class, so it stays
    // true for the rest of this screen.
    private var loadError: Boolean = false

    override fun onBackPressed() {
        // After a main-frame error, back leaves the screen even when the web view still has
        // history.
        if (web != null && web!!.canGoBack() && !loadError) {
            web!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_base_only_web)
    }

    override fun onPause() {
        super.onPause()
        web!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        web!!.onResume()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        val intent = intent
        // Missing extras leave title and url null.
        title = intent.getStringExtra("key_title")
        url = intent.getStringExtra("key_content")
    }

    override fun initViews() {
        super.initViews()
        // Reads title and url, so initNecessaryData must have filled them before this runs.
        val bar = findViewById<TopBar>(R.id.top_bar)
        bar.setOnTopBarListener(this)
        bar.setText(title)
        WebViewUtils.initWebView(this, web)
        web!!.loadUrl(url)
        web!!.webViewClient = WebClient()
        // Downloads are handed to an external app
        web!!.setDownloadListener { downloadUrl, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            // If no app can view the link, the exception is swallowed and the download tap does
            // nothing.
            try {
                startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    private inner class WebClient : WebViewClient() {

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            super.onReceivedError(view, request, e)
            // Only main-frame failures count; a broken image or script inside the page does not
            // change back behavior.
            if (request != null && request.isForMainFrame) {
                loadError = true
            }

        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, response)
            // HTTP error statuses, for example a 404 on the page itself, count the same as network
            // errors.
            if (request != null && request.isForMainFrame) {
                loadError = true
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every link loads in this same web view, and returning true stops the system from
            // opening it anywhere else.
            view.loadUrl(url)
            return true
        }
    }

    companion object
}
