/*
 * Holds a fixed table of environments and keeps the chosen one in shared preferences under
 * env_position. Switching pushes the chosen entry's hosts into HostUrl. Each entry is keyed by
 * position: index 0 is a label, index 1 is the main host, and index 2 is the host passed to
 * setCurrentHostBuried.
 */
package com.telrilio.noah.modules.env

import com.telrilio.noah.network.api.HostUrl
import com.telrilio.noah.utils.SpUtils

object EnvUtil {
    val envConfigs: LinkedHashMap<Int, Array<String>> = linkedMapOf(
        Pair(1, arrayOf("线上环境", "https://feserver.appservice.example/feserver/", "https://cmbackend.analytics.example/")),
        Pair(2, arrayOf("dev-01环境", "https://dev01-feserver.appservice.example/feserver/", "https://dev01-cmbackend.analytics.example/")),
        Pair(5, arrayOf("sit-01环境", "https://sit01-feserver.appservice.example/feserver/", "https://sit01-cmbackend.analytics.example/")),
        Pair(8, arrayOf("本地环境", "http://192.168.26.225:3600/feserver/", "http://192.168.26.174:3500/feserver/", "http://192.168.26.225:3600/feserver/"))
    )

    /**
     * True only when the last switchEnv call picked a position different from the stored one.
     */
    var hostChanged: Boolean = false

    private fun saveEnvPosition(position: Int) {
        SpUtils.pref?.edit()?.putInt("env_position", position)?.apply()
    }

    private fun loadEnvPosition(): Int {
        // Falls back to position 1 when preferences are unavailable or nothing has been saved.
        return SpUtils.pref?.getInt("env_position", 1) ?: 1
    }

    fun getCurrentHost(): String {
        return envConfigs[loadEnvPosition()]?.get(1) as String
    }

    private fun getBuriedHostUrl(position: Int): String {
        return envConfigs[position]?.get(2) as String
    }

    private fun getHostUrl(position: Int): String {
        return envConfigs[position]?.get(1) as String
    }

    private fun markHostChanged(position: Int) {
        hostChanged = position != loadEnvPosition()
    }

    fun switchEnv(position: Int) {
        HostUrl.setCurrentHost(getHostUrl(position))
        HostUrl.setCurrentHostBuried(getBuriedHostUrl(position))
        // This has to run before saveEnvPosition, or the comparison would always see the new value
        // and stay false. For example, with 2 stored, switchEnv(5) sets hostChanged true and saves
        // 5. A later switchEnv(5) leaves it false and writes nothing.
        markHostChanged(position)
        if (hostChanged) {
            saveEnvPosition(position)
        }
    }

    /**
     * Changes only the main host; the saved position and hostChanged stay as they are.
     */
    fun setHostUrl(hostUrl: String) {
        HostUrl.setCurrentHost(hostUrl)
    }
}
