package com.telrilio.noah.calc

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormulaCalculatorTest {

    @Test
    fun expressionsFollowPrecedenceAndParentheses() {
        val parser = ExpressionParser()
        assertEquals(14.0, parser.evaluate("2+3*4"), 1e-9)
        assertEquals(20.0, parser.evaluate("(2+3)*4"), 1e-9)
        assertEquals(3.0, parser.evaluate("10-4-3"), 1e-9)
        assertEquals(2.5, parser.evaluate("10/2/2"), 1e-9)
    }

    @Test
    fun pmtFormulaGivesTheMonthlyPaymentForTheAmount() {
        val payment = FormulaCalculator().calculate("1000", "12", "FUNCTION(pmt:0.01,12,\$amount)", "0")
        assertEquals(88.85, payment, 0.005)
    }

    @Test
    fun cpmFormulaAddsEveryPeriodsInterestToThePrincipal() {
        // 12 monthly payments of 88.8488 at 1 % a month: 66.19 interest in all
        val total = FormulaCalculator().calculate("1000", "12", "FUNCTION(cpm:0.12,1)", "0")
        assertEquals(1066.19, total, 1e-9)
    }

    @Test
    fun perIsTheValueOfThePerFormula() {
        val calculator = FormulaCalculator()
        assertEquals(100.0, calculator.calculateSimple("1000", "12", "\$amount/10"), 1e-9)
        assertEquals(1200.0, calculator.calculate("1000", "12", "\$amount+\$per*2", "\$amount/10"), 1e-9)
        assertEquals(0.0, calculator.calculate("", "12", "\$amount", "\$amount"), 0.0)
    }

    @Test
    fun powFunctionsAreExpandedAndAnythingUnparsableGivesZero() {
        assertEquals(1126.83, PowCalculator().calculate("1000", "FUNCTION(1.01,'pow:',12)*\$amount", "12"), 0.005)
        assertEquals(0.0, PowCalculator().calculate("1000", "\$amount*x", "12"), 0.0)
        // a division by zero midway leaves nothing behind for the next formula
        assertEquals(0.0, PowCalculator().calculate("1000", "\$amount/0+1", "12"), 0.0)
        assertEquals(1126.83, PowCalculator().calculate("1000", "FUNCTION(1.01,'pow:',12)*\$amount", "12"), 0.005)
        // a loan formula with a pow call reaches PowCalculator
        assertEquals(1126.83, FormulaCalculator().calculate("1000", "12", "FUNCTION(1.01,'pow:',12)*\$amount", "0"), 0.005)
        assertEquals(126.83, FormulaCalculator().calculateSimple("1000", "12", "FUNCTION(1.01,'pow:',12)*\$amount-\$amount"), 0.005)
    }

    @Test
    fun annuityInterestOfTheFirstPeriodIsPrincipalTimesRate() {
        assertEquals(-10.0, Annuity.remainingPrincipalDefault(0.01, 1, 12, 1000.0), 1e-9)
        assertEquals(-88.85, Annuity.paymentSimple(0.01, 12, 1000.0), 0.005)
    }
}
