package pelvania.Controller;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/* Lifecycle observer to control capture while app is in or sent background.
* */
public class EnxAppLifeCycleObserver implements LifecycleObserver {

    private EnxRoom mEnxRoom;

    /**
     * Starts and stops room capture as the whole app moves to the foreground or background.
     */
    public EnxAppLifeCycleObserver(EnxRoom enxRoom) {
        mEnxRoom=enxRoom;
    }

    public static final String TAG = EnxAppLifeCycleObserver.class.getName();

    // Going foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // app moved to foreground
        if(!mEnxRoom.appIsInBackground) {
            // Skipped when the room's appIsInBackground flag is set.
            mEnxRoom.startCapture();
        }
    }

    // Going background
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // app moved to background
        if(!mEnxRoom.appIsInBackground) {
            // Uses the same flag as onEnterForeground, so both directions are disabled together.
            mEnxRoom.stopCapture();
        }

    }
}
