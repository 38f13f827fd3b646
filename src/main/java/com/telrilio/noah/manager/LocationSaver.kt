/*
 * Receives a location fix, keeps only its latitude and longitude in an AppLocation, caches that as
 * JSON in SpUtils, and then hands it to the owning LocationManager.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.alibaba.fastjson.JSON
import com.telrilio.common.entries.Location
import com.telrilio.common.ui.location.LocationCallback
import com.telrilio.common.ui.SpUtils
import com.telrilio.noah.entries.AppLocation

internal class LocationSaver(
        private val owner: LocationManager,
        private val context: Context) : LocationCallback {
    override fun onLocation(l: Location) {
        val location = AppLocation()
        location.latitude = l.latitude
        location.longitude = l.longitude
        val editor = SpUtils.get(context)
        // The cache is written and committed before owner.setLocation runs, so the stored JSON
        // already holds these coordinates when the owner is told.
        editor.put("key_location_cache_1", JSON.toJSONString(location))
        editor.commit()
        owner.setLocation(location)
    }
}
