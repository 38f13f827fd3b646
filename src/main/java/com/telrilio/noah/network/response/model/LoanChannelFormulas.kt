/*
 * Immutable data class of three nullable strings, all defaulting to null.
 */
package com.telrilio.noah.network.response.model

data class LoanChannelFormulas(
    val formulaStatus: String? = null,
    val value: String? = null,
    val key: String? = null
)
