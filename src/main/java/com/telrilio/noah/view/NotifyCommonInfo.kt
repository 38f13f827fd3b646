package com.telrilio.noah.view

/**
 *    Desc: 通告消息展示数据
 */
data class NotifyCommonInfo(

    var type: Int = 0,

    var title: String? = "",

    var content: String? = "",

    var canClickable: Boolean = false,

    var url: String? = ""


)
