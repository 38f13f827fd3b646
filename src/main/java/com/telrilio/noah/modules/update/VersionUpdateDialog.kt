/*
 * Shows an update prompt for the version cached in VersionUpdateManager, downloads the APK through
 * DownloadManager and opens the system installer when the download finishes. show() fills in the
 * message and uses actionType to decide whether the user may dismiss the prompt. The submit button
 * calls downloadApk, whose Observer swaps the operate buttons for a progress bar on each onNext
 * and brings them back on error or completion. The file from the latest onNext is kept in a local
 * that the observer captures, and onComplete passes it to installApk. Views are looked up with
 * findViewById on the dialog's content, so every callback works on the views show() set up.
 */
package com.telrilio.noah.modules.update

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.telrilio.noah.R
import com.telrilio.noah.modules.update.download.DownloadInfo
import com.telrilio.noah.modules.update.download.DownloadManager
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.ScreenUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 项目：noah
 */
class VersionUpdateDialog(private val activity: Activity) : Dialog(activity, R.style.BaseDialog) {
    /**
     * Before show() applies a version's actionType, the dialog can be cancelled.
     */
    init {
        setContentView(R.layout.dialog_version)
        setWindowLayout()
        setCancelable(true)
    }

    /**
     * Sets the width to 80% of the current screen width, so a 1080 px screen gives 864 px, with
     * height wrapping the content and the window centred. When window is null the safe calls skip
     * every change.
     */
    private fun setWindowLayout() {
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.width = (ScreenUtils.getCurrentScreenWidth(activity) * 0.8f).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
    }

    /**
     * Each show resets the view to the button state. When getValidVersion returns null because url
     * or version is missing, the dialog still appears, but no text or click listeners are set.
     */
    override fun show() {
        super.show()
        val version = VersionUpdateManager.getInstance().getValidVersion()
        version?.let {
            findViewById<LinearLayout>(R.id.ll_operate).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
            findViewById<TextView>(R.id.message).text = version.content
            // Type 1 is optional: cancel is visible and the user can dismiss the dialog. Type 2 is
            // forced: there is no cancel button and no back or outside-touch dismissal. Any other
            // value keeps the cancelable state left by init or an earlier show.
            when (version.actionType) {
                1 -> {
                    findViewById<Button>(R.id.cancel).visibility = View.VISIBLE
                    setCanceledOnTouchOutside(true)
                    setCancelable(true)
                }
                2 -> {
                    findViewById<Button>(R.id.cancel).visibility = View.GONE
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
            }
            // Sets the global ignore flag, so needsUpdate stops returning true for type 1 updates.
            findViewById<Button>(R.id.cancel).setOnClickListener {
                VersionUpdateManager.getInstance().ignoreUpdate()
                dismiss()
            }
            findViewById<Button>(R.id.submit).setOnClickListener {
                downloadApk(version.url)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun downloadApk(url: String?) {
        // A null or empty url shows an error toast and starts no download.
        if (url.isNullOrEmpty()) {
            CToast.show(activity, R.string.update_url_error)
            return
        }

        findViewById<TextView>(R.id.tv_current_progress).text = "0%"
        findViewById<TextView>(R.id.tv_total_progress).text = "100%"
        // The observer updates this on every onNext, so onComplete installs the file from the last
        // progress report.
        var showFile: File? = null
        DownloadManager.getInstance(context).download(url, object : Observer<DownloadInfo> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: DownloadInfo) {
                val progress = t.progress
                val total = t.total
                showFile = t.file
                findViewById<LinearLayout>(R.id.ll_operate).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.VISIBLE
                // Both values are cut to Int for the bar. The percent text uses integer division
                // on the raw values: 512000 of 1024000 gives 512000*100/1024000 = 50%.
                findViewById<ProgressBar>(R.id.progress).max = total.toInt()
                findViewById<ProgressBar>(R.id.progress).progress = progress.toInt()
                findViewById<TextView>(R.id.tv_current_progress).text = "${progress * 100 / total}%"
            }

            // Puts the buttons back so the user can press submit again to retry.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                findViewById<LinearLayout>(R.id.ll_operate).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress).progress = 0
                CToast.show(activity, R.string.update_url_error)
            }

            override fun onComplete() {
                findViewById<LinearLayout>(R.id.ll_operate).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress).progress = 0
                installApk(showFile)
            }
        })
    }

    /**
     * Does nothing when no file was reported or the file no longer exists.
     */
    private fun installApk(showFile: File?) {
        showFile ?: return
        if (!showFile.exists()) return
        val install = Intent(Intent.ACTION_VIEW)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = FileProvider.getUriForFile(context, "com.longloan.xinchengfenqi.fileProvider", showFile)
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            install.setDataAndType(data, "application/vnd.android.package-archive")
            // From O onward, if the app may not request package installs, a toast is shown, but
            // the installer activity is still started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val permission = context.packageManager
                        .canRequestPackageInstalls()
                if (!permission) {
                    CToast.show(context, "设置允许应用安装apk")
                }
            }
        } else {
            data = Uri.parse("file://$showFile")
            install.setDataAndType(data, "application/vnd.android.package-archive")
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(install)
    }
}
