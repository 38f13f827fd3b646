/*
 * Serves a page's file input. It launches the system content chooser for any type and holds the
 * page's callback until the host activity forwards the result to onActivityResult. That method
 * answers the page once and then clears the callback, so each request gets exactly one answer.
 */
package com.telrilio.noah.modules.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 网页公共 WebChromeClient: 处理网页的文件选择(<input type="file">)。
 * 选择结果由宿主 Activity 的 onActivityResult 转给 [onActivityResult]。
 */
class CommonWebChromeClient(private val activity: Activity) : WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                   fileChooserParams: FileChooserParams?): Boolean {
        // 上一次未完成的选择先回一个空结果,否则网页不会再次弹出选择
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        return try {
            // Returning true tells the WebView the callback will be answered. If starting the
            // chooser throws, the callback is dropped and false tells the WebView it will not be
            // used.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER)
            true
        } catch (e: Exception) {
            this.filePathCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to the host and leave the held callback
        // untouched.
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return
        }
        // parseResult gives null for a cancelled or empty pick. That null still answers the page,
        // so it can open the chooser again.
        val result = FileChooserParams.parseResult(resultCode, data)
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
    }

    companion object {
        const val REQUEST_CODE_FILE_CHOOSER = 10001
    }
}
