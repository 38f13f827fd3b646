package com.telrilio.noah.network.response.model

/**
  "channel":"TC",
  "channelApplyStatus":"ACCEPT | UNDER_WRITE | REJECTION",//申请结果:准入 | 审批中 | 拒绝
  "channelLoanApplyId":"070012150000070220",//如果有值取latest追踪详情接口
  "rejectionUserId":null //用户被拒用户id表示(第一次拒绝用户有值,其他取的最近拒绝的id)
 */
class CanApplyChannels{

    var channel : String? = null
    var channelApplyStatus:String? = null
    /**
     * When present, it is used to fetch the latest tracking details for this application.
     */
    var channelLoanApplyId:String? = null
    var rejectionUserId:String? = null
}
