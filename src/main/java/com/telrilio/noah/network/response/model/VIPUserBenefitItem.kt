/*
 * Describes one benefit entry: amounts, display texts, icon URL, link and type, each a nullable
 * mutable string defaulting to null.
 */
package com.telrilio.noah.network.response.model

data class VIPUserBenefitItem(
    var amount: String? = null,
    var amountOrigin: String? = null,
    var amountReserved: String? = null,
    var briefSubtitle: String? = null,
    var iconUrl: String? = null,
    var subtitle: String? = null,
    var title: String? = null,
    var toUrl: String? = null,
    var type: String? = null
)
