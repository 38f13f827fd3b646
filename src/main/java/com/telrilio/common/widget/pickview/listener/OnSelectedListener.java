/*
 * The position is 0-based, matching the picker's value.
 */
package com.telrilio.common.widget.pickview.listener;

/**
 * Told the position a picker settled on.
 */
public interface OnSelectedListener {

    void onSelected(int position);
}
