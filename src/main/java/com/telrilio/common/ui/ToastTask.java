/*
 * Runnable holding a context, message and duration that builds and shows one toast when run, so it
 * can be posted to a Handler's thread.
 */
package com.telrilio.common.ui;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Context context;
    final CharSequence message;
    final int duration;

    ToastTask(Context context, CharSequence message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
