/*
 * Builds timestamp-named JPEG paths in the cache and writes bitmaps to them through
 * FileOutputStream, with each stream closed by try-with-resources.
 */
package com.telrilio.common.ui.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files: a file for the camera to write, saving a bitmap, and a compressed copy.
 */
public class ImageUtils {

    /** A new file in the app's cache directory for a photo to be taken. */
    public static File createCaptureFile(Context context) {
        // Only the path is made, not the file. The external cache is used unless it is
        // unavailable, and two calls in the same millisecond give the same name.
        return new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "capture_" + System.currentTimeMillis() + ".jpg");
    }

    /** Writes the bitmap as JPEG to path; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's own result at quality 90; a path that cannot be opened throws
            // IOException and also gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a JPEG at quality 60 in the cache directory and returns its path. */
    public static String compressToFile(Context context, Bitmap bitmap) {
        // This path is in the internal cache, not the external one that createCaptureFile prefers.
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
