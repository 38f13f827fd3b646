/*
 * code, message and payUrl are non-null Strings that default to empty text.
 */
package com.telrilio.noah.network.response.model

data class VIPPayModel(val code: String = "", val message: String = "", val payUrl: String = "")
