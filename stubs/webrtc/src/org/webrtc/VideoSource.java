/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each captured frame to its tracks and keeps the latest one. */
public class VideoSource extends MediaSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    final boolean isScreencast;
    VideoFrame lastFrame;
    boolean capturing;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                lastFrame = frame;
                for (VideoTrack track : tracks) {
                    track.deliver(frame);
                }
            }
        };
    }

    /**
     * Does nothing here; the SDK scales and drops frames to fit.
     */
    public void adaptOutputFormat(int width, int height, int fps) {
    }
}
