/*
 * Drives a NumberPicker from a PickerAdapter: positions are the picker's values 0..count-1, and
 * the texts are its displayed values. The adapter is given an observer that rebuilds the range on
 * every notifyDataSetChanged. Wrapping at the ends is turned off, so the wheel stops at the first
 * and last item.
 */
package com.telrilio.common.widget.pickview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.telrilio.common.widget.pickview.adapter.PickerAdapter;
import com.telrilio.common.widget.pickview.listener.OnSelectedListener;

/**
 * A wheel of its adapter's item texts; currentPosition is the item in the middle.
 */
public class PickerView extends NumberPicker {

    private PickerAdapter<?> adapter;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public void setAdapter(PickerAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        refresh();
    }

    /**
     * Replaces any earlier listener; it fires on each value change with the new value as the
     * position.
     */
    public void setOnSelectedListener(final OnSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onSelected(newVal);
            }
        });
    }

    public int getCurrentPosition() {
        return getValue();
    }

    private void refresh() {
        int count = adapter.getItemsCount();
        // An empty adapter still yields one blank entry, so the range is 0..0 rather than empty.
        String[] texts = new String[Math.max(count, 1)];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = i < count ? adapter.getItemText(i) : "";
        }
        // Cleared first so NumberPicker does not index the old, possibly shorter array while min
        // and max change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }
}
