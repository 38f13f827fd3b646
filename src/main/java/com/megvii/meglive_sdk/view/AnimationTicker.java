/*
 * Moves a CoverView's animation value back and forth between its min and max, one step per run,
 * then redraws the view and reposts the view's runnable after its delay.
 */
package com.megvii.meglive_sdk.view;

final class AnimationTicker implements Runnable {
    final CoverView view;

    AnimationTicker(CoverView coverView) {
        this.view = coverView;
    }

    public final void run() {
        // Direction is kept as a sign: value 9, step 2, direction 1 and max 10 gives 11, which is
        // clamped to 10, and direction becomes -1.
        this.view.animValue = this.view.animValue + this.view.animStep * this.view.animDirection;
        // reverse direction when a bound is reached
        if (this.view.animValue >= this.view.animMax) {
            this.view.animValue = this.view.animMax;
            this.view.animDirection = -view.animDirection;
        } else if (this.view.animValue <= this.view.animMin) {
            this.view.animValue = this.view.animMin;
            this.view.animDirection = -view.animDirection;
        }

        this.view.invalidate();
        this.view.postDelayed(this.view.animRunnable, this.view.animDelay);
    }
}
