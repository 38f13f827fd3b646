/*
 * Four String slots, each defaulting to empty text rather than null.
 */
package com.telrilio.noah.network.response.model

data class VIPImageLinkModel(val one: String = "", val two: String = "", val three: String = "", val four: String = "")
