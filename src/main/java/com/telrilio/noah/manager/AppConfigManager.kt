/*
 * Holds the server-sent list of key/value config items in one lazily created instance. It answers
 * lookups by scanning that list, and the first item with a matching key decides the answer.
 * Channel checks parse the item's value as a JSON array and compare each element's string form
 * with the app's channel. Until config is called, every lookup returns its default.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.telrilio.noah.network.response.model.AppConfigModel
import com.telrilio.noah.utils.AppUtils
import org.json.JSONArray

class AppConfigManager {

    companion object {

        @Volatile
        private var instance: AppConfigManager? = null

        fun getInstance(): AppConfigManager {
            if (instance == null) {
                synchronized(AppConfigManager::class) {
                    if (instance == null) {
                        instance = AppConfigManager()
                    }
                }
            }
            return instance!!
        }
    }

    private var appConfigList: List<AppConfigModel>? = null

    /**
     * The whole list is replaced, with no merging, so keys missing from the new list fall back to
     * defaults.
     */
    fun config(data: List<AppConfigModel>) {
        this.appConfigList = data
    }


    /**
     * 线上商城地址webUrl
     */
    fun shopLoginUrl(): String {
        // This returns an empty string when no list is set or no item has the key.
        if (!appConfigList.isNullOrEmpty()) {
            for (item in appConfigList!!) {
                if (item.key == "shopLoginUrl") {
                    return item.value
                }
            }
        }
        return ""
    }

    /**
     * 当前渠道是否在支持线上商城的Android渠道数组中
     */
    fun isSupportShopAndroidChannel(context: Context): Boolean {
        if (!appConfigList.isNullOrEmpty()) {
            for (item in appConfigList!!) {
                if (item.key == "supportShopAndroidChannel") {
                    try {
                        // For example, the value ["huawei","oppo"] with channel "oppo" returns
                        // true, while an empty array returns false.
                        val array = JSONArray(item.value)
                        for (index in 0 until array.length()) {
                            val value = array.get(index)
                            if (AppUtils.getChannel(context) == value.toString()) {
                                return true
                            }
                        }
                        return false
                    } catch (e: Exception) {
                        // The shop check defaults to false when the key is missing or its value is
                        // not a JSON array.
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * 开通VIP按钮 的Android渠道，未配置或解析失败时默认支持，否则根据配置的渠道数组判断
     */
    fun isSupportVIPAndroidChannel(context: Context): Boolean {
        if (!appConfigList.isNullOrEmpty()) {
            for (item in appConfigList!!) {
                if (item.key == "supportVIPAndroidChannel") {
                    try {
                        val array = JSONArray(item.value)
                        for (index in 0 until array.length()) {
                            val value = array.get(index)
                            if (AppUtils.getChannel(context) == value.toString()) {
                                return true
                            }
                        }
                        return false
                    } catch (e: Exception) {
                        // Unlike the shop check, a missing key or a malformed value here means the
                        // channel is supported.
                        return true
                    }
                }
            }
        }
        return true
    }

    /**
     * 是否展示VIP入口
     */
    fun isShowVIPEnter(context: Context): Boolean {
        // VIP users always see the entry, whatever their channel.
        return isSupportVIPAndroidChannel(context) || UserInfoManager.isVIP()
    }

}
