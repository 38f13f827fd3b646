/*
 * Read-only wrapper around a nullable list of ContentList entries.
 */
package com.telrilio.noah.network.response.model

class NotifyInfo {
    val contentList : List<ContentList>? = null
}
