/*
 * Immutable key-value pair whose key and value both default to empty strings.
 */
package com.telrilio.noah.network.response.model

data class AppConfigModel(
    val key: String = "",
    val value: String = ""
)
