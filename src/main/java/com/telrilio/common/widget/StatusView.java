/*
 * Covers an area with one state at a time: a spinner while loading, or a text for error or empty.
 * The state sits between two weighted spacers, which centre it by default and can shift it with
 * setWeight. The view starts GONE; each show method makes it visible and dismissLoading hides it.
 * A tap on the text reports Reload to the listener, whichever state is shown.
 */
package com.telrilio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrilio.common.R;

/**
 * Fills its screen's content area with a loading, error or empty state; a tap on the error or
 * empty text is reported with the state it asks for (Reload).
 */
public class StatusView extends LinearLayout implements View.OnClickListener {

    /**
     * The only value ever reported; every tap on the text maps to it.
     */
    public enum Which { Reload }

    public interface OnStatusClickListener {
        void onStatusClick(View view, Which which);
    }

    /**
     * With both weights at 1 these spacers share the free height equally, which centres the state
     * vertically.
     */
    private final View topSpace;
    private final View bottomSpace;
    private final ProgressBar progress;
    private final TextView text;
    private OnStatusClickListener listener;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topSpace = new View(context);
        bottomSpace = new View(context);
        progress = new ProgressBar(context);
        text = new TextView(context);
        // Only the text is clickable, so taps on the spinner or the empty space are not reported.
        text.setOnClickListener(this);
        // Zero height with weight 1 makes the spacer take only a share of the leftover space.
        addView(topSpace, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottomSpace, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
        setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        setVisibility(GONE);
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    /** Weights of the space above and below the state. */
    public void setWeight(float top, float bottom) {
        ((LayoutParams) topSpace.getLayoutParams()).weight = top;
        ((LayoutParams) bottomSpace.getLayoutParams()).weight = bottom;
        // Needed because changing the weights in place does not trigger a new layout. With top 1
        // and bottom 3, for example, the state sits a quarter of the way down the free space.
        requestLayout();
    }

    public void showLoading() {
        show(true, null);
    }

    public void dismissLoading() {
        // Hides the whole view, so it also clears a shown error or empty state.
        setVisibility(GONE);
    }

    public void showError() {
        show(false, getContext().getString(R.string.status_error));
    }

    public void showEmpty() {
        show(false, getContext().getString(R.string.status_empty));
    }

    private void show(boolean loading, String message) {
        // Exactly one of the spinner and the text is visible at a time.
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setVisibility(loading ? GONE : VISIBLE);
        // For loading the message is null, which clears the text left over from an earlier error
        // or empty state.
        text.setText(message);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // v is always the text view, since that is the only view using this listener.
            listener.onStatusClick(v, Which.Reload);
        }
    }
}
