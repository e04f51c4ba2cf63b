/*
 * Picks a capture resolution and framerate from a requested width and a bandwidth figure.
 * adaptOutputFormat chooses the table entry whose width matches or is closest. It then maps the
 * bandwidth onto an exponential curve scaled by the table's largest pixel rate. calculateFramerate
 * turns that budget into frames per second for the chosen size, and the result is a list of width,
 * height and framerate.
 */
package pelvania.Controller;

import java.util.Arrays;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid.CaptureFormat;

import static java.lang.Math.abs;
import static java.lang.Math.exp;
import static java.lang.Math.max;
import static java.lang.Math.min;

public class EnxCaptureQualityController {

    /**
     * Framerate bounds are in thousandths of a frame per second, so 30000 caps at 30 fps and 10000
     * at 10.
     */
    private final List<CaptureFormat> formats =
            Arrays.asList(new CaptureFormat(2560, 1600, 0, 30000), new CaptureFormat(2048, 1536, 0, 30000),
                    new CaptureFormat(1920, 1200, 0, 30000), new CaptureFormat(1920, 1152, 0, 30000),
                    new CaptureFormat(1920, 1080, 0, 30000), new CaptureFormat(1600, 1200, 0, 30000),
                    new CaptureFormat(1600, 900, 0, 30000), new CaptureFormat(1440, 904, 0, 30000),
                    new CaptureFormat(1366, 768, 0, 30000), new CaptureFormat(1280, 960, 0, 30000),
                    new CaptureFormat(1280, 800, 0, 30000), new CaptureFormat(1280, 720, 0, 30000),
                    new CaptureFormat(1024, 960, 0, 30000), new CaptureFormat(1024, 768, 0, 30000),
                    new CaptureFormat(960, 540, 0, 30000), new CaptureFormat(640, 360, 0, 30000),
                    new CaptureFormat(480, 360, 0, 30000), new CaptureFormat(320, 240, 0, 30000),
                    new CaptureFormat(256, 144, 0, 30000), new CaptureFormat(171, 96, 0, 10000),
                    new CaptureFormat(160, 90, 0, 30000), new CaptureFormat(128, 96, 0, 10000),
                    new CaptureFormat(120, 90, 0, 10000),new CaptureFormat(80, 45, 0, 10000)
            );


    private int width = 0;
    private int height = 0;
    private int framerate = 0;
    private double targetBandwidth = 0;
    private static final int FRAMERATE_THRESHOLD = 15;

    /**
     * Picks the capture format and framerate.
     *  We are taking following factor into consideration
     *  1. User Requested Resolution Width
     *  2. Video Bandwidth Calculation
     */
    public List<Object> adaptOutputFormat(int requestedwidth, int requestedbandwidth) {
        targetBandwidth = requestedbandwidth;
        int[] widthDiff = new int[formats.size()];
        int minWidthDiff = 0;
        CaptureFormat chosenFormat = null;
        // An exact width match stops at the first entry with that width, so 1920 gives 1920x1200.
        for (int i = 0; i < formats.size(); i++) {
            // Find the minimum difference between the requested and the input resolution.
            if (formats.get(i).width == requestedwidth) {
                // Found exact wanted resolution
                chosenFormat = formats.get(i);
                minWidthDiff = 0;
                break;
            }
            widthDiff[i] = abs(formats.get(i).width - requestedwidth);
            // Seeding from widthDiff[0] keeps minWidthDiff nonzero when no exact match exists,
            // which sends control into the nearest-width search.
            minWidthDiff = widthDiff[0];
        }

        // Only look for the closest width if the exact
        // resolution wanted was not found.
        if (minWidthDiff != 0) {
            // The running minimum lets a later equal difference replace an earlier one, so ties go
            // to the last entry: 1000 is 24 from both 1024 rows and yields 1024x768.
            for (int i = 0; i < widthDiff.length; i++) {
                minWidthDiff = min(minWidthDiff, widthDiff[i]);
                if (widthDiff[i] == minWidthDiff) {
                    chosenFormat = formats.get(i);
                }
            }
        }

        width = chosenFormat.width;
        height = chosenFormat.height;
        // The largest value in the table is 2560*1600*30000 = 122,880,000,000.
        long maxCaptureBandwidth = java.lang.Long.MIN_VALUE;
        for (CaptureFormat format : formats) {
            maxCaptureBandwidth = max(
                    maxCaptureBandwidth, (long) format.width * format.height * format.framerate.max);
        }
        // Integer division followed by /100.0 maps 10000 to 1.0 and 5000 to 0.5, and any value
        // under 100 maps to 0.
        requestedbandwidth /= 100;
        double fraction = requestedbandwidth / 100.0;
        double kExpConstant = 3.0;
        // The curve maps 0 to 0 and 1 to 1; 0.5 becomes (e^1.5-1)/(e^3-1) ≈ 0.1824, a budget of
        // about 22.4e9.
        fraction = (exp(fraction * kExpConstant) - 1) / (exp(1 * kExpConstant) - 1);

        targetBandwidth = fraction * maxCaptureBandwidth;
        // Find closest supported matching framerate for the given resolution.
        framerate = calculateFramerate(targetBandwidth, chosenFormat);
        return Arrays.asList(width, height, framerate);
    }

    /**
     * 22.4e9/(1280*720) ≈ 24323, which the cap leaves as it is, and /1000 rounds it to 24 fps; a
     * budget of 0 gives 0.
     */
    private int calculateFramerate(double targetBandwidth, CaptureFormat format) {
        int maxFramerateForResolution = (int) Math.round(targetBandwidth / (format.width * format.height));
        return (int) Math.round(min(format.framerate.max, maxFramerateForResolution) / 1000.0);
    }

}
