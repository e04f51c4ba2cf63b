/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

/** A frame reduced to its size and rotation. */
public class VideoFrame {
    private final int mWidth;
    private final int mHeight;
    private final int mRotation;
    private final long mTimestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mTimestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return mRotation % 180 == 0 ? mWidth : mHeight;
    }

    public int getRotatedHeight() {
        return mRotation % 180 == 0 ? mHeight : mWidth;
    }

    public int getRotation() {
        return mRotation;
    }

    public long getTimestampNs() {
        return mTimestampNs;
    }
}
