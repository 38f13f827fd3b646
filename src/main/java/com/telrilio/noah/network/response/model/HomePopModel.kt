package com.telrilio.noah.network.response.model

/**
 * 首页弹框
 */
data class HomePopModel
    (val userPopUpId: String?,
     val assistPopUpDTOList: List<HomePopDetailModel>?)
