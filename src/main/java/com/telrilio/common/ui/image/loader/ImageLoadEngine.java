/*
 * Pluggable strategy that loads an ImageRequest into an ImageView.
 */
package com.telrilio.common.ui.image.loader;

import android.widget.ImageView;

public interface ImageLoadEngine {
    void load(ImageRequest request, ImageView imageView);
}
