/*
 * A ListView that switches the divider drawn after header views through a visibility-style call,
 * so callers can treat that divider like a view they show or hide.
 */
package com.telrilio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose top divider line can be hidden (a header divider when shown).
 */
public class ListViewPro extends ListView {

    public ListViewPro(Context context) {
        super(context);
    }

    public ListViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopLineVisibility(int visibility) {
        // Only VISIBLE turns the header dividers on; INVISIBLE and GONE both turn them off.
        setHeaderDividersEnabled(visibility == VISIBLE);
    }
}
