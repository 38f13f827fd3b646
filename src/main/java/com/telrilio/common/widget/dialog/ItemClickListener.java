/*
 * Passes a list item click to the builder's item listener with the dialog and position, then
 * dismisses the dialog unless it is single choice, which stays open after a pick.
 */
package com.telrilio.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final DialogController.AlertParams params;
    final DialogController dialog;
    
    ItemClickListener(final DialogController.AlertParams params, final DialogController dialog) {
        this.params = params;
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        this.params.itemClickListener.onClick(this.dialog.dialogInterface, n);
        if (!this.params.isSingleChoice) {
            this.dialog.dialogInterface.dismiss();
        }
    }
}
