/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Captures the screen that the granted projection intent allows. */
public class ScreenCapturerAndroid extends StubCapturer implements VideoSink {
    private final Intent mPermissionData;
    private final MediaProjection.Callback mCallback;

    /**
     * Unlike the SDK, no MediaProjection is ever started from this intent.
     */
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        mPermissionData = mediaProjectionPermissionResultData;
        mCallback = mediaProjectionCallback;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (observer != null) {
            observer.onFrameCaptured(frame);
        }
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    public Intent getPermissionData() {
        return mPermissionData;
    }
}
