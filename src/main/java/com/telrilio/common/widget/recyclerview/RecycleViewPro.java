/*
 * Sets a vertical LinearLayoutManager right after super, replacing any layout manager named in
 * XML; callers can still swap it with setLayoutManager.
 */
package com.telrilio.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView laid out as a vertical list.
 */
public class RecycleViewPro extends RecyclerView {

    public RecycleViewPro(Context context) {
        this(context, null);
    }

    public RecycleViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
