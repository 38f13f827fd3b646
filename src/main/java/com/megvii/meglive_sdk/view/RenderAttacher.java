/*
 * Connects a render request's target surface to its GlRenderer and then records the request in the
 * view's render state, all while holding the render state's monitor. Inside the renderer's lock it
 * passes in the EGL context current on the calling thread, the view's texture id and the surface.
 * It then resets the renderer's matrices, wakes waiting threads and blocks until notified. A null
 * request skips the renderer and stores null.
 */
package com.megvii.meglive_sdk.view;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.megvii.meglive_sdk.media.encoder.RenderRequest;
import com.megvii.meglive_sdk.media.gl.GlRenderer;

final class RenderAttacher implements Runnable {
    final CameraGLView cameraView;

    final RenderRequest request;

    RenderAttacher(CameraGLView view, RenderRequest renderRequest) {
        this.cameraView = view;
        this.request = renderRequest;
    }

    public final void run() {
        synchronized (cameraView.renderState) {
            if (request != null) {
                RenderRequest renderRequest = request;
                EGLContext eglCtx = EGL14.eglGetCurrentContext();
                int cameraId = cameraView.renderState.textureId;
                GlRenderer glRenderer = renderRequest.renderer;
                Object window = renderRequest.surface;
                // Only a Surface, SurfaceTexture or SurfaceHolder is accepted. Anything else, null
                // included, throws before the renderer lock is taken.
                boolean isValidType = (window instanceof Surface)
                        || (window instanceof SurfaceTexture)
                        || (window instanceof SurfaceHolder);
                if (!isValidType) {
                    throw new RuntimeException("unsupported window type:" + window);
                }
                synchronized (glRenderer.lock) {
                    // A released renderer is left untouched, but the request is still stored
                    // below.
                    if (!glRenderer.released) {
                        glRenderer.sharedContext = eglCtx;
                        glRenderer.textureId = cameraId;
                        glRenderer.surface = window;
                        glRenderer.contextChanged = true;
                        glRenderer.requestDraw = true;
                        // The array holds two 4x4 matrices, at offsets 0 and 16.
                        Matrix.setIdentityM(glRenderer.matrix, 0);
                        Matrix.setIdentityM(glRenderer.matrix, 16);
                        glRenderer.lock.notifyAll();
                        // wait until the render thread has picked up the new context
                        try {
                            // Blocks until another thread notifies on the same lock. An interrupt
                            // just ends the wait.
                            glRenderer.lock.wait();
                        } catch (InterruptedException ie) {

                        }
                    }
                }
            }

            cameraView.renderState.renderRequest = request;
        }
    }
}
