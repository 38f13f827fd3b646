/*
 * Immutable once built: all three fields are final, and icon and title are Android resource ids,
 * not text or drawables.
 */
package com.telrilio.noah.entries;

/**
 * One way to raise the credit amount: its icon and title (resource ids) and whether it is done.
 */
public class UpdateAmountItem {

    public final int icon;
    public final int title;
    public final boolean finished;

    public UpdateAmountItem(int icon, int title, boolean finished) {
        this.icon = icon;
        this.title = title;
        this.finished = finished;
    }
}
