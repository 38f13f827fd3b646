/*
 * Receives SelectPhotoUtils' output. The list always holds just the one written file, and the same
 * path is also passed as file.
 */
package com.telrilio.common.utils.image.select;

import java.util.List;

/**
 * Told the photo files SelectPhotoUtils made: all of them, and the one picked.
 */
public interface PhotoSelectListener {
    void onImageSelected(List<String> files, String file);
}
