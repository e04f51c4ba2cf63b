/*
 * A retained fragment that gets the user's screen-capture consent and passes the granted result to
 * a listener. onActivityCreated launches the system consent dialog, and onActivityResult stores
 * the returned code and Intent. startScreenCapture then forwards them through setUpVirtualDisplay
 * to ScreenSharingListener.onScreenCapturerReady. The listener is used without a null check, so
 * setListener has to run before the consent answer arrives.
 */
package pelvania.Controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.enablex.pelvania.R;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

public class EnxAnnotationFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * onActivityResult matches this request code to recognise the consent answer and ignores
     * results carrying any other code.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private int mDensity,mWidth,mHeight;
    private ScreenSharingListener mListener;
    private ViewGroup mScreen;
    /**
     * On Android 5.0 and higher versions {@link MediaProjectionManager} is used to capture the
     * screen's content.
     */
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    /**
     * These stay 0 and null until onActivityResult accepts a grant, and startScreenCapture uses
     * them as its readiness test.
     */
    private int mResultCode;
    private Intent mResultData;

    public static EnxAnnotationFragment newInstance() {
        return new EnxAnnotationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mResultCode and mResultData across configuration changes,
        // so a restored fragment need not ask again.
        setRetainInstance(true);

    }
    public ViewGroup getScreen(){
        return mScreen;
    }

    public void setListener(ScreenSharingListener listener){
    mListener=listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        return inflater.inflate(
                R.layout.enx_fragment_screensharing, container, false);
    }

    @Override
    @TargetApi(21)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMediaProjectionManager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Shows the system screen-capture consent dialog on the first attach only; the answer
        // comes back in onActivityResult under REQUEST_MEDIA_PROJECTION. After a rotation the
        // retained fragment keeps its grant, or its pending request, instead of asking again.
        if (savedInstanceState == null) {
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(),REQUEST_MEDIA_PROJECTION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_MEDIA_PROJECTION)
        {
            // A refused dialog and a detached activity both end with the same error message and
            // leave any earlier stored grant as it was.
            if (resultCode != Activity.RESULT_OK) {
                mListener.onError("ScreenSharing error: User cancelled screensharing permission");
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                mListener.onError("ScreenSharing error: User cancelled screensharing permission");
                return;
            }
            mResultCode = resultCode;
            mResultData = data;

            startScreenCapture();
        }

    }

    @TargetApi(LOLLIPOP)
    public void startScreenCapture() {
        // Activity.RESULT_OK is -1, so mResultCode is nonzero after a grant; before any grant this
        // call does nothing instead of passing a null Intent on.
        if(mResultCode!=0 && mResultData!=null) {
            setUpVirtualDisplay();
        }

    }

    @TargetApi(21)
    public void stopScreenCapture() {
        // The null check makes a second call do nothing.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    @TargetApi(LOLLIPOP)
    private void setUpMediaProjection() {

        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
    }

    @TargetApi(LOLLIPOP)
    private void setUpVirtualDisplay() {
        // This method creates no display itself; it hands the stored grant to the listener, Intent
        // first and result code second.
        mListener.onScreenCapturerReady(mResultData,mResultCode);
    }





    /**
     * The caller implements this to receive either the consent grant or an error string.
     */
    public interface ScreenSharingListener {
        void onScreenCapturerReady(Intent data, int resultCode);
        void onError(String err);
    }
}
