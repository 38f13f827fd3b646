/*
 * Declares how a pull gesture maps to header geometry: measuring the header, turning finger
 * movement and status into offsets and scroll distances, and exposing the maximum pull height, the
 * current moving distance, the status and the backing view.
 */
package com.telrilio.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

public interface PullHandler {

    int computeTarget(ViewGroup viewGroup, int status);

    int measureHeaderHeight(ViewGroup viewGroup);

    int computeScrollDistance(ViewGroup viewGroup, int distance);

    int computeDistance(ViewGroup viewGroup, int top, int moveY);

    int computeOffset(ViewGroup viewGroup, int distance, PullConfig isMotionEventUseDefaultPt);

    int getMaxPullDownHeight();

    int getMovingDistance();

    boolean canPullDown(int requiredOffset);

    int getStatus();

    void setStatus(int status);

    View getView();
}
