/*
 * Fetches the shared variable dictionary from the server and checks whether now falls inside the
 * daily payment window that dictionary defines. getQueryVariable has to run first: it hands the
 * model to PublicDictManager and persists it, and isValidTime then reads the server time and
 * window bounds back through PublicDictManager.
 */
package com.telrilio.noah.manager

import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.utils.SpUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.util.Calendar

object JuHeManager {

    /**
     * 获取新的全局变量
     */
    fun getQueryVariable(rxActivity: RxAppCompatActivity, onFinish: () -> Unit) {
        // The request is bound to rxActivity through execute, and onFinish runs only after a
        // response with a body, so an empty body or an error never triggers it.
        XCYPApi.getService(rxActivity).getQueryVariable().execute(rxActivity) {
            onNext {
                if (it.hasBody) {
                    //本地缓存
                    val any: Any? = it.body
                    PublicDictManager.instance.config(it.body!!)
                    // The model is already configured in memory, and it is stored as Gson JSON
                    // under publicDictCacheKey, which is the form getDictModel parses back when no
                    // in-memory model exists.
                    SpUtils.pref?.edit()?.let { editor ->
                        when (any) {
                            is String -> editor.putString(PublicDictManager.publicDictCacheKey, any)
                            is Boolean -> editor.putBoolean(PublicDictManager.publicDictCacheKey, any)
                            is Int -> editor.putInt(PublicDictManager.publicDictCacheKey, any)
                            is Long -> editor.putLong(PublicDictManager.publicDictCacheKey, any)
                            is Float -> editor.putFloat(PublicDictManager.publicDictCacheKey, any)
                            else -> editor.putString(PublicDictManager.publicDictCacheKey, Gson().toJson(any))
                        }.apply()
                    }
                    onFinish()
                }
            }
            onError {}
        }
    }

    /**
     * 验证当前是否在复呗支付服务时间段内
     *
     * @return <code>true</code>是  <code>false</code>不是
     */
    fun isValidTime(): Boolean {
        val currentTime = PublicDictManager.instance.getCurrentServerTime()
        val currentCalendar = Calendar.getInstance()
        if (!currentTime.isNullOrEmpty()) {
            currentCalendar.timeInMillis = currentTime.toLong()
        }
        var validStartTime = PublicDictManager.instance.getJuHePaymentValidStartTime() ?: ""
        var validEndTime = PublicDictManager.instance.getJuHePaymentValidEndTime() ?: ""

        // A missing or malformed window means no restriction, so the answer is true.
        if (validStartTime.isEmpty() || validEndTime.isEmpty()) {
            return true
        }
        val calendarStart = Calendar.getInstance()
        val calendarEnd = Calendar.getInstance()
        val startTimes = validStartTime.split(":")
        val endTimes = validEndTime.split(":")
        if (startTimes.size <= 1 || endTimes.size <= 1) {
            return true
        }
        //时分
        val startH = startTimes[0].toInt()
        // Bounds are "HH:mm" strings, so "09:00" and "21:30" give 9, 0 and 21, 30, and a
        // non-numeric part makes toInt throw.
        val startM = startTimes[1].toInt()
        val endH = endTimes[0].toInt()
        val endM = endTimes[1].toInt()

        //时分 设置
        calendarStart[Calendar.HOUR_OF_DAY] = startH
        calendarStart[Calendar.MINUTE] = startM
        calendarEnd[Calendar.HOUR_OF_DAY] = endH
        calendarEnd[Calendar.MINUTE] = endM

        // Both calendars keep today's date and only their hour and minute are replaced, and equal
        // times pass. With the window 09:00 to 21:30, 22:00 is after the end and gives false,
        // while 12:00 gives true.
        if (currentCalendar.before(calendarStart) || currentCalendar.after(calendarEnd)) {
            return false
        }
        return true
    }

}
