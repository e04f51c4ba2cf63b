/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

public class SurfaceTextureHelper {
    private final String mThreadName;

    private SurfaceTextureHelper(String threadName) {
        mThreadName = threadName;
    }

    /**
     * Starts no thread and ignores the EGL context, unlike the SDK.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }
}
