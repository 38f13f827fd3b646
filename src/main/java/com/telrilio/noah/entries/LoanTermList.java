/*
 * Pairs a channel key with the list of term counts allowed for it.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class LoanTermList {

    public String key;
    public List<Integer> value;

}
