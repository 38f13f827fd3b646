/*
 * Checks the string extensions that validate mobiles, codes, passwords, ID numbers and bank card
 * numbers, and the masking of ID and mobile numbers.
 */
package com.telrilio.noah.extend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringUtilTest {

    @Test
    fun mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue("13812345678".isMobile())
        assertFalse("23812345678".isMobile())
        assertFalse("1381234567".isMobile())
        // The check can be called on null and answers false.
        assertFalse(null.isMobile())
    }

    @Test
    fun codesAndPasswordsHaveTheirLengths() {
        assertTrue("a1B2".isValidCode())
        assertFalse("123".isValidCode())
        // A hyphen is refused, and 3 or 7 characters are too few or too many.
        assertFalse("12-45".isValidCode())
        assertFalse("1234567".isValidCode())
        assertTrue("123456".isValidPassword())
        assertFalse("12345".isValidPassword())
        // 6 characters pass; 5 and 19 do not.
        assertFalse("1234567890123456789".isValidPassword())
    }

    @Test
    fun idCardNumbersAreFifteenOrEighteenCharacters() {
        assertTrue("11010519491231002X".isIdCardNo())
        assertTrue("110105491231002".isIdCardNo())
        // An 18-character number may end in X but not in Y, and 16 characters is not a valid
        // length.
        assertFalse("11010519491231002Y".isIdCardNo())
        assertFalse("1101051949123100".isIdCardNo())
        // The ID keeps its first 8 and last 4 characters, and the mobile its first 3 and last 4.
        assertEquals("11010519******002X", "11010519491231002X".desensitizationIdCardNo())
        assertEquals("138****5678", "13812345678".desensitizationMobile())
    }

    @Test
    fun bankCardNumbersEndInTheirLuhnCheckDigit() {
        assertTrue("6222020200112345679".isBankCardNo())
        // Changing only the last digit breaks the Luhn check; 14 digits or a letter fail as well.
        assertFalse("6222020200112345674".isBankCardNo())
        assertTrue("4111111111111111".isBankCardNo())
        assertFalse("41111111111111".isBankCardNo())
        assertFalse("41111111a1111111".isBankCardNo())
    }
}
