/*
 * Holds a personal profile from JSON: work, marital status, education, three contacts and city,
 * each stored as a string. Alongside these are lists of key/value options for the choice fields.
 * The static getCurrentInfo finds the option whose key matches a stored string, which maps a
 * chosen value back to its entry.
 */
package com.telrilio.noah.entries.result;

import android.text.TextUtils;

import java.util.List;

public class PersonInfoStruct {

    public String organizationAddress;
    public String organizationPhone;
    public String residentialAddress;

    public String workType;
    public String industry;
    public String workOrganization;

    public String maritalStatus;
    public String contactName;
    public String contactPhone;
    public String contactRelation;

    public String usuallyContactName;
    public String usuallyContactPhone;
    public String usuallyContactRelation;

    public String moreContactName;
    public String moreContactPhone;
    public String moreContactRelation;

    public String edu;
    public List<KeyValue> eduEnum;
    public List<KeyValue> contactRelationEnum;
    public List<KeyValue> workTypeEnum;
    public List<KeyValue> industryEnum;
    public List<KeyValue> maritalStatusEnum;
    public List<KeyValue> usuallyContactRelationEnum;
    public List<KeyValue> moreContactRelationEnum;

    public String cityName;
    public String cityCode;
    public String remindMessage;

    /**
     * Does a linear search that returns the first entry whose key equals the given key. An empty
     * or null key, a null or empty list, or no match all give null. TextUtils.equals lets entries
     * with a null key simply not match.
     */
    public static KeyValue getCurrentInfo(List<KeyValue> list, String key) {
        if (TextUtils.isEmpty(key) || list == null || list.isEmpty()) {
            return null;
        }
        for (KeyValue keyValue : list) {
            if (TextUtils.equals(keyValue.key, key)) {
                return keyValue;
            }
        }

        return null;
    }
}
