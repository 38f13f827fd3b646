/*
 * Holds the signed-in user's profile as parsed by fastjson. Derived getters mask the ID number,
 * pick a display name and turn `statusCode` into a status label. The Key constants name the cached
 * user, the login account and the user name.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class User {

    public static final class Key {
        public static final String CACHE = "key_cache_user";
        public static final String ACCOUNT = "key_login_account";
        public static final String NAME = "key_user_name";
    }

    public String userId;
    public String phone;
    public String uuid;
    public String userName;
    public String inviteCode;
    public String headPicUrl;
    public int statusCode;
    public String userGender;
    public String isUserBirthday;
    public String showSkin;
    public String idCardNo;

    /**
     * The regex masks each word character that has eight word characters before it and four after
     * it. An 18-character id keeps its first 8 and last 4 characters and masks the 6 in between;
     * an id of 12 characters or fewer is returned unchanged.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getDesensitizationIdNumber() {
        if (TextUtils.isEmpty(idCardNo)) {
            return "";
        }
        return idCardNo.replaceAll("(?<=\\w{8})\\w(?=\\w{4})", "*");
    }

    /**
     * When `userName` is null or empty, `phone` must be non-null with at least seven characters.
     * The first three characters and everything from index 7 onward are kept, so an eleven-digit
     * number shows its first three and last four digits around " **** ".
     */
    @JSONField(serialize = false, deserialize = false)
    public String getShowName() {
        if (TextUtils.isEmpty(userName)) {
            return phone.substring(0, 3) + " **** " + phone.substring(7);
        }
        return userName;
    }

    /**
     * 1 gives 未认证 (unverified), 2 gives 认证失败 (verification failed) and 3 gives 审核中 (under review).
     * Every other code, including 0, gives 已认证 (verified).
     */
    @JSONField(serialize = false, deserialize = false)
    public String getStatusCodeDes() {
        if (statusCode == 1) {
            return "未认证";
        } else if (statusCode == 2) {
            return "认证失败";
        } else if (statusCode == 3) {
            return "审核中";
        }
        return "已认证";
    }
}
