/*
 * hitBlackList can be set only inside this class; outside code can only read it, and it is null
 * until set.
 */
package com.telrilio.noah.network.response.model

class UserBlackListModel {
    var hitBlackList: Boolean? = null
        private set
}
