/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private final Buffer mBuffer;
    private final int mRotation;
    private final long mTimestampNs;

    /**
     * Unlike the real class, this stub accepts a null buffer and any rotation without throwing.
     */
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        mBuffer = buffer;
        mRotation = rotation;
        mTimestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return mBuffer;
    }

    public int getRotatedWidth() {
        return mRotation % 180 == 0 ? mBuffer.getWidth() : mBuffer.getHeight();
    }

    public int getRotatedHeight() {
        return mRotation % 180 == 0 ? mBuffer.getHeight() : mBuffer.getWidth();
    }

    public int getRotation() {
        return mRotation;
    }

    public long getTimestampNs() {
        return mTimestampNs;
    }

    public void release() {
        mBuffer.release();
    }
}
