/*
 * Stores and reads typed values in one private SharedPreferences file, which init must open first.
 * Until then, writes are silently skipped and reads return null. String and primitive values use
 * the matching preference type, and anything else is stored by Gson as a JSON string.
 */
package com.telrilio.noah.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

object SpUtils {

    /**
     * This is public because the inline getData reads it from the caller's code.
     */
    var pref: SharedPreferences? = null

    fun init(ctx: Context) {
        pref = ctx.getSharedPreferences("share_main_date", Context.MODE_PRIVATE)
    }

    /**
     * 保存数据
     */
    fun <T> putData(key: String, data: T) {
        return pref?.let { pref ->
            val edit = pref.edit()
            when (data) {
                is String -> edit.putString(key, data)
                is Boolean -> edit.putBoolean(key, data)
                is Int -> edit.putInt(key, data)
                is Long -> edit.putLong(key, data)
                is Float -> edit.putFloat(key, data)
                else -> edit.putString(key, Gson().toJson(data))
            }.apply()
        } ?: Unit
    }

    /**
     * 获取数据
     * @param key
     * @param data 默认值
     */
    inline fun <reified T> getData(key: String, data: T): T? {
        val pref = pref ?: return null
        // The runtime type of the default chooses the getter, so a null default falls through to
        // the JSON branch.
        return when (data) {
            is String -> pref.getString(key, data)
            is Boolean -> pref.getBoolean(key, data)
            is Int -> pref.getInt(key, data)
            is Long -> pref.getLong(key, data)
            is Float -> pref.getFloat(key, data)
            else -> {
                val json = pref.getString(key, "")
                // A missing or empty JSON string returns null rather than the default.
                if (json.isNullOrEmpty()) return null
                return Gson().fromJson(json, T::class.java)
            }
        } as T
    }

    fun remove(key: String) {
        pref?.edit()?.remove(key)?.apply()
    }

}
