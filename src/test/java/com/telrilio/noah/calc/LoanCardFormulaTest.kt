/*
 * Works out a loan card's fee and total with FormulaCalculator: the fee comes from the interest
 * formula alone, and the total comes from the repayment formula with $per set to that fee.
 */
package com.telrilio.noah.calc

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The fee and total as the old loan card (LoanStatusNormalView.computeAmount) works them out. */
@RunWith(RobolectricTestRunner::class)
class LoanCardFormulaTest {

    private val interestFormula = "\$amount*0.05"
    private val repaymentFormula = "\$amount+\$per"

    @Test
    fun feeComesFromTheInterestFormulaAndTheTotalAddsItThroughPer() {
        val fee = FormulaCalculator().calculateSimple("2000", "6", interestFormula)
        val total = FormulaCalculator().calculate("2000", "6", repaymentFormula, interestFormula)
        // 2000 × 0.05 is a fee of 100, and 2000 + 100 is a total of 2100.
        assertEquals(100.0, fee, 1e-9)
        assertEquals(2100.0, total, 1e-9)
    }

    @Test
    fun theTermFeedsTheCpmTotal() {
        // 3 monthly payments at 1 %: 1000 principal, 20.07 interest in all
        val total = FormulaCalculator().calculate("1000", "3", "FUNCTION(cpm:0.12,1)", interestFormula)
        // Three payments of 340.02 at 1 % make 1020.07 in all.
        assertEquals(1020.07, total, 0.005)
    }

    @Test(expected = NumberFormatException::class)
    fun aFormulaPassedWhereTheTermGoesIsNoNumber() {
        // The formula sits where the term goes, and parsing it as a number throws.
        FormulaCalculator().calculateSimple("2000", interestFormula, repaymentFormula)
    }
}
