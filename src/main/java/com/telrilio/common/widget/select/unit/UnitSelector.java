/*
 * Only a callback type; OptionSelectDialog reports its chosen option through it.
 */
package com.telrilio.common.widget.select.unit;

/**
 * Choosing one option of a list.
 */
public class UnitSelector {

    public interface OptionSelectListener<T> {
        void onOptionSelected(T value);
    }
}
