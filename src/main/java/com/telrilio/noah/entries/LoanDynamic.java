/*
 * Holds one label and value pair shown in a loan's dynamic list.
 */
package com.telrilio.noah.entries;

public class LoanDynamic {

    public String lableName;
    public String lableValue;

}
