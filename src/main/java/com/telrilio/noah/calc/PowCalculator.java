/*
 * Replaces each FUNCTION(base,'pow:',exponent) call with base raised to exponent, then evaluates
 * the whole text with an ExpressionParser. A call whose middle part is not exactly 'pow:' in
 * single quotes is replaced by nothing. Any exception yields 0.
 */
package com.telrilio.noah.calc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PowCalculator extends BaseCalculator {
    /**
     * The lazy groups split at the first two commas and end at the first ')', so base cannot hold
     * a comma and exponent cannot hold ')'.
     */
    private static Pattern functionPattern = Pattern.compile("FUNCTION\\((.*?),(.*?),(.*?)\\)");
    private static ExpressionParser parser = new ExpressionParser();

    public double calculate(String amountText, String formula, String termText) {
        try {
            formula = formula.replaceAll("\\$amount", amountText);
            formula = formula.replaceAll("\\s", "");
            Matcher matcher = functionPattern.matcher(formula);
            StringBuffer buffer = new StringBuffer();

            String function;
            while (matcher.find()) {
                double base = parser.evaluate(matcher.group(1));
                function = matcher.group(2).trim();
                double exponent = parser.evaluate(matcher.group(3));
                String replacement = "";
                if (function.equals("'pow:'")) {
                    replacement = replacement + Math.pow(base, exponent);
                }
                matcher.appendReplacement(buffer, replacement);
            }

            matcher.appendTail(buffer);
            function = buffer.toString();
            return parser.evaluate(function);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0D;
        }
    }
}
