/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
