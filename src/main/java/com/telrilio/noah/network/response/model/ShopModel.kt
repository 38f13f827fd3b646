/*
 * Pairs a token with a URL, both defaulting to empty strings.
 */
package com.telrilio.noah.network.response.model

data class ShopModel(
        val token: String = "",
        val url: String = ""
)
