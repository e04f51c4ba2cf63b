/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the renderer's state (initialised, scaling, mirror, frames rendered, last frame size) and
 * hands each frame listener one bitmap of the next frame's size.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<EglRenderer.FrameListener> mFrameListeners = new ArrayList<>();
    private boolean mInitialized;
    private boolean mMirror;
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private int mFramesRendered;
    private int mFrameWidth;
    private int mFrameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * Only sets a flag here: no EGL rendering is set up, and rendererEvents is never called back,
     * unlike the real renderer.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        mInitialized = true;
    }

    public void release() {
        mInitialized = false;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void clearImage() {
        mFrameWidth = 0;
        mFrameHeight = 0;
    }

    /**
     * This stub ignores the scale argument: each listener gets a bitmap of the full rotated frame
     * size, where the real renderer scales the bitmap by it.
     */
    public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        mFrameListeners.add(listener);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        List<EglRenderer.FrameListener> listeners;
        synchronized (this) {
            if (!mInitialized) {
                return;
            }
            mFramesRendered++;
            mFrameWidth = frame.getRotatedWidth();
            mFrameHeight = frame.getRotatedHeight();
            listeners = new ArrayList<>(mFrameListeners);
            mFrameListeners.clear();
        }
        for (EglRenderer.FrameListener listener : listeners) {
            listener.onFrame(Bitmap.createBitmap(Math.max(1, mFrameWidth), Math.max(1, mFrameHeight), Bitmap.Config.ARGB_8888));
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public RendererCommon.ScalingType getScalingType() {
        return mScalingType;
    }

    public int getFramesRendered() {
        return mFramesRendered;
    }
}
