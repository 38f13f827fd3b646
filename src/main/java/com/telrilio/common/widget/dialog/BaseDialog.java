/*
 * Applies the controller's width and gravity to the window in onStart, so every show picks up the
 * latest setFromBottom and setWidthProportion values. Key events go to the controller first and
 * reach the default Dialog handling only when it returns false.
 */
package com.telrilio.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * The library's dialog: its controller keeps the width (a proportion of the screen width, 0.8 by
 * default) and whether it sits at the bottom; both are applied to the window when it shows.
 */
public class BaseDialog extends Dialog {

    private final DialogController controller;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Built after super, so getWindow() already returns this dialog's window.
        controller = new DialogController(getContext(), this, getWindow());
    }

    public void setFromBottom(boolean fromBottom) {
        controller.setFromBottom(fromBottom);
    }

    public void setWidthProportion(float widthProportion) {
        controller.setWidthProportion(widthProportion);
    }

    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width in pixels taken from the screen width: 1080 px at 0.8 gives 864, and the cast
        // drops any fraction.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * controller.getWidthProportion());
        params.gravity = controller.isFromBottom() ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
