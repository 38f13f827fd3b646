/*
 * Swaps between two stacked, full-size TextViews: textView holds the idle and sending labels, and
 * countdownView holds the formatted remaining seconds. Only countdownView is visible while
 * counting. Timing goes through a CountdownHandler built with this view. It receives message 1000
 * one second after startCountDown and message 1001 from reset. Both start methods turn clicks off,
 * so repeated taps are ignored while a code is on its way.
 */
package com.telrilio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrilio.common.R;

/**
 * The "get code" button: startSending shows that a code is being requested, startCountDown counts
 * the given seconds down (CountdownHandler) and reset goes back to the normal text. State 1000 is
 * normal, 1001 sending, 1002 counting down.
 */
public class VerifyCodeButton extends FrameLayout {

    public interface OnCountdownListener {
        void onTick(int remainingSeconds);

        void onFinish();
    }

    int state = 1000;
    final CountdownHandler handler = new CountdownHandler(this);
    final TextView textView;
    final TextView countdownView;
    final String normalText;
    /**
     * -1 until startCountDown stores the seconds to show.
     */
    int remainingSeconds = -1;
    OnCountdownListener listener;

    public VerifyCodeButton(Context context) {
        this(context, null);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalText = context.getString(R.string.verify_code_get);
        textView = new TextView(context);
        textView.setText(normalText);
        textView.setGravity(Gravity.CENTER);
        countdownView = new TextView(context);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setVisibility(INVISIBLE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(countdownView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public void startSending() {
        state = 1001;
        setClickable(false);
        textView.setText(R.string.verify_code_sending);
    }

    public void startCountDown(int seconds) {
        state = 1002;
        remainingSeconds = seconds;
        setClickable(false);
        textView.setVisibility(INVISIBLE);
        countdownView.setVisibility(VISIBLE);
        updateCountdownText();
        // Dropping any queued 1000 first leaves at most one pending after this call, even when
        // startCountDown is called twice in a row.
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 1000L);
    }

    public void reset() {
        // Clears a queued 1000 so it cannot reach the handler after this reset request.
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1001);
    }

    void updateCountdownText() {
        // Fills verify_code_countdown with the current count; for example, startCountDown(60)
        // shows it with 60.
        countdownView.setText(getContext().getString(R.string.verify_code_countdown, remainingSeconds));
    }
}
