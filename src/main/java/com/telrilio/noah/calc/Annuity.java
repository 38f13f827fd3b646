/*
 * Annuity formulas in the spreadsheet style: payment per period, future value, and the interest
 * part of one period's payment, with a positive present value giving negative payments. The timing
 * argument (extra, flag, beginning) is 0 for payments at the end of each period and 1 for payments
 * at the start; the shorter methods fix defaults and delegate.
 */
package com.telrilio.noah.calc;

public class Annuity {
    public Annuity() {
    }

    public static double payment(double rate, int times, double pv, double fv) {
        return paymentWithTiming(rate, times, pv, fv, 0);
    }

    public static double paymentWithTiming(double rate, int times, double pv, double fv, int extra) {
        double negativeRate = -rate;
        double growth = Math.pow(1.0D + rate, (double) times);
        // Example: rate 0.01 over 12 periods with pv 1000 and fv 0 gives -0.01*1126.83/0.12683,
        // about -88.85. A rate of 0 makes this 0/0, which is NaN.
        return negativeRate * (growth * pv + fv) / (((double) extra * rate + 1.0D) * (Math.pow(1.0D + rate, (double) times) - 1.0D));
    }

    public static double paymentSimple(double rate, int times, double pv) {
        return payment(rate, times, pv, 0.0D);
    }

    public static double futureValue(double rate, int times, double pmt, double pv, int flag) {
        double result = -(pv * Math.pow(1.0D + rate, (double) times) + pmt * ((double) flag * rate + 1.0D) * (Math.pow(1.0D + rate, (double) times) - 1.0D) / rate);
        return result;
    }

    public static double remainingPrincipal(double rate, int per, int times, double pv, double pmt, int beginning) {
        // The balance after per-1 periods times rate is the interest of period per. Example: rate
        // 0.01, per 1, pv 1000 gives -1000*0.01 = -10. The pmt argument is passed on as the future
        // value.
        double result = futureValue(rate, per - 1, paymentWithTiming(rate, times, pv, pmt, beginning), pv, beginning) * rate;
        if (beginning == 1) {
            result /= 1.0D + rate;
        }

        return result;
    }

    public static double remainingPrincipalBasic(double rate, int per, int times, double pv, double pmt) {
        return remainingPrincipal(rate, per, times, pv, pmt, 0);
    }

    public static double remainingPrincipalDefault(double rate, int per, int times, double pv) {
        return remainingPrincipalBasic(rate, per, times, pv, 0.0D);
    }
}
