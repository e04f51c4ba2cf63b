/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import android.content.Context;

/**
 * Capturer state shared by the camera and screen stand-ins: started/stopped, the format in use,
 * and one frame of that format delivered on each start or format change.
 */
abstract class StubCapturer implements VideoCapturer {
    CapturerObserver observer;
    boolean capturing;
    int width, height, framerate;

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
        // Reports start at once and sends one blank frame; the SDK capturers report later from
        // their own thread.
        if (observer != null) {
            observer.onCapturerStarted(true);
            observer.onFrameCaptured(new VideoFrame(JavaI420Buffer.allocate(width, height), 0, System.nanoTime()));
        }
    }

    @Override
    public void stopCapture() {
        if (capturing && observer != null) {
            observer.onCapturerStopped();
        }
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (capturing) {
            startCapture(width, height, framerate);
        } else {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    public boolean isCapturing() {
        return capturing;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFramerate() {
        return framerate;
    }
}
