/*
 * Groups repayment-plan terms with the current term and a description.
 */
package com.telrilio.noah.entries;

import java.util.List;

public class RepayPlanContainer {

    public int currentTerm;
    public String otherAmountDesc;
    public List<RepayPlan> planList;

}
