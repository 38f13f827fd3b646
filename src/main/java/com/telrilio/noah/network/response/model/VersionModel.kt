/*
 * Response holder; an omitted actionType keeps 0, meaning no update.
 */
package com.telrilio.noah.network.response.model

/**
 * The newest app version: actionType 0 none, 1 optional update, 2 forced update.
 */
class VersionModel {
    var content: String? = null
    var url: String? = null
    var version: String? = null
    var actionType: Int = 0
}
