/*
 * Wraps one content view in a popup whose size is taken from that view when the popup is built, so
 * the width can be read before it is shown. Callers hand the view to PopupBuilder, build the
 * popup, then call show with an anchor.
 */
package com.telrilio.noah.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A tip popup around one content view, sized to that view, so width can be read before it shows;
 * a tap outside closes it.
 */
public class CustomPopup extends PopupWindow {

    private CustomPopup(Context context, View contentView) {
        super(context);
        // UNSPECIFIED on both axes asks for the view's natural size with no limit, and the popup
        // keeps that size, so content changed after building does not resize it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable, the popup takes key input while it is shown.
        setFocusable(true);
    }

    /**
     * Shows the popup below the anchor, moved by the offsets, aligned by gravity.
     */
    public void show(View anchor, int xOffset, int yOffset, int gravity) {
        showAsDropDown(anchor, xOffset, yOffset, gravity);
    }

    public static class PopupBuilder {
        private final Context context;
        private View contentView;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public View getContentView() {
            return contentView;
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        /**
         * setContentView must be called first, because the constructor measures the view at once.
         */
        public CustomPopup build() {
            return new CustomPopup(context, contentView);
        }
    }
}
