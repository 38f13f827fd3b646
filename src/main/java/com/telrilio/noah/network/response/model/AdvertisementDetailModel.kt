package com.telrilio.noah.network.response.model

/**
 * All fields are nullable with null defaults, so any of them may be absent from the response.
 */
data class AdvertisementDetailModel(
    val advertisementActionType: String? = null,//广告事件类型1:跳app页面
    val advertisementAppSkip: String? = null,//app跳转页面
    val advertisementClickUrl: String? = null,//广告跳转链接
    val advertisementIsClick: String? = null,//广告是否可点击 -1:不可点击 1:可点击
    val advertisementLinkTitle: String? = null,//是否显示广告跳转链接
    val advertisementUrl: String? = null//广告图片链接
)
