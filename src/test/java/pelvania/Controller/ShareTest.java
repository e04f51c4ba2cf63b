/*
 * Covers screen sharing, canvas publishing and annotation over a subscribed stream, using the same
 * RoomTestSupport clients and Recorder observers as the room feature tests. Screen share goes
 * through an EnxAnnotationFragment that the room adds to the client's activity; tests answer its
 * capture request by calling onActivityResult directly. Canvas and annotation tests attach real
 * EnxPlayerView and EnxAnnotationsView instances and drive them with layout, touch events and
 * local broadcasts, checking the views as well as the callbacks.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pelvania.annotations.EnxAnnotationsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Screen share, canvas and annotations. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    /**
     * The fragment is added asynchronously after startScreenShare, so this polls for its tag
     * before returning it.
     */
    private static EnxAnnotationFragment fragment(Client client) {
        waitFor(() -> client.activity.getSupportFragmentManager().findFragmentByTag("EnxAnnotationFragment") != null);
        return (EnxAnnotationFragment) client.activity.getSupportFragmentManager().findFragmentByTag("EnxAnnotationFragment");
    }

    @Test
    public void grantedScreenShareIsPublishedAndStopped() throws Exception {
        Client alice = new Client().join(token("screen", "alice", "moderator"), null);
        Client bob = new Client().join(token("screen", "bob", "participant"), null);
        Recorder aliceShare = new Recorder(), bobShare = new Recorder();
        alice.room.setScreenShareObserver(aliceShare.as(EnxScreenShareObserver.class));
        bob.room.setScreenShareObserver(bobShare.as(EnxScreenShareObserver.class));

        alice.room.startScreenShare();
        // Request code 1 with RESULT_OK and an empty Intent stands for the user accepting the
        // capture prompt.
        fragment(alice).onActivityResult(1, Activity.RESULT_OK, new Intent());
        waitFor(() -> aliceShare.count("onStartScreenShareACK") > 0 && bobShare.count("onScreenSharedStarted") > 0);
        // The Recorder value is the EnxStream announced to bob, which must carry a screen track
        // and alice's client id.
        EnxStream screen = bobShare.last("onScreenSharedStarted");
        assertTrue(screen.hasScreen());
        assertEquals(alice.room.getClientId(), screen.getClientId());

        alice.room.stopScreenShare();
        waitFor(() -> aliceShare.count("onStoppedScreenShareACK") > 0 && bobShare.count("onScreenSharedStopped") > 0);
        // The stopped notice must name the very stream announced at start.
        assertEquals(screen, bobShare.last("onScreenSharedStopped"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void refusedScreenSharePermissionIsAnErrorEvent() throws Exception {
        Client alice = new Client().join(token("screen-refused", "alice", "moderator"), null);
        alice.room.startScreenShare();
        // A cancelled result with no Intent must become onEventError whose msg mentions cancelled,
        // not a share callback.
        fragment(alice).onActivityResult(1, Activity.RESULT_CANCELED, null);
        waitFor(() -> alice.events.count("onEventError") > 0);
        assertTrue(alice.events.json("onEventError").getString("msg").contains("cancelled"));
        alice.leave();
    }

    @Test
    public void rotationReusesTheScreenShareGrant() {
        // Builds the activity without a room, so only the fragment's own behaviour is tested.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        EnxAnnotationFragment fragment = EnxAnnotationFragment.newInstance();
        Recorder share = new Recorder();
        fragment.setListener(share.as(EnxAnnotationFragment.ScreenSharingListener.class));
        screen.get().getSupportFragmentManager().beginTransaction().add(fragment, "EnxAnnotationFragment").commitNow();
        // Adding the fragment starts the capture request activity once.
        assertNotNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent());
        screen.recreate();
        // After recreate no new request is started and the listener has still heard
        // onScreenCapturerReady once, so the first grant is kept across the recreation.
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        assertEquals(1, share.count("onScreenCapturerReady"));
    }

    @Test
    public void canvasOfAViewIsPublishedAndStopped() throws Exception {
        Client alice = new Client().join(token("canvas", "alice", "moderator"), null);
        Client bob = new Client().join(token("canvas", "bob", "participant"), null);
        Recorder aliceCanvas = new Recorder(), bobCanvas = new Recorder();
        alice.room.setCanvasObserver(aliceCanvas.as(EnxCanvasObserver.class));
        bob.room.setCanvasObserver(bobCanvas.as(EnxCanvasObserver.class));
        TextView board = new TextView(alice.activity);
        board.setText("whiteboard");
        // The view must be in the activity and laid out so its width is nonzero when captured.
        alice.activity.setContentView(board);

        alice.room.startCanvas(board);
        waitFor(() -> aliceCanvas.count("onStartCanvasAck") > 0 && bobCanvas.count("onCanvasStarted") > 0);
        EnxStream canvas = bobCanvas.last("onCanvasStarted");
        assertTrue(canvas.hasCanvas());
        // The private mCanvasStream field is read by reflection to reach alice's local canvas
        // stream, which the room does not expose.
        Field field = EnxRoom.class.getDeclaredField("mCanvasStream");
        field.setAccessible(true);
        EnxPlayerView player = new EnxPlayerView(alice.activity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, false);
        ((EnxStream) field.get(alice.room)).attachRenderer(player);
        Recorder shots = new Recorder();
        player.captureScreenShot(shots.as(EnxScreenShotObserver.class));
        waitFor(() -> shots.count("OnCapturedView") > 0);
        assertTrue(board.getWidth() > 0);
        // The screenshot width is the board width with its lowest bit cleared, so an odd width
        // such as 101 gives 100 and an even width is unchanged.
        assertEquals(board.getWidth() & ~1, ((Bitmap) shots.last("OnCapturedView")).getWidth());

        alice.room.stopCanvas();
        waitFor(() -> aliceCanvas.count("onStoppedCanvasAck") > 0 && bobCanvas.count("onCanvasStopped") > 0);
        alice.leave();
        bob.leave();
    }

    @Test
    public void annotationLayerDrawsOverThePlayerAndIsShared() throws Exception {
        // Alice publishes so bob has a remote stream to subscribe to and annotate.
        Client alice = new Client().join(token("annotation", "alice", "moderator"), null).publish();
        // Bob passes activeviews view as room info; the test then waits for the subscribed stream
        // to get its player view.
        Client bob = new Client().join(token("annotation", "bob", "participant"), new JSONObject().put("activeviews", "view"));
        Recorder aliceNotes = new Recorder(), bobNotes = new Recorder();
        alice.room.setAnnotationObserver(aliceNotes.as(EnxAnnotationObserver.class));
        bob.room.setAnnotationObserver(bobNotes.as(EnxAnnotationObserver.class));
        EnxStream remote = bob.subscribeFirst();
        waitFor(() -> remote.mEnxPlayerView != null);
        EnxPlayerView player = remote.mEnxPlayerView;
        bob.activity.setContentView(player);
        // A fixed 80 by 60 layout gives the player and later the annotation layer a size, so a
        // touch at 10,10 lands inside.
        player.layout(0, 0, 80, 60);

        bob.room.startAnnotation(remote);
        waitFor(() -> bobNotes.count("onStartAnnotationAck") > 0 && aliceNotes.count("onAnnotationStarted") > 0);
        // The annotation layer is expected as the last child added to the player.
        EnxAnnotationsView layer = (EnxAnnotationsView) player.getChildAt(player.getChildCount() - 1);
        layer.layout(0, 0, 80, 60);
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Before a tool is picked through the toolbar, the layer ignores the touch.
        assertFalse(layer.onTouchEvent(down));
        // Local broadcasts stand in for toolbar taps: selecting item 1, then picking a colour.
        LocalBroadcastManager.getInstance(bob.activity).sendBroadcast(new Intent("enx-player-view-toolbar")
                .putExtra("methodsName", "itemSelected").putExtra("id", 1).putExtra("selected", true));
        LocalBroadcastManager.getInstance(bob.activity).sendBroadcast(new Intent("enx-player-view-toolbar")
                .putExtra("methodsName", "colorSelected").putExtra("color", 0xff00ff00));
        // Polled because the broadcasts are handled on the main looper; once processed the same
        // down event is consumed.
        waitFor(() -> layer.onTouchEvent(down));

        bob.room.stopAnnotation();
        waitFor(() -> bobNotes.count("onStoppedAnnotationAck") > 0 && aliceNotes.count("onAnnotationStopped") > 0);
        // Stopping annotation must remove the layer from the player, so indexOfChild gives -1.
        assertEquals(-1, player.indexOfChild(layer));
        alice.leave();
        bob.leave();
    }
}
