/*
 * Pages MessageModel entries together with a flag telling whether more exist.
 */
package com.telrilio.noah.network.response.model

class MessageInfoModel {
    var commonMessageInfos: List<MessageModel>? = null
    var isMore: Int? = 0              //是否有更多，0=无；1=有；
}
