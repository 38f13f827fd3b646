/*
 * Checks a phone number against a pattern that must match the whole string, so spaces or a country
 * prefix make it fail.
 */
package com.telrilio.common.ui;

import android.text.TextUtils;

/**
 * Input checks.
 */
public class ValidateUtils {

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }
}
