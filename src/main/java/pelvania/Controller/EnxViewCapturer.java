/*
 * Turns a View into a WebRTC video source: startCapture stores the framerate and posts a repeating
 * task on the main looper, which renders the view into an ARGB bitmap, converts it to an I420
 * buffer and passes the frame to the observer given to initialize. The capturing flag and the
 * framerate are shared by that task, stopCapture and changeCaptureFormat. initialize must run
 * before startCapture, stopCapture or dispose, because all three call the observer.
 */
package pelvania.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.webrtc.CapturerObserver;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * Captures an app's view for a canvas or annotation stream: at the capture framerate the view is
 * drawn into a bitmap on the UI thread and handed on as an I420 frame.
 */
class EnxViewCapturer implements VideoCapturer {

    private final View mView;
    /**
     * Bound to the main looper, so the view is drawn on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CapturerObserver mCapturerObserver;
    private boolean mCapturing;
    /**
     * Frames per second; 1 until startCapture, and at least 1 after it, so the delay 1000 /
     * mFramerate never divides by zero. With 15 the gap is 66 ms, because the division is integer.
     */
    private int mFramerate = 1;

    /**
     * Self-rescheduling task: each run captures one frame and then posts itself again after the
     * frame interval. Once mCapturing is false, a run does nothing and the chain ends.
     */
    private final Runnable mCaptureFrame = new Runnable() {
        @Override
        public void run() {
            if (mCapturing) {
                captureFrame();
                mHandler.postDelayed(this, 1000 / mFramerate);
            }
        }
    };

    EnxViewCapturer(View view) {
        mView = view;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // A framerate of 0 or less becomes 1, which gives one frame every 1000 ms.
        mFramerate = Math.max(1, framerate);
        mCapturing = true;
        mCapturerObserver.onCapturerStarted(true);
        // The first frame is taken at once instead of after one interval.
        mHandler.post(mCaptureFrame);
    }

    @Override
    public void stopCapture() {
        mCapturing = false;
        // Removes the run that is already queued, so no frame is captured after onCapturerStopped.
        mHandler.removeCallbacks(mCaptureFrame);
        mCapturerObserver.onCapturerStopped();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Takes effect at the next reschedule; width and height are ignored because the frame size
        // follows the view.
        mFramerate = Math.max(1, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    /**
     * Draws the view (even width and height, as I420 needs) and converts its pixels with the
     * BT.601 coefficients.
     */
    private void captureFrame() {
        // & ~1 clears the lowest bit and rounds odd sizes down, so 641x361 becomes 640x360, and
        // each chroma plane is exactly half as wide and half as tall. A view that is not laid out,
        // or is 1 pixel wide or tall, gives 0 and no frame.
        int width = mView.getWidth() & ~1;
        int height = mView.getHeight() & ~1;
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The pixels are already copied into argb, so the bitmap can be recycled before the
        // conversion starts.
        bitmap.recycle();
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        ByteBuffer dataY = buffer.getDataY(), dataU = buffer.getDataU(), dataV = buffer.getDataV();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                // Red sits in bits 16-23, green in 8-15 and blue in 0-7; alpha is ignored.
                int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
                // Limited-range luma. For white, (66+129+25)*255+128 = 56228, >>8 gives 219, and
                // +16 gives 235; black gives 16. Offsets use the stride, because a plane row can
                // be wider than the width.
                dataY.put(y * buffer.getStrideY() + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // One chroma sample per 2x2 block, taken from its top-left pixel rather than an
                // average of the four.
                if (y % 2 == 0 && x % 2 == 0) {
                    int chroma = (y / 2) * buffer.getStrideU() + x / 2;
                    // For white, -38-74+112 = 0, so (0+128)>>8 = 0 and +128 gives the neutral
                    // value 128.
                    dataU.put(chroma, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    dataV.put((y / 2) * buffer.getStrideV() + x / 2, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        // Rotation 0, with the timestamp converted from elapsedRealtime milliseconds to
        // nanoseconds.
        VideoFrame frame = new VideoFrame(buffer, 0, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        mCapturerObserver.onFrameCaptured(frame);
        // Drops the reference this method holds from allocate once the observer has been called.
        frame.release();
    }
}
