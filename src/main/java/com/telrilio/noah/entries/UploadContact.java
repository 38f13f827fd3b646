/*
 * Collects one contact's name and accumulates its phone numbers into a single comma-separated
 * string through repeated addPhone calls.
 */
package com.telrilio.noah.entries;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.common.ui.StringUtils;

public class UploadContact {

    public String contactName;
    public String phone;

    /**
     * The first number, or any number added while `phone` is still null or empty, replaces the
     * field. Each later number is passed with the existing value and "," to StringUtils.join,
     * building a comma-separated list.
     */
    @JSONField(serialize = false, deserialize = false)
    public void addPhone(String phone) {
        if (TextUtils.isEmpty(this.phone)) {
            this.phone = phone;
        } else {
            this.phone = StringUtils.join(this.phone, ",", phone);
        }
    }

    /**
     * Quotes both fields and shows a null field as null.
     */
    @Override
    public String toString() {
        return "UploadContact{" +
                "contactName='" + contactName + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

}
