/*
 * Eagerly built singleton. Its listener ignores unusable fixes and keeps the client running until
 * the first usable one arrives, then stops the client.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.telrilio.common.entries.Location
import com.telrilio.noah.entries.AppLocation
import com.telrilio.noah.modules.location.BaiDuLocation

/**
 * The other version's location holder: init asks the location client for one fix, which
 * LocationSaver caches and hands back through setLocation.
 */
class LocationManager private constructor() {

    private var current: AppLocation? = null

    fun init(context: Context) {
        // The application context keeps the client and saver from holding on to an Activity.
        val client = BaiDuLocation(context.applicationContext)
        val saver = LocationSaver(this, context.applicationContext)
        client.addListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Double.MIN_VALUE marks a missing fix.
                if (location != null && location.latitude != Double.MIN_VALUE && location.longitude != Double.MIN_VALUE) {
                    // Stopped before saving, so one init call requests no further fixes after the
                    // first usable one.
                    client.stop()
                    saver.onLocation(Location(location.latitude, location.longitude))
                }
            }
        })
        client.start()
    }

    fun setLocation(location: AppLocation) {
        current = location
    }

    companion object {
        private val instance = LocationManager()

        fun getInstance(): LocationManager = instance
    }
}
