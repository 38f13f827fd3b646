/*
 * Holds one observer at a time, replaced by each setObserver; notifyDataSetChanged does nothing
 * until a PickerView has set one.
 */
package com.telrilio.common.widget.pickview.adapter;

/**
 * The items a PickerView shows: their number and each one's text. notifyDataSetChanged redraws
 * the picker.
 */
public abstract class PickerAdapter<T> {

    private Runnable observer;

    public abstract int getItemsCount();

    /**
     * Called for each position from 0 to getItemsCount() - 1.
     */
    public abstract String getItemText(int position);

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }
}
