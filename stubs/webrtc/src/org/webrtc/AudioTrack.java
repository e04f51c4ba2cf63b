/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
