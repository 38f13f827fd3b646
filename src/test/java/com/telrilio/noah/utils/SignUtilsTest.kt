/*
 * Checks SignUtils. paramSign gives a 32-character signature that ignores map order and the keys
 * "_t" and "9x" but changes when any value changes. url2Map keeps only well-formed key=value
 * pairs, turns "~" into "-" and "*" into a space in values, and maps null to an empty map.
 */
package com.telrilio.noah.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SignUtilsTest {

    @Test
    fun signatureCoversOnlyAlphanumericKeysInSortedOrder() {
        val sign = SignUtils.paramSign(linkedMapOf("phone" to "13812345678", "Amount" to "1 000"))
        assertEquals(32, sign.length)
        assertEquals(sign, SignUtils.paramSign(linkedMapOf("Amount" to "1 000", "phone" to "13812345678")))
        assertEquals(sign, SignUtils.paramSign(linkedMapOf("Amount" to "1 000", "phone" to "13812345678", "_t" to "1", "9x" to "2")))
        assertNotEquals(sign, SignUtils.paramSign(linkedMapOf("Amount" to "1 000", "phone" to "13812345679")))
    }

    @Test
    fun url2MapKeepsPairsAndFiltersSpecialCharacters() {
        assertEquals(mapOf("a" to "1", "date" to "2020-01-02 10:00"), SignUtils.url2Map("a=1&date=2020~01~02*10:00&broken&x=1=2"))
        assertEquals(emptyMap<String, String>(), SignUtils.url2Map(null))
    }
}
