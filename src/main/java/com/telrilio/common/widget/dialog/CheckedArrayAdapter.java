/*
 * Array adapter for multi-choice dialog lists that carries the initial selection into the list: as
 * each row is bound, a position marked true in params.checkedItems is checked on the ListViewPro.
 */
package com.telrilio.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telrilio.common.widget.ListViewPro;

class CheckedArrayAdapter extends ArrayAdapter<CharSequence>
{
    final DialogController.AlertParams params;
    final ListViewPro listView;
    
    CheckedArrayAdapter(final DialogController.AlertParams params, final Context context, final int n, final int n2, final CharSequence[] array, final ListViewPro listView) {
        super(context, n, n2, array);
        this.params = params;
        this.listView = listView;
    }
    
    @Override
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View view2 = super.getView(n, view, viewGroup);
        // Only sets checks and never clears them. checkedItems must be at least as long as the
        // item array, or binding a later row throws.
        if (this.params.checkedItems != null && this.params.checkedItems[n]) {
            this.listView.setItemChecked(n, true);
        }
        return view2;
    }
}
