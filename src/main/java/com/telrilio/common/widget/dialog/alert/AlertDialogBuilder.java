/*
 * Adds no behaviour of its own: every setter, create and show come straight from
 * AlertDialog.Builder.
 */
package com.telrilio.common.widget.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The library's alert dialog builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
