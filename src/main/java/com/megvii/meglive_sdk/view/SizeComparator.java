/*
 * Orders camera sizes by their closeness to a target width and height, using the sum of absolute
 * differences, so sorting puts the nearest size first.
 */
package com.megvii.meglive_sdk.view;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator implements Comparator {

    final int targetWidth;

    final int targetHeight;

    SizeComparator(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    private int distance(Camera.Size size) {
        return Math.abs(this.targetWidth - size.width) + Math.abs(this.targetHeight - size.height);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Camera.Size lhs2 = (Camera.Size) lhs;
        Camera.Size rhs2 = (Camera.Size) rhs;
        // For a 1280x720 target, 1280x960 scores 240 and 1920x1080 scores 1000, so 1280x960 sorts
        // first.
        return distance(lhs2) - distance(rhs2);
    }
}
