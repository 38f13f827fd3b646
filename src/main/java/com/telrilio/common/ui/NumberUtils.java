/*
 * Rounds a decimal string with BigDecimal and returns it with no exponent notation.
 */
package com.telrilio.common.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class NumberUtils {

    /**
     * 保留 scale 位小数（四舍五入）；requiredDigits 为 false 时去掉末尾的 0
     */
    public static String format(String number, int scale, boolean requiredDigits) {
        BigDecimal value = new BigDecimal(number).setScale(scale, RoundingMode.HALF_UP);
        if (!requiredDigits) {
            // "1.500" at scale 2 becomes 1.50 and then 1.5; "100" strips to 1E+2 but toPlainString
            // still prints 100.
            value = value.stripTrailingZeros();
        }
        return value.toPlainString();
    }
}
