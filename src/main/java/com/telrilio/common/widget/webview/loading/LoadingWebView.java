package com.telrilio.common.widget.webview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The library's WebView for its web pages.
 */
public class LoadingWebView extends WebView {

    public LoadingWebView(Context context) {
        super(context);
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
