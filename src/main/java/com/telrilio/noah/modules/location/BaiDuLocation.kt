/*
 * Wraps one Baidu LocationClient built in init with a fixed option set, then lets callers register
 * listeners and drive updates with start and stop. Results arrive only through registered
 * listeners, so a listener is added before start is called.
 */
package com.telrilio.noah.modules.location

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

class BaiDuLocation(context: Context) {

    /**
     * Assigned once in init; every method checks it for null before use.
     */
    private var client: LocationClient? = null

    init {
        synchronized(this) {
            if (client == null) {
                client = LocationClient(context)
                client?.locOption = createOption()
            }
        }
    }

    /**
     * Returns false only when no client exists; otherwise the listener is registered and true is
     * returned.
     */
    fun addListener(listener: BDAbstractLocationListener): Boolean = if (client != null) {
        client?.registerLocationListener(listener)
        true
    } else {
        false
    }

    fun removeListener(listener: BDAbstractLocationListener) {
        if (client != null) {
            client?.unRegisterLocationListener(listener)
        }
    }

    fun start() {
        synchronized(this) { if (client != null) client?.start() }
    }

    fun stop() {
        // Stops only a client that reports itself as started, so calling stop twice, or before
        // start, does nothing.
        synchronized(this) { if (client != null && client?.isStarted!!) client?.stop() }
    }

    /**
     * Builds the options applied once in init; a change here affects every BaiDuLocation created
     * afterwards.
     */
    private fun createOption(): LocationClientOption {
        val mOption = LocationClientOption()
        mOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //设置定位模式为高精度
        mOption.setCoorType("gcj02") //设置返回的定位结果坐标系
        mOption.setScanSpan(2000) //设置发起连续定位请求的间隔(ms)
        mOption.setIsNeedAddress(true) //设置需要地址信息
        //**
        // 设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，
        // 结果类似于“在北京天安门附近”
        //
        mOption.setIsNeedLocationDescribe(true)
        //**
        // 设置不需要设备方向结果
        //
        mOption.setNeedDeviceDirect(false)
        //**
        // 设置是否当GPS有效时按照1S1次频率输出GPS结果
        //
        mOption.setLocationNotify(false)
        //**
        // 定位SDK内部是一个SERVICE，并放到了独立进程。
        // * 设置在stop的时候不杀死这个进程
        //
        mOption.setIgnoreKillProcess(true)
        mOption.setIsNeedLocationDescribe(true)
        //**
        // 需要周边POI信息，可以在BDLocation.getPoiList里得到
        //
        mOption.setIsNeedLocationPoiList(true)
        //**
        // 设置使用gps
        //
        mOption.setOpenGps(true)
        mOption.SetIgnoreCacheException(false)
        mOption.setIsNeedAltitude(false)
        return mOption
    }
}
