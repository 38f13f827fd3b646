/*
 * Both nullable fields start null; private setters make them read-only outside.
 */
package com.telrilio.noah.network.response.model

class HomeNotifyModel {
    var auditInfo: AuditInfo? = null
        private set
    var notifyInfo: NotifyInfo? = null
        private set
}
