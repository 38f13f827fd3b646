/*
 * Processes a version-check response: it hands the Version to VersionManager and cancels the
 * notification when actionType is 0. It then compares the response's JSON with the JSON cached
 * under key_version_cache. When they differ, the marker under key_notify_ignore_version is
 * removed. The new JSON is then cached for the next comparison.
 */
package com.telrilio.noah.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.NotificationUtils
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Version
import com.telrilio.noah.http.AppResponseParser

class VersionCallback(
    private val owner: VersionManager,
    private val context: Context
) : AppResponseParser<Version>() {

    override fun onSuccess(result: Version) {
        VersionManager.saveVersion(owner, result)
        if (result.actionType == 0) {
            NotificationUtils.cancel(VersionManager.notificationManager(context))
        }

        val sp = SpUtils.get(context)
        sp.key("key_version_cache")
        val lastVersion = sp.get(null) as String?
        val currentVersion = JSON.toJSONString(result)
        // A first run with no cache also counts as a change, since null never equals a JSON
        // string.
        if (!TextUtils.equals(lastVersion, currentVersion)) {
            // version 更新了
            // 清理掉之前的标记
            val ignoreSp = SpUtils.get(context)
            ignoreSp.key("key_notify_ignore_version")
            ignoreSp.remove()
        }
        val refreshSp = SpUtils.get(context)
        refreshSp.put("key_version_cache", currentVersion)
        refreshSp.commit()
    }

    override fun onError(error: HttpError) {

    }

}
