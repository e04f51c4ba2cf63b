/*
 * Runs the example Activity end to end under Robolectric: a token from RoomTestSupport goes in as
 * the "token" extra, setup() drives the Activity through creation and resume, and the test blocks
 * until the Activity finishes.
 */
package pelvania.Controller;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelvania.example.ExampleActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example app under Robolectric against stubs/server (README: the example command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runExample() throws Exception {
        RoomTestSupport.startServer();
        // EnxRoom.initLocalStream turns each requested medium off unless its runtime permission is
        // granted, so without these grants the stream would have no audio or video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("token", RoomTestSupport.token("example-room", "Example", "moderator"));
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        // isFinishing turns true on onRoomDisConnected and on onRoomError alike, so either outcome
        // ends the wait.
        RoomTestSupport.waitFor(() -> controller.get().isFinishing());
    }
}
