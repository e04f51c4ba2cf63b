/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

public class DataChannel {
    private final String mLabel;

    DataChannel(String label) {
        mLabel = label;
    }

    public String label() {
        return mLabel;
    }
}
