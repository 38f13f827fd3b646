/*
 * Handles clicks on both dialog buttons. It sends a copy of the Message stored for the clicked
 * button, so the stored one can be reused for later clicks. Then it posts message 1 carrying the
 * dialog to buttonHandler, which dismisses it, even when the button had no listener.
 */
package com.telrilio.common.widget.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
    final DialogController dialog;
    
    ButtonClickListener(final DialogController dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        Message obtain = null;
        if (view == this.dialog.positiveButton && this.dialog.positiveMessage != null) {
            obtain = Message.obtain(this.dialog.positiveMessage);
        }
        else if (view == this.dialog.negativeButton && this.dialog.negativeMessage != null) {
            obtain = Message.obtain(this.dialog.negativeMessage);
        }
        if (obtain != null) {
            obtain.sendToTarget();
        }
        this.dialog.buttonHandler.obtainMessage(1, this.dialog.dialogInterface).sendToTarget();
    }
}
