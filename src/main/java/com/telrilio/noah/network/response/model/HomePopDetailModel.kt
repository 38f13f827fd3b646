package com.telrilio.noah.network.response.model

/**
 * Every field is a nullable String, and the flags hold text codes such as "1" and "2", so compare
 * them as strings. linkUrl alone is var and can be replaced after parsing.
 */
data class HomePopDetailModel
    (val createBy: String?,
     val createTime: String?,
     val isThereMessage: String?,//是否发送短信  1 发送  2 不发送
     val isValid: String?,//是否有效   1.有效  2.无效
     var linkUrl: String?,
     val messageInit: String?,//是否初次弹窗
     val messageOverdue: String?,//是否逾期弹窗
     val messageSuccess: String?,//是否已还款弹窗
     val popUpId: String?,// 任务编号
     val popUpIsClick: String?,//是否点击  1 是  2 否
     val popUpNeedShow: String?,//是否需要弹窗    1 是  2 否
     val popUpShowUrl: String?,//链接URL
     val popUpTitle: String?,//弹窗标题
     val popUpType: String?,//弹窗应用
     val sort: String?,//排序
     val termOfValidity: String?,//持续时间   分钟
     val updateBy: String?,
     val updateTime: String?,
     val jumpLogic: String?//action 1：跳转推荐产品页，跳转链接拼接了“jumpLogic=1”跳转申请页面，则直接跳转借款账单页
)
