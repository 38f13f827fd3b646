/*
 * Declares an empty type with no fields or methods.
 */
package com.telrilio.noah.entries;

public class LoanStep {
}
