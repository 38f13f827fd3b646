/*
 * Answers whether a string is a bank card number by passing it unchanged to the shared string
 * helper.
 */
package com.telrilio.common.utils;

import com.telrilio.noah.extend.StringUtilKt;

/**
 * Bank card numbers.
 */
public class CardNumberUtils {

    /** A bank card number by the app's own rule (extend/StringUtil isBankCardNo). */
    public static boolean isValidCardNumber(String cardNumber) {
        return StringUtilKt.isBankCardNo(cardNumber);
    }
}
