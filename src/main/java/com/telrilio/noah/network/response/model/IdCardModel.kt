/*
 * Holds identity card fields as nullable strings and derives a readable validity period from the
 * start and end dates.
 */
package com.telrilio.noah.network.response.model

/**
 * 确认身份证model
 */
class IdCardModel {
    val address: String? = null
    val birth: String? = null
    val endDate: String? = null//身份证有效期-结束
    val fileId: String? = null

    val fileUrl: String? = null
    val isReality: String? = null
    val issue: String? = null//签发机关
    val name: String? = null//姓名
    val nationality: String? = null//民族
    val num: String? = null//身份证号码
    val sex: String? = null//性别
    val startDate: String? = null//身份证有效期-开始

    /**
     * An end date of 9999-01-01 means no expiry; otherwise the dates are joined, and a null date
     * prints as the text null.
     */
    val formatDate: String
        get() = if ("9999-01-01" == endDate) "长期有效" else "$startDate" + "至" + "$endDate"

}
