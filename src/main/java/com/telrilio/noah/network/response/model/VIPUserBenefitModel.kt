/*
 * Bundles a list of benefit entries with usage counts, expiry dates, savings, a status code, a
 * message and order links.
 */
package com.telrilio.noah.network.response.model

/**
 * benefitDtoList is the only non-null property and defaults to an empty list, so it can be
 * iterated without null checks.
 */
data class VIPUserBenefitModel(
    val benefitDtoList: List<VIPUserBenefitItem> = ArrayList(),
    var cardExpiryDate: String? = null,
    var code: String? = null,
    var currentAvailableCnt: String? = null,
    var currentCycleExpiredDate: String? = null,
    var currentPackageRemainDays: String? = null,
    var currentUsedCnt: String? = null,
    var message: String? = null,
    var saveTotal: String? = null,
    var toAllOrderUrl: String? = null,
    var toCancelOrderUrl: String? = null,
    var toSuccessOrderUrl: String? = null
)
