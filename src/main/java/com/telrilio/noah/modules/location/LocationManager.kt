/*
 * Runs location requests through BaiDuLocation, caches the first valid fix as JSON in
 * SharedPreferences, and turns the cached coordinates into common request parameters via
 * CommonConfig. Only requestLocation writes the cache; hasCachedLocation and
 * addLocationCommonParams read it, so before a successful fix they see no cache and zero
 * coordinates. One instance is shared process-wide through getInstance.
 */
package com.telrilio.noah.modules.location

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.telrilio.noah.modules.bean.LocationBean
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.utils.SpUtils
import java.text.DecimalFormat

class LocationManager private constructor(private val context: Context) {


    companion object {
        @Volatile
        private var instance: LocationManager? = null

        /**
         * Double-checked locking on the volatile field; the context from the first call is kept
         * for the singleton's lifetime and later contexts are ignored.
         */
        fun getInstance(context: Context): LocationManager {
            if (instance == null) {
                synchronized(LocationManager::class) {
                    if (instance == null) {
                        instance = LocationManager(context)
                    }
                }
            }
            return instance!!
        }
    }


    private var baiDuLocation: BaiDuLocation? = null
    private var locationListener: BDAbstractLocationListener? = null

    private val cacheKey = "location_cache"

    /**
     * 定位
     */
    fun requestLocation(isSuccess: (Boolean) -> Unit) {
        // 已授予定位权限时才定位
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
            == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Each call builds a new client and replaces the stored client and listener; without
            // either location permission nothing runs and isSuccess is never invoked.
            val client = BaiDuLocation(context)
            baiDuLocation = client
            locationListener = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    // Double.MIN_VALUE in either coordinate counts as no fix; such results report
                    // false but leave the client running, so isSuccess can be called with false
                    // several times before a true.
                    if (location != null && location.longitude != Double.MIN_VALUE && location.latitude != Double.MIN_VALUE) {
                        val longitude = location.longitude
                        val latitude = location.latitude
                        val address = location.addrStr
                        val bean = LocationBean(longitude, latitude, address)
                        val pref = SpUtils.pref
                        if (pref != null) {
                            pref.edit().putString(cacheKey, Gson().toJson(bean)).apply()
                        }
                        isSuccess.invoke(true)
                        // Stopping and unregistering here ends updates after the first valid fix.
                        client.stop()
                        client.removeListener(this)
                    } else {
                        isSuccess.invoke(false)
                    }
                }
            }
            if (locationListener != null) {
                baiDuLocation?.addListener(locationListener!!)
                baiDuLocation?.start()
            }
        }
    }

    /**
     * 从本地读取定位缓存
     */
    private fun readCachedLocation(): LocationBean? {
        val pref = SpUtils.pref ?: return null
        val str = pref.getString(cacheKey, "")
        if (!str.isNullOrEmpty()) {
            return Gson().fromJson<LocationBean>(str, LocationBean::class.java)
        }
        return null
    }

    /**
     * 是否有本地缓存的定位
     */
    fun hasCachedLocation(): Boolean = readCachedLocation()?.longitude != null && readCachedLocation()?.latitude != null

    /**
     * 将经度，纬度加入公共参数
     */
    fun addLocationCommonParams() {
        // With no cache, each coordinate falls back to 0.0.
        val longitude = formatCoordinate(readCachedLocation()?.longitude ?: 0.0)
        val latitude = formatCoordinate(readCachedLocation()?.latitude ?: 0.0)
        CommonConfig.addCommonParam("longitude", longitude)
        CommonConfig.addCommonParam("latitude", latitude)
        // The combined value puts latitude first, e.g. latitude 39.9 and longitude 116.4 give
        // "39.9,116.4".
        CommonConfig.addCommonParam("longitudeLatitude", "$latitude,$longitude")
    }

    /**
     * 将经纬度格式化为string
     * 把 "," 替换为 "."
     */
    private fun formatCoordinate(coordinate: Double): String {
        // No grouping and up to 16 fraction digits; in a locale with a comma decimal separator
        // 116.40387 formats as "116,40387", which the replace turns back into "116.40387".
        val format = DecimalFormat("########.################")
        val string = format.format(coordinate)
        return if (string.isEmpty()) {
            ""
        } else string.replace(",", ".")

    }

}
