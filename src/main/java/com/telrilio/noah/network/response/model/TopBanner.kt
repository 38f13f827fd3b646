/*
 * Immutable title and content pair; both default to null, and equality compares both.
 */
package com.telrilio.noah.network.response.model

data class TopBanner(val title: String? = null, val content: String? = null)
