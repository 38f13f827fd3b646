/*
 * Reports multi-choice list clicks. The list has already toggled the row's check state, so the new
 * state is copied into params.checkedItems, letting CheckedArrayAdapter re-check rows when they
 * rebind. The state then goes to the multi-choice listener with the dialog and position.
 */
package com.telrilio.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.telrilio.common.widget.ListViewPro;

class ItemCheckListener implements AdapterView.OnItemClickListener
{
    final DialogController.AlertParams params;
    final ListViewPro listView;
    final DialogController dialog;
    
    ItemCheckListener(final DialogController.AlertParams params, final ListViewPro listView, final DialogController dialog) {
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        if (this.params.checkedItems != null) {
            this.params.checkedItems[n] = this.listView.isItemChecked(n);
        }
        this.params.multiChoiceListener.onClick(this.dialog.dialogInterface, n, this.listView.isItemChecked(n));
    }
}
