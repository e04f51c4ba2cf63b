/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.nio.ByteBuffer;

/** Planes in heap buffers: Y at full size, U and V at half width and height. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int mWidth, mHeight;
    private final ByteBuffer mDataY, mDataU, mDataV;

    private JavaI420Buffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        mDataY = ByteBuffer.allocate(width * height);
        mDataU = ByteBuffer.allocate(((width + 1) / 2) * ((height + 1) / 2));
        mDataV = ByteBuffer.allocate(((width + 1) / 2) * ((height + 1) / 2));
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public ByteBuffer getDataY() {
        return mDataY;
    }

    public ByteBuffer getDataU() {
        return mDataU;
    }

    public ByteBuffer getDataV() {
        return mDataV;
    }

    public int getStrideY() {
        return mWidth;
    }

    public int getStrideU() {
        return (mWidth + 1) / 2;
    }

    public int getStrideV() {
        return (mWidth + 1) / 2;
    }

    /**
     * This is a no-op here; the real buffer is reference-counted and freed on its last release.
     */
    public void release() {
    }
}
