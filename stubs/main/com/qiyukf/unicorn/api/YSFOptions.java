// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.YSFOptions (no registry serves it here):
// only the options the app sets.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
