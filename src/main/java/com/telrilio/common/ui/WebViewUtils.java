/*
 * Applies one fixed set of WebView settings: JavaScript, window opening, UTF-8 text, high render
 * priority and database storage are always on, while the support flag switches wide viewport,
 * overview layout, DOM storage and zoom together. The two-argument form passes true.
 */
package com.telrilio.common.ui;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {
    public static void initWebView(Context context, WebView webView) {
        initWebView(context, webView, true);
    }

    public static void initWebView(Context context, WebView webView, boolean support) {
        // Resolves an app-private database path named webview, which is later handed to
        // setDatabasePath.
        String dbPath = context.getDatabasePath("webview").getPath();
        java.io.File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) externalCacheDir.getPath();
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(support);
        settings.setLoadWithOverviewMode(support);
        // 开启javascript功能
        settings.setJavaScriptEnabled(true);
        //设置JS可以自动开启windows对象
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置字符编码
        settings.setDefaultTextEncodingName("utf-8");

        //提高渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setDomStorageEnabled(support);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dbPath);

        // 页面支持缩放
        settings.setSupportZoom(support);
        settings.setBuiltInZoomControls(support);
        settings.setUseWideViewPort(support);
        // setMixedContentMode exists only from API level 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
