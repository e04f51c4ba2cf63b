/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Two cameras, one on each side of the device. */
public class Camera1Enumerator {
    static final String[] DEVICES = {"Camera 0, Facing back", "Camera 1, Facing front"};

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return DEVICES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    public boolean isBackFacing(String deviceName) {
        return deviceName.endsWith("back");
    }

    /**
     * This stub always returns an empty list, while the real enumerator lists each camera's
     * supported formats.
     */
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return new ArrayList<>();
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName);
    }

    /** A camera that switches between the two devices. */
    public static class CameraCapturer extends StubCapturer implements CameraVideoCapturer {
        private String mDeviceName;

        CameraCapturer(String deviceName) {
            mDeviceName = deviceName;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            mDeviceName = mDeviceName.equals(DEVICES[0]) ? DEVICES[1] : DEVICES[0];
            if (handler != null) {
                handler.onCameraSwitchDone(mDeviceName.endsWith("front"));
            }
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }
    }
}
