/*
 * Pretty-prints a JSON object or array string with two-space indentation, returning an empty
 * string for blank, unparsable or non-bracketed input.
 */
package com.telrilio.noah.network.log.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtil {

    /**
     * 格式化json字符串  成树结构
     */
    fun jsonFormat(jsonStr: String?): String {
        return try {
            // Trims control characters and spaces at both ends so the bracket checks see the first
            // real character.
            val jsonStr2 = jsonStr?.trim { it <= ' ' }
            if (jsonStr2.isNullOrEmpty()){
                return ""
            }else if(jsonStr2.startsWith("{")){
                val json = JSONObject(jsonStr2)
                json.toString(2)
            }else if(jsonStr2.startsWith("[")){
                val jsonArray = JSONArray(jsonStr2)
                jsonArray.toString(2)
            }else{
                return ""
            }
        }catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }
}
