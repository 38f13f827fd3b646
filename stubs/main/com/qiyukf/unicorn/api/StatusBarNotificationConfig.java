// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.StatusBarNotificationConfig (no registry
// serves it here): the app sets it with its defaults, so the bare type.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
