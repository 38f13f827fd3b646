/*
 * Everything is set up in init, which reads VersionManager's version once. A later change there
 * does not reach a dialog that is already built. With no version held, the message and link are
 * null and the dialog stays cancelable.
 */
package com.telrilio.noah.ui.widget.dialog.version

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.telrilio.common.ui.SpUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.Version
import com.telrilio.noah.manager.VersionManager

/**
 * Offers the version VersionManager holds: update opens its download link; an optional update can
 * be ignored (remembered for that version), a forced one cannot be dismissed.
 */
class VersionDialog(activity: Activity) : AlertDialog(activity) {

    init {
        val version = VersionManager.getInstance().version
        setTitle(R.string.version_new_title)
        setMessage(version?.content)
        // Only an explicit force flag blocks cancel; a null version counts as optional.
        setCancelable(version?.isForceUpdate != true)
        setButton(BUTTON_POSITIVE, context.getString(R.string.version_update_now)) { _, _ ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version?.url)))
        }
        if (version?.isForceUpdate != true) {
            // The ignored version string is saved under Version.Key.IGNORE_VERSION.
            setButton(BUTTON_NEGATIVE, context.getString(R.string.version_ignore)) { _, _ ->
                SpUtils.get(context).put(Version.Key.IGNORE_VERSION, version?.version).commit()
            }
        }
    }
}
