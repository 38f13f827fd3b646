/*
 * Ignores user agent, disposition, MIME type and length, and launches a view intent for the url
 * alone; when no app can open it, the ActivityNotFoundException is swallowed and nothing happens.
 */
package com.telrilio.noah.modules.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Hands a download the page starts to an outside app (ACTION_VIEW on its url).
 */
class OnlyWebDownloadListener(private val activity: Activity) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
