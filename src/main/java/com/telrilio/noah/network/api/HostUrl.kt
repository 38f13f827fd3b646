/*
 * Keeps the current API and buried-point hosts as mutable singleton state, read through the two
 * getters and replaced through the two setters.
 */
package com.telrilio.noah.network.api

import com.telrilio.noah.modules.env.EnvUtil

/**
 * The hosts the API and the buried points are sent to. Their first values come from the system
 * properties "noah.host" and "noah.host.buried" (a run or a test points them at its server), else
 * from the online environment; the splash's host switch and the env screen change them later.
 */
object HostUrl {

    private var host: String = System.getProperty("noah.host") ?: EnvUtil.envConfigs.getValue(1)[1]

    /**
     * The buried host falls back to noah.host before the environment table, so setting that one
     * property moves both hosts.
     */
    private var hostBuried: String = System.getProperty("noah.host.buried") ?: System.getProperty("noah.host")
    ?: EnvUtil.envConfigs.getValue(1)[2]

    /**
     * Read on each call, so a Retrofit built after a switch uses the new host; one already built
     * keeps its old base URL.
     */
    val currentHost: String get() = host

    val currentHostBuried: String get() = hostBuried

    fun setCurrentHost(host: String) {
        this.host = host
    }

    fun setCurrentHostBuried(host: String) {
        hostBuried = host
    }
}
