/*
 * Shows one web page in a WebView under a title bar. initNecessaryData reads the title and URL
 * from the launching intent, and initViews uses them. WebClient flags a failed load of the main
 * page, and onBackPressed reads that flag to choose between going back in web history and leaving
 * the activity. Pause and resume are passed on to the WebView.
 */
package com.telrilio.noah.modules.base

import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrilio.common.ui.WebViewUtils
import com.telrilio.common.widget.TopBar
import com.telrilio.common.widget.webview.loading.LoadingWebView
import com.telrilio.noah.R
import kotlinx.android.synthetic.main.activity_only_web.*

class OnlyWebActivity : AppBaseActivity() {

    private var titleString: String? = null

    private var url: String? = null
    // Set once the main frame fails to load; back then leaves the page instead of going back in history
    private var hasLoadError: Boolean = false

    // Example: after the user opens a second page, back returns to the first. If a main page
    // failed to load, back closes the activity even though history exists.
    override fun onBackPressed() {
        if (web != null && web.canGoBack() && !hasLoadError) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_only_web)
    }

    override fun onPause() {
        super.onPause()
        web.onPause()
    }

    override fun onResume() {
        super.onResume()
        web.onResume()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        val args = intent
        // Either extra may be missing, which leaves its field null.
        titleString = args.getStringExtra("key_title")
        url = args.getStringExtra("key_content")
    }

    override fun initViews() {
        super.initViews()
        val topBar: TopBar = findViewById(R.id.top_bar)
        topBar.setOnTopBarListener(this)
        topBar.setText(titleString)
        WebViewUtils.initWebView(this, web)
        web.loadUrl(url)
        web.webViewClient = WebClient()
        web.setDownloadListener(OnlyWebDownloadListener(this))
    }

    private inner class WebClient : WebViewClient() {
        /**
         * Only main-frame failures count, so a broken image or script on a page that loaded keeps
         * back in history. Nothing clears the flag afterwards.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (request != null) {
                if (request.isForMainFrame) {
                    hasLoadError = true
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (request != null) {
                if (request.isForMainFrame) {
                    hasLoadError = true
                }
            }
        }

        /**
         * Loads each link in this same WebView and returns true, so the WebView does not also
         * handle that navigation.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
