/*
 * Builds a fresh platform AlertDialog on each show, with one row per option, and hands the tapped
 * option to the listener. Titles are worked out once per show, while the list itself is kept by
 * reference, not copied.
 */
package com.telrilio.common.widget.dialog.select;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telrilio.common.entries.IUnitSelect;
import com.telrilio.common.widget.select.unit.UnitSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the options (an IUnitSelect shows its title) and reports the one tapped.
 */
public class OptionSelectDialog<T> {

    private final Context context;
    private List<T> options = new ArrayList<>();
    private UnitSelector.OptionSelectListener<T> listener;

    public OptionSelectDialog(Context context) {
        this.context = context;
    }

    public void setOptions(List<T> options) {
        // A null list becomes empty, so show never fails on it and just opens a dialog with no
        // rows.
        this.options = options != null ? options : new ArrayList<T>();
    }

    public void setOnOptionSelectListener(UnitSelector.OptionSelectListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] titles = new CharSequence[options.size()];
        for (int i = 0; i < titles.length; i++) {
            T option = options.get(i);
            // Options that are not IUnitSelect go through String.valueOf, so a null option shows
            // as "null".
            titles[i] = option instanceof IUnitSelect ? ((IUnitSelect) option).getTitle(context) : String.valueOf(option);
        }
        new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read at tap time, so a listener set after show is still used; with none, the tap
                // only closes the dialog.
                if (listener != null) {
                    listener.onOptionSelected(options.get(which));
                }
            }
        }).show();
    }
}
