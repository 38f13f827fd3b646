/*
 * A dialog whose message is the wechat_public_content string with the app_name_prod name filled
 * in. Cancel only dismisses it. Submit copies that same name to the clipboard, tries to open the
 * WeChat app, and then dismisses the dialog whether or not the launch worked.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.toast.CToast

class WechatPublicDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_wechat_public) {
  override fun show() {
    super.show()
    findViewById<TextView>(R.id.message).text =
      context.getString(R.string.wechat_public_content, context.getString(R.string.app_name_prod))

    findViewById<Button>(R.id.cancel).clickWithTrigger {
      dismiss()
    }
    findViewById<Button>(R.id.submit).clickWithTrigger {
      adjustWindowLayout()
    }
  }

  /**
   * Despite its name, this changes no layout: it copies the name, launches the app and closes the
   * dialog.
   */
  private fun adjustWindowLayout() {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText(
      "wechatAccount",
      context.getString(R.string.app_name_prod)
    )
    // If the clipboard service is unavailable, the copy is skipped and the launch is still
    // attempted.
    if (clipboard != null) {
      clipboard.setPrimaryClip(clip)
    }

    // If the package is missing, the launch intent is null and starting it throws. Any exception
    // here shows the not-installed toast instead of crashing.
    try {
      val packageManager: PackageManager = context.packageManager
      val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm".trim { it <= ' ' })
      context.startActivity(intent)
    } catch (e: Exception) {
      CToast.show(context, R.string.wechat_is_uninstalled)
    }

    dismiss()
  }

}
