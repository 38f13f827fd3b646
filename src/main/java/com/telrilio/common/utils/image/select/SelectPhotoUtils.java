/*
 * Starts the system picker for an image and, once the activity passes its result on, turns the
 * picked image into a cropped file. It decodes the image, cuts the largest centred rectangle of
 * the requested ratio, compresses it at quality 90 into a new capture file and reports the path.
 * selectPhoto must come first, and the hosting Activity must forward its onActivityResult here.
 * The ratio and format are kept in fields between those two calls. Every failure ends quietly
 * without telling the listener.
 */
package com.telrilio.common.utils.image.select;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrilio.common.ui.image.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Picks a photo from the gallery, cuts it to the asked aspect ratio (centred) and writes it in
 * the asked format; the listener gets the file's path.
 */
public class SelectPhotoUtils {
    private final Activity activity;
    private final int requestCode;
    /**
     * These defaults (1:1, JPEG) apply if a result arrives without selectPhoto having been called
     * on this instance.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private PhotoSelectListener listener;

    public SelectPhotoUtils(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setPhotoSelectListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void selectPhoto(int aspectX, int aspectY, Bitmap.CompressFormat format) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Both aspect values must be non-zero, or the integer division in onActivityResult throws.
        this.format = format;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code, a cancelled picker or a result without a URI is ignored, and the
        // listener is not called.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picked;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // The image is decoded at full size, with no downsampling.
            picked = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An unreadable URI ends quietly, just like a cancel.
            return;
        }
        // decodeStream returns null when the data is not an image it can decode.
        if (picked == null) {
            return;
        }
        int width = picked.getWidth();
        // Tries the full width first. For a 1000x800 image at 1:1, height 1000 exceeds 800, so
        // height becomes 800 and width 800.
        int height = width * aspectY / aspectX;
        if (height > picked.getHeight()) {
            height = picked.getHeight();
            width = height * aspectX / aspectY;
        }
        // The offsets centre the cut. In the 1000x800 example x is (1000-800)/2 = 100 and y is 0.
        Bitmap cut = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2, (picked.getHeight() - height) / 2, width, height);
        // Each pick writes a new file from ImageUtils.createCaptureFile.
        String path = ImageUtils.createCaptureFile(activity).getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 matters for JPEG and WEBP; PNG is lossless and ignores it.
            cut.compress(format, 90, out);
        } catch (IOException e) {
            // If writing fails the listener is never told, even though the file may already exist.
            return;
        }
        if (listener != null) {
            listener.onImageSelected(Collections.singletonList(path), path);
        }
    }
}
