/*
 * Callers keep the returned dialog and pass it back to later show and dismiss calls. Both calls
 * accept a dialog that is already in the wanted state, and dismiss also accepts null.
 */
package com.telrilio.common.widget.status;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and dismisses the loading dialog; show reuses the dialog it is given when there is one.
 */
public class StatusHelper {

    public static Dialog show(Context context, Dialog dialog) {
        if (dialog == null) {
            ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage(context.getString(com.telrilio.common.R.string.status_loading));
            // Back presses and outside taps do not close it.
            progress.setCancelable(false);
            dialog = progress;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
