/*
 * Describes a splash advertisement: its detail model, its keep time as a string and its type, each
 * nullable.
 */
package com.telrilio.noah.network.response.model

data class SplashUrlModel(
        val advertisementDetail: AdvertisementDetailModel? = null,
        val advertisementKeepTime: String? = null,
        val advertisementType: String? = null //	广告类型
)
