// Stand-in for NetEase Qiyu's com.qiyukf.unicorn.api.YSFUserInfo (no registry serves it here).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** The user's fields as a JSON array of {key, value} objects. */
    public String data;
}
