/*
 * Fixes how adaptOutputFormat turns a requested width and a bandwidth into [width, height,
 * framerate]. An exact width takes the first listed format with that width; any other width takes
 * the nearest one, and the later one on a tie; the framerate is limited by both the bandwidth and
 * the format's maximum.
 */
package pelvania.Controller;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The capture format rules. */
public class EnxCaptureQualityControllerTest {

    private final EnxCaptureQualityController controller = new EnxCaptureQualityController();

    @Test
    public void exactWidthTakesTheFirstFormatOfThatWidth() {
        assertEquals(Arrays.asList(1280, 960, 18), controller.adaptOutputFormat(1280, 5000));
        assertEquals(Arrays.asList(640, 360, 30), controller.adaptOutputFormat(640, 5000));
    }

    @Test
    public void otherWidthsTakeTheNearestAndTheLaterOnATie() {
        assertEquals(Arrays.asList(640, 360, 30), controller.adaptOutputFormat(700, 5000));
        assertEquals(Arrays.asList(1024, 768, 29), controller.adaptOutputFormat(1000, 5000));
    }

    @Test
    public void framerateFollowsTheBandwidthAndTheFormatsMaximum() {
        assertEquals(Arrays.asList(171, 96, 10), controller.adaptOutputFormat(171, 5000));
        // Zero bandwidth keeps the chosen format but gives framerate 0.
        assertEquals(Arrays.asList(640, 360, 0), controller.adaptOutputFormat(640, 0));
        assertEquals(Arrays.asList(2560, 1600, 30), controller.adaptOutputFormat(2560, 10000));
    }
}
