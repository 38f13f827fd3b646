/*
 * Evaluates a text formula for an amount and a term. It substitutes $amount, strips whitespace and
 * replaces $per with the value of a second formula. It then replaces each FUNCTION(name:args) call
 * with the absolute value of cpm, pmt or ipmt computed through Annuity, and hands the rest to a
 * shared ExpressionParser. A failure in that chain sends the partly rewritten formula to
 * PowCalculator. calculate and calculateSimple set amount and term and the cpm branch reads them,
 * so evaluateFunction relies on one of those having run first.
 */
package com.telrilio.noah.calc;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaCalculator extends BaseCalculator {

    /**
     * Group 1 is the function name (word characters, so a pow call FUNCTION(base,'pow:',exponent)
     * is left in place, fails the parser and goes to PowCalculator) and group 2 the comma-separated
     * arguments. The lazy match stops at the first ')', so an argument cannot contain parentheses.
     */
    private static Pattern functionPattern = Pattern.compile("FUNCTION\\((\\w+):(.*?)\\)");
    /**
     * Static, so every instance and every call shares one parser and its stacks.
     */
    private static ExpressionParser parser = new ExpressionParser();

    static int sequence = 0;
    private double amount = 0.0D;
    private int term = 0;

    public static String getFunctionName(Matcher matcher) {
        return matcher.group(1);
    }

    public static String getMatchText(Matcher matcher) {
        return matcher.group(0);
    }

    public double calculate(String amountText, String termText, String formula, String perFormula) {
        if (TextUtils.isEmpty(amountText)) {
            return 0.0D;
        } else {
            // termText must be an integer string. A parse failure here is outside the try and
            // propagates to the caller.
            this.amount = Double.parseDouble(amountText);
            this.term = Integer.parseInt(termText);

            try {
                formula = formula.replaceAll("\\$amount", amountText);
                formula = formula.replaceAll("\\s", "");
                // $per is expanded after whitespace is stripped, using calculateSimple, which sets
                // amount and term again to the same values.
                formula = formula.replaceAll("\\$per", String.valueOf(this.calculateSimple(amountText, termText, perFormula)));
                Matcher matcher = functionPattern.matcher(formula);

                // The matcher keeps scanning the text it was built on, while replace rewrites
                // every identical call in the working string. A repeated call is computed again
                // but finds nothing left to replace.
                while (matcher.find()) {
                    // The absolute value keeps a '-' out of the substituted number, which the
                    // parser would read as a binary operator.
                    double value = Math.abs(this.evaluateFunction(getFunctionName(matcher), getArgs(matcher)));
                    formula = formula.replace(getMatchText(matcher), String.valueOf(value));
                }

                return parser.evaluate(formula);
            } catch (Exception e) {
                e.printStackTrace();
                // The argument order here is amount, formula, term.
                return (new PowCalculator()).calculate(amountText, formula, termText);
            }
        }
    }

    public static String getArgs(Matcher matcher) {
        return matcher.group(2);
    }

    public double calculateSimple(String amountText, String termText, String formula) {
        if (TextUtils.isEmpty(amountText)) {
            return 0.0D;
        } else {
            this.amount = Double.parseDouble(amountText);
            this.term = Integer.parseInt(termText);
            String expression = formula.replaceAll("\\$amount", amountText);
            expression = expression.replaceAll("\\s", "");

            double value;
            // No try guards this loop, so a failing function call propagates to the caller; from
            // calculate it reaches that method's catch.
            for (Matcher matcher = functionPattern.matcher(expression); matcher.find(); expression = expression.replace(getMatchText(matcher), String.valueOf(value))) {
                value = Math.abs(this.evaluateFunction(getFunctionName(matcher), getArgs(matcher)));
            }

            try {
                return parser.evaluate(expression);
            } catch (Exception e) {
                // A pow call is left for PowCalculator, as in calculate.
                return (new PowCalculator()).calculate(amountText, expression, termText);
            }
        }
    }

    public double calculateRepayment(double principal, double yearRate, int periods, double factor) {
        double interest = 0.0D;

        for (int period = 1; period <= periods; ++period) {
            // Sums the interest of each period, taken from Annuity at the monthly rate
            // yearRate/12. Example: 1200 at 0.12 over 12 periods totals about 79.42, so a factor
            // of 1 gives 1279.42.
            interest += Math.abs(Annuity.remainingPrincipalDefault(yearRate / 12.0D, period, periods, principal));
        }

        return round((principal + interest) * factor, 2);
    }

    public double evaluateFunction(String name, String args) {
        byte index = -1;
        // The hash switch only narrows the name and equals confirms it. Any other name leaves
        // index at -1 and yields 0.
        switch (name.hashCode()) {
            case 98720:
                if (name.equals("cpm")) {
                    index = 0;
                }
                break;
            case 111127:
                if (name.equals("pmt")) {
                    index = 1;
                }
                break;
            case 3239182:
                if (name.equals("ipmt")) {
                    index = 2;
                }
        }

        String[] params;
        double result;
        switch (index) {
            case 0:
                params = args.split(",");
                // cpm args are 'yearRate,factor', read as plain numbers rather than expressions,
                // with the stored amount and term.
                result = this.calculateRepayment(this.amount, Double.parseDouble(params[0]), this.term, Double.parseDouble(params[1]));
                break;
            case 1:
                params = args.split(",");
                // pmt args are rate, periods and present value, each evaluated as an expression.
                // periods is truncated to int.
                result = Annuity.paymentSimple(parser.evaluate(params[0]), (int) parser.evaluate(params[1]), parser.evaluate(params[2]));
                break;
            case 2:
                params = args.split(",");
                // ipmt gives the interest of period 1 only and takes the same three arguments as
                // pmt.
                result = Annuity.remainingPrincipalDefault(parser.evaluate(params[0]), 1, (int) parser.evaluate(params[1]), parser.evaluate(params[2]));
                break;
            default:
                result = 0.0D;
        }

        return result;
    }
}
