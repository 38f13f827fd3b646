package com.telrilio.noah.entries;

/**
 * Holds only the key constant for passing an overview id.
 */
public class LoanOverView {

    public static final class Key {
        public static final String ID = "key_loan_overview_id";
    }

}
