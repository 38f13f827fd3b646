/*
 * Rounds through the printed decimal, so 2.675 becomes 2.68, where new BigDecimal(2.675) would
 * give 2.67. NaN or infinity throws NumberFormatException.
 */
package com.telrilio.noah.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What the formula calculators share: rounding a result to a number of decimal places, half up.
 */
public class BaseCalculator {

    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
