/*
 * Shows a web page in a fragment under a top bar. onViewCreated registers the fragment as the top
 * bar's listener, sets up the WebView and loads the page. Back presses and the top bar's left
 * button step back through the WebView's history, and hiding the fragment pauses the WebView.
 */
package com.telrilio.noah.modules.main.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrilio.common.ui.WebViewUtils
import com.telrilio.common.widget.TopBar
import com.telrilio.noah.R
import com.telrilio.noah.api.TokenProvider
import com.telrilio.noah.modules.base.AppBaseFragment

class ShopFragment : AppBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragement_shop, container, false)
    }

    /**
     * Pauses the WebView while the fragment is hidden and resumes it when the fragment is shown
     * again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireView().findViewById<WebView>(R.id.webview).onPause()
        } else {
            requireView().findViewById<WebView>(R.id.webview).onResume()
        }
    }

    /**
     * The left top-bar button reuses the back logic, but onBack's result is ignored here, so the
     * button does nothing further when there is no page history.
     */
    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        onBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is the listener, which is how onLeftClick gets called.
        requireView().findViewById<TopBar>(R.id.topBar).setOnTopBarListener(this)
        requireView().findViewById<TopBar>(R.id.topBar).visibility = View.VISIBLE
        WebViewUtils.initWebView(view.context, requireView().findViewById(R.id.webview))
        requireView().findViewById<WebView>(R.id.webview).loadUrl(TokenProvider.getToken())
        requireView().findViewById<WebView>(R.id.webview).webViewClient = WebClient()
    }

    /**
     * Returns true only when it stepped back in the WebView history, so a false result leaves the
     * back press to the caller.
     */
    override fun onBack(): Boolean {
        var hasBack = false
        // The view?. check keeps this from throwing when the fragment has no view, for example
        // before onCreateView or after onDestroyView.
        if (view?.findViewById<WebView>(R.id.webview) != null && requireView().findViewById<WebView>(R.id.webview).canGoBack()) {
            requireView().findViewById<WebView>(R.id.webview).goBack()
            hasBack = true
        }

        return hasBack
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class WebClient : WebViewClient() {
        // Loads http(s) links in place; other schemes are swallowed
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The "http" prefix matches both http and https links.
            if (url.startsWith("http")) {
                view.loadUrl(url)
            }
            return true
        }
    }

    companion object {
        /**
         * Arguments are set to an empty Bundle.
         */
        fun newInstance(): ShopFragment {
            val args = Bundle()
            val fragment = ShopFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
