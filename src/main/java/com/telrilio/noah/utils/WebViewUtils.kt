/*
 * Configures a WebView for scripted, zoomable, uncached pages and attaches a JavaScript bridge to
 * it. initJsBridge applies initSetting before loading the URL, so the first load already runs with
 * these settings. It then builds the bridge with a chrome client, a handler that ignores incoming
 * messages, and empty callbacks.
 */
package com.telrilio.noah.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import com.telrilio.noah.modules.webview.CommonWebChromeClient
import com.telrilio.noah.view.web.WebViewJavascriptBridge

object WebViewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    fun initSetting(webview: WebView) {
        webview.settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true

            setSupportZoom(true)
            builtInZoomControls = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            // Every page load goes to the network instead of the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // mixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    fun initJsBridge(activity: Activity, webview: WebView, url: String): WebViewJavascriptBridge? {
        initSetting(webview)
        webview.loadUrl(url)
        webview.requestFocusFromTouch()
        val bridge = WebViewJavascriptBridge(activity, webview, CommonWebChromeClient(activity),
                object : WebViewJavascriptBridge.WVJBHandler{
                    // Incoming bridge messages are ignored and the callback is never invoked.
                    override fun handle(data: String?, callback: WebViewJavascriptBridge.WVJBResponseCallback?) {
                    }
                })
        bridge.setShouldOverrideUrlLoadingCallBack {
            false
        }
        bridge.setLoadFinishedCallback {
        }
        return bridge
    }
}
