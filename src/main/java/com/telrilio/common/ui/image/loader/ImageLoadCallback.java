/*
 * Listener an engine can notify when a load starts and when its drawable is ready.
 */
package com.telrilio.common.ui.image.loader;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
    void onLoadStart();
    void onResourceReady(Drawable resource);
}
