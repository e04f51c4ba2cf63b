/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps its sinks; each new sink gets the source's latest frame at once, as a running camera would. */
public class VideoTrack extends MediaStreamTrack {
    final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final VideoSource mSource;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        mSource = source;
        if (source != null) {
            source.tracks.add(this);
        }
    }

    public void addSink(VideoSink sink) {
        // A null or repeated sink is kept; the SDK throws on null and ignores repeats.
        sinks.add(sink);
        if (mSource != null && mSource.lastFrame != null && enabled()) {
            sink.onFrame(mSource.lastFrame);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (enabled()) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    }
}
