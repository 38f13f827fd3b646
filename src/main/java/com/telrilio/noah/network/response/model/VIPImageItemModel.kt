/*
 * amount defaults to empty text and is never null; links may be null.
 */
package com.telrilio.noah.network.response.model

data class VIPImageItemModel(val amount: String = "", val links: List<VIPImageLinkModel>? = null)
