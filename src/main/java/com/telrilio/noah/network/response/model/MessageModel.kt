/*
 * Describes one message for a multi-type list adapter: the itemType getter maps bizType to a view
 * type, so banner and anniversary messages can get their own layouts while every other message
 * uses the default type.
 */
package com.telrilio.noah.network.response.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *  消息
 */
class MessageModel : MultiItemEntity {
    var messageId: String? = null               //消息ID
    var bizType: String? = null              //业务类型 6的banner消息    7：周年庆运营页面
    var pushTime: String? = null            //推送时间
    var actionTypeKey: String? = null        //类型key 编码
    var actionTypeValue: String? = null    //类型名称
    var bizId: String? = null             //业务ID  去活动页面时参数
    var content: String? = null             //消息描述
    var isClick: String? = null              //是否可跳转
    var pageUrl: String? = null               //跳转链接
    var pageTitle: String? = null           //跳转页面标题
    var readType: Int = 0            //0未读   1已读
    var messageType: String? = null          //消息类别
    var title: String? = null
    var userPopUpStatus: String? = null          //用户内容弹窗状态：1：已点击，0：未点击
    var userPopUpId: String? = null  // 此字段主要区分退款是否弹窗
    override val itemType: Int
        get() {
            // Any bizType other than "6" or "7", including null, leaves the result at 0; for
            // example bizType "7" yields 2.
            var result = 0
            when (bizType) {
                "6" -> result = 1
                "7" -> result = 2
            }
            return result
        }
}
