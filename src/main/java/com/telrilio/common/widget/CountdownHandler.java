/*
 * Runs a one-second countdown for a VerifyCodeButton, reading and writing the button's fields
 * directly. Each 1000 message decrements remainingSeconds, reports the tick, refreshes the text
 * and posts the next 1000 after one second. A 1001 message restores the button and reports finish.
 */
package com.telrilio.common.widget;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
    final VerifyCodeButton button;
    
    CountdownHandler(final VerifyCodeButton button) {
        super();
        this.button = button;
    }
    
    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1001: {
                // Countdown finished: restore the button to its normal state
                this.button.state = 1000;
                // Drops any tick still queued so the countdown cannot resume after the button has
                // been restored.
                this.button.handler.removeMessages(1000);
                this.button.textView.setText(this.button.normalText);
                this.button.textView.setVisibility(0);
                this.button.countdownView.setVisibility(4);
                this.button.remainingSeconds = -1;
                this.button.setClickable(true);
                if (this.button.listener != null) {
                    this.button.listener.onFinish();
                    break;
                }
                break;
            }
            case 1000: {
                --this.button.remainingSeconds;
                // The tick that reaches zero ends the run instead of reporting it. Starting from
                // 3, onTick sees 2 and then 1, and the third tick posts 1001, so onTick never gets
                // 0.
                if (this.button.remainingSeconds <= 0) {
                    this.button.handler.sendEmptyMessage(1001);
                    break;
                }
                if (this.button.listener != null) {
                    this.button.listener.onTick(this.button.remainingSeconds);
                }
                this.button.updateCountdownText();
                this.sendEmptyMessageDelayed(1000, 1000L);
                break;
            }
        }
    }
}
