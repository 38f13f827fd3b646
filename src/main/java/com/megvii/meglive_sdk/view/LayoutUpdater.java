/*
 * Sizes and places a CameraGLView from a camera preview size. The view is 3/4 of the screen width
 * plus 40 pixels wide and centred horizontally. Its height comes from the size's width/height
 * ratio. The video dimensions are stored swapped when the view's rotation is not a multiple of
 * 180, and nothing happens if the view or size is null.
 */
package com.megvii.meglive_sdk.view;

import android.hardware.Camera;
import android.widget.RelativeLayout;

/**
 * 计算相机图片展示位置
 */
final class LayoutUpdater implements Runnable {

    final CameraGLView.RenderState parent;

    final CameraGLView cameraView;

    final Camera.Size size;

    LayoutUpdater(CameraGLView.RenderState renderState, CameraGLView view, Camera.Size size) {
        this.parent = renderState;
        this.cameraView = view;
        this.size = size;
    }

    public final void run() {
        if (cameraView != null) {
            CameraGLView cameraView1 = cameraView;
            if (this.size != null) {
                int width = this.size.width;
                int height = this.size.height;
                int screenWidth = cameraView1.screenWidth;
                int viewWidth = screenWidth * 3 / 4 + 40;
                // For a 1080x1920 screen, the width is 810+40=850 and the top margin is
                // (int)(710.4-405-20)=285. A 1280x720 size then gives a height of
                // (int)(850*1.777...)=1511.
                int top = (int) (cameraView1.screenHeight * 0.37 - screenWidth * 3 / 4 / 2 - 20.0);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth,
                        (int) ((float) viewWidth * (float) (width * 1.0 / height)));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(0, top, 0, 0);
                cameraView1.setLayoutParams(params);

                // Rotations of 0 and 180 keep the size as given. Any other rotation, such as 90 or
                // 270, swaps width and height.
                if (cameraView1.rotation % 180 == 0) {
                    cameraView1.videoWidth = width;
                    cameraView1.videoHeight = height;
                } else {
                    cameraView1.videoWidth = height;
                    cameraView1.videoHeight = width;
                }
            }
        }
    }
}
