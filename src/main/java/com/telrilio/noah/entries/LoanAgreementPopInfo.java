/*
 * Holds a title, a description and a list of agreements for one pop-up.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class LoanAgreementPopInfo {

    public String title;
    public String desc;
    public List<Agreement> list;

}
