/*
 * Performs one arithmetic step on two numbers given as text, uses BigDecimal for the step and
 * returns the result as a double. Text that is not a number throws NumberFormatException.
 */
package com.telrilio.noah.calc;

import java.math.BigDecimal;

public class DecimalOps {

    public static double add2(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).doubleValue();
    }

    public static double divide2(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Division keeps 16 decimal places with rounding mode 4, which is half-up. A zero divisor
        // throws ArithmeticException.
        return b1.divide(b2, 16, 4).doubleValue();
    }

    public static double multiply2(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }

    public static double subtract2(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }
}
