/*
 * Builds a package URI from the activity's package name and starts the app-details settings
 * screen. It returns at once, and nothing reports back what the user changed.
 */
package com.telrilio.noah.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开本应用的系统设置页(应用详情),用户在那里自行开关权限
 */
object PermissionSetting {

    @JvmStatic
    fun openSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
