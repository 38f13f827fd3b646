/*
 * Holds half-year and yearly entries, and either may be null.
 */
package com.telrilio.noah.network.response.model

data class VIPImageModel(val halfYear: VIPImageItemModel? = null, val year: VIPImageItemModel? = null)
