/*
 * Wraps a repayment term number as a selectable item. The two static format methods build lists of
 * terms from a single int or from a list of ints. The IUnitSelect methods give each term its title
 * text from a string resource.
 */
package com.telrilio.noah.entries.exchange;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.telrilio.common.entries.IUnitSelect;
import com.telrilio.noah.R;

import java.util.ArrayList;
import java.util.List;

public class LoanTerm implements IUnitSelect {

    public int value; //还款期限

    /**
     * Always returns a new one-element list; for example, 6 gives a list holding one term with
     * value 6.
     */
    @JSONField(serialize = false, deserialize = false)
    public static List<LoanTerm> format(int value) {
        final List<LoanTerm> terms = new ArrayList<>();
        final LoanTerm term = new LoanTerm();
        term.value = value;
        terms.add(term);
        return terms;
    }

    @JSONField(serialize = false, deserialize = false)
    public static List<LoanTerm> format(List<Integer> list) {
        final List<LoanTerm> terms = new ArrayList<>();
        // Null or empty input yields an empty list rather than null, so callers can iterate the
        // result directly.
        if (list == null || list.isEmpty()) {
            return terms;
        }
        // Unboxing means a null element in the list would throw here.
        for (int value : list) {
            final LoanTerm term = new LoanTerm();
            term.value = value;

            terms.add(term);
        }

        return terms;
    }

    @Override
    public String getTitle(Context context) {
        // Fills the link_period string resource with the term as text; for example, 12 is passed
        // as "12".
        return context.getString(R.string.link_period, String.valueOf(value));
    }

    @Override
    public String getSubTitle(Context context) {
        return null;
    }
}
