/*
 * Keeps the latest version info from the server in a companion-level cache and decides whether the
 * installed app needs an update. fetchVersion stores the response body through setVersion.
 * getValidVersion drops entries that lack a url or version. needsUpdate compares the installed
 * versionName with the cached version and applies the global ignore flag only to actionType 1. The
 * instance is a lazily created singleton, but the cache lives in the companion, so every caller
 * reads the same value.
 */
package com.telrilio.noah.modules.update

import android.content.Context
import android.content.pm.PackageManager
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.response.model.VersionModel
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlin.LazyThreadSafetyMode

/**
 * 项目：noah
 */
class VersionUpdateManager private constructor() {
    companion object {
        private val instance: Lazy<VersionUpdateManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VersionUpdateManager() }

        fun getInstance(): VersionUpdateManager {
            return instance.value
        }

        fun setVersion(model: VersionModel?) {
            cachedVersion = model
        }

        /**
         * Stays null until fetchVersion succeeds with a body or setVersion is called.
         */
        private var cachedVersion: VersionModel? = null

    }

    /**
     * Only a response with a body replaces the cache. An error leaves the earlier cached value in
     * place.
     */
    fun fetchVersion(rxActivity: RxAppCompatActivity) {
        XCYPApi.getService(rxActivity)
            .getVersionInfo()
            .execute(rxActivity) {
                onNext { version ->
                    if (version.hasBody) {
                        setVersion(version.body!!)
                    }
                }

                onError {
                }
            }
    }

    /**
     * Returns null when nothing is cached or when url or version is null or empty.
     */
    fun getValidVersion(): VersionModel? {
        val version = cachedVersion
        if (version?.url.isNullOrEmpty() || version?.version.isNullOrEmpty()) {
            return null
        }
        return version ?: null
    }

    fun ignoreUpdate() {
        AppGlobalStatusManager.ignoreVersionUpdate = true
    }

    /**
     * Returns false when there is no valid version or actionType is neither 1 nor 2. Type 1 can be
     * silenced by ignoreUpdate. Type 2 returns true whenever the server version is newer.
     */
    fun needsUpdate(context: Context): Boolean {
        val currentVersion = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionName
        val current = getValidVersion()
        when (current?.actionType) {
            1 -> if (compareVersions(currentVersion, current.version
                    ?: "") < 0 && !AppGlobalStatusManager.ignoreVersionUpdate) {
                return true
            }
            2 -> if (compareVersions(currentVersion, current.version
                    ?: "") < 0) {
                return true
            }
        }
        return false
    }

    /**
     * Each dot-separated part is cut to its leading digits, and a part without them counts as 0,
     * so "1.2.3-beta" becomes [1,2,3]. Compared with "1.10", 2 < 10 gives -1.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        val version1 = version1.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val version2 = version2.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        var result = 0
        for (i in version1.indices) {
            if (i >= version2.size) return 1 // version1 is greater because it has more parts
            if (version1[i] > version2[i]) {
                return 1
            } else if (version1[i] < version2[i]) {
                return -1
            }
        }
        // equal common prefix: the version with more parts counts as the newer version
        if (version1.size > version2.size) {
            result = 1
        } else if (version1.size < version2.size) {
            // Installed "1.2" against server "1.2.0" gives -1, so needsUpdate reports an update.
            result = -1
        }
        return result
    }
}
