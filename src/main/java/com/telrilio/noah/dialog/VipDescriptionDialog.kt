/*
 * Shows the VIP description web page in a top-aligned dialog with a close icon. onActivityBound
 * makes the window focusable and cancelable and sets its size. show() configures the WebView
 * through WebViewUtils, loads the page, and shows the WebView once loading finishes.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.utils.WebViewUtils

/**
 * VIP 说明
 */
class VipDescriptionDialog(activity: Activity) :
    BaseDialog(activity, R.layout.dialog_vip_description) {
    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // Clearing these two flags lets the window take focus and the input method, so the web
        // content can receive keyboard input.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.attributes?.apply {
            // Uses 85% of the screen width; for example, 1080 px gives 918.
            width = (ScreenUtils.getCurrentScreenWidth(activity) * 0.85).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP
        }?.let { window?.attributes = it }
    }

    override fun show() {
        super.show()

        findViewById<WebView>(R.id.webview).also { webView ->
            WebViewUtils.initSetting(webView)
            // Color 0 is transparent, so the dialog background shows through the page.
            webView.setBackgroundColor(0)
        }
        findViewById<WebView>(R.id.webview).apply {
            loadUrl("https://h5.example/#/template/common/index?id=61922fc92d700644dcd87a4b")
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    this@VipDescriptionDialog.findViewById<WebView>(R.id.webview).apply {
                        // Set to VISIBLE only when a page load completes.
                        visibility = View.VISIBLE
                    }
                    super.onPageFinished(view, url)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }

    }
}
