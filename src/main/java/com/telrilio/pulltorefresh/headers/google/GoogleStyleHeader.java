/*
 * Turns the container's pull into the position and spin of a white circle, and answers the
 * container's questions about heights and rest points. computeDistance turns finger travel into a
 * pull distance, and computeOffset records it in movingDistance and places the circle. canPullDown
 * and computeScrollDistance read that recorded value back, so computeOffset must have run for the
 * latest distance before either is asked. Status changes only through setStatus.
 */
package com.telrilio.pulltorefresh.headers.google;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrilio.pulltorefresh.PullConfig;
import com.telrilio.pulltorefresh.PullHandler;

/**
 * Material-style header: a white circle that comes down with the pull and stays at the top while
 * refreshing. Status 0 is idle, 1 pulling, 2 refreshing.
 */
public class GoogleStyleHeader extends FrameLayout implements PullHandler {

    private final CircleImageView circle;
    private final int size;
    private int status;
    private int movingDistance;

    public GoogleStyleHeader(Context context) {
        super(context);
        // 40 dp in pixels, truncated: at a density of 2.75 this gives 110.
        size = (int) (40 * context.getResources().getDisplayMetrics().density);
        circle = new CircleImageView(context, Color.WHITE);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addView(circle, params);
        // The header spans the width and is two circle sizes tall.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 2));
        // The circle starts one size above its laid-out place, so it sits hidden above the
        // header's top until pulled.
        circle.setTranslationY(-size);
    }

    @Override
    public int computeTarget(ViewGroup viewGroup, int status) {
        // While refreshing, the circle rests at the full header height; every other status rests
        // at 0.
        return status == 2 ? measureHeaderHeight(viewGroup) : 0;
    }

    @Override
    public int measureHeaderHeight(ViewGroup viewGroup) {
        return size * 2;
    }

    @Override
    public int computeScrollDistance(ViewGroup viewGroup, int distance) {
        // The distance still to travel from the last offset: after a pull to 200 with an 80-pixel
        // size, refreshing gives 160 - 200 = -40 and idle gives -200.
        return computeTarget(viewGroup, status) - movingDistance;
    }

    @Override
    public int computeDistance(ViewGroup viewGroup, int top, int moveY) {
        // Half the finger travel, clamped between 0 and four sizes: with a size of 80, a 900-pixel
        // drag gives min(450, 320) = 320, and any upward drag gives 0.
        return Math.max(0, Math.min(moveY / 2, getMaxPullDownHeight()));
    }

    @Override
    public int computeOffset(ViewGroup viewGroup, int distance, PullConfig config) {
        movingDistance = distance;
        // At a distance equal to the size, the circle reaches its laid-out spot; it turns 2
        // degrees per pixel, so a 180-pixel pull spins it one full turn.
        circle.setTranslationY(distance - size);
        circle.setRotation(distance * 2F);
        return distance;
    }

    @Override
    public int getMaxPullDownHeight() {
        return size * 4;
    }

    @Override
    public int getMovingDistance() {
        return movingDistance;
    }

    /** True while the pull is still short of the given offset. */
    @Override
    public boolean canPullDown(int requiredOffset) {
        return movingDistance < requiredOffset;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public View getView() {
        return this;
    }
}
