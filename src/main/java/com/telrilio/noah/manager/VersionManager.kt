/*
 * Holds one shared VersionManager. Its version is written only through saveVersion and read by
 * hasNewVersion, which checks in order: no version, already newest, forced, then ignored.
 */
package com.telrilio.noah.manager

import android.app.NotificationManager
import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.noah.entries.Version

/**
 * Keeps the last version the server reported (VersionCallback saves it) and tells whether it is
 * an update to offer: a forced one always, an optional one unless that version was ignored.
 */
class VersionManager private constructor() {

    var version: Version? = null
        private set

    fun hasNewVersion(context: Context): Boolean {
        val v = version ?: return false
        // Checked before the force flag, so an already-newest reply is never offered, even if it
        // is marked forced.
        if (v.actionType == Version.Key.STATUS_ALREADY_NEWEST) return false
        if (v.isForceUpdate) return true
        val sp = SpUtils.get(context)
        sp.key(Version.Key.IGNORE_VERSION)
        // Example: an ignored "2.1" against a server "2.2" gives true, while an ignored "2.2"
        // gives false.
        return sp.get(null) != v.version
    }

    companion object {
        private val instance = VersionManager()

        @JvmStatic
        fun getInstance(): VersionManager = instance

        fun saveVersion(owner: VersionManager, version: Version) {
            owner.version = version
        }

        fun notificationManager(context: Context): NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
