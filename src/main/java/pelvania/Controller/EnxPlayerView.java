/*
 * Shows one WebRTC video stream in a RelativeLayout, with a row of status icons, an optional
 * centred avatar, a stats text overlay and an annotations layer drawn over the video.
 * setPlayerViewOptions reads a JSON config into flags and pixel sizes, and the create/remove
 * overlay methods check those flags, so the config has to be applied before icons are created. All
 * view changes are handed to the Activity's UI thread. The stats icon starts a one-second Timer
 * that sends getStats to a single-thread executor; the PeerConnection's report is then turned into
 * text on the overlay. Refusals and errors go out as local broadcasts on "enx-player-view".
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.enablex.pelvania.R;

import pelvania.annotations.EnxAnnotationsView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

/**
 * Children stack in the order they are added: the renderer first, then the icon row, then the
 * avatar, stats text or annotations view, so each later view draws over the video.
 */
public class EnxPlayerView extends RelativeLayout {
    
    /**
     * Every UI update casts this to Activity to call runOnUiThread, so the view must be built with
     * an Activity context or the casts throw ClassCastException.
     */
    private Context mContext;
    //Player Id
    private  String mPlayerId;

    //stats
    private PeerConnection mPeerConnection;
    /**
     * Kept even when room stats are off; it only receives JSON while the stats flag is true.
     */
    private EnxPlayerStatsObserver mEnxPlayerStatsObserver;
    public enum TextPosition {
        TOP_CENTER, CENTER
    }
    /**
     * These defaults style the stats TextView and are parsed with Color.parseColor when it is
     * built; the background value has alpha 00, so the text has no visible backdrop.
     */
    private String overlayTextColor = "#FFFFFF";
    private int overlayTextSize = 12;
    private int overlayTextStyle = Typeface.NORMAL;
    private String overlayTextBackgrond = "#00FFFFFF";
    private TextView overlayTextView;
    /**
     * A null field means that icon is not shown: create methods build an icon only when its field
     * is null, and remove methods set it back to null, so repeated calls add no duplicates.
     */
    private ImageView overlayAudio,overlayAudioAvtar,overlayVideo,overlayBandwidth, overlayScreenShot,overlayStats,overlayPinned;
    /**
     * stats decides whether setPlayerViewStats forwards JSON; statsClick records whether the stats
     * text is toggled on by the icon.
     */
    private boolean stats,statsClick;
    
    public boolean isMirror = false;
    private SurfaceViewRenderer surfaceViewRenderer;

    private EnxScreenShotObserver mScreenShotObserver;
    private EnxAnnotationsView annotationsView;

    /**
     * Holds the icons in a horizontal row, left to right in the order the create methods are
     * called.
     */
    LinearLayout parent;
    /**
     * Screen density, used to turn dp into pixels as (int)(dp * scale + 0.5f); for example 60 dp
     * at density 2.0 gives 120.5, which rounds down to 120 px.
     */
    private float scale;
    /**
     * Sizes here are pixels, already scaled by density; mIconColor is an ARGB int used as the tint
     * for every icon.
     */
    private int mIconHeight,mIconWidth,mAvtarHeight,mAvtarWidth,mIconColor;
    /**
     * All false by default, so no flag-gated icon appears until setPlayerViewOptions turns it on.
     */
    private boolean mAudiomute = false,mVideomute = false,mBandwidth = false, mScreenshot = false,mAvtar = false, mPinned = false;

    // Timer
    private Timer statsTimer ;
    /**
     * One worker thread, so stats queries run one after another off the Timer thread; release
     * shuts it down, and a shut-down executor cannot be restarted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * While true, captureScreenShot refuses and sends a broadcast instead of grabbing a frame.
     */
    private boolean isAudioOnlyPlayer;

    /**
     * The avatar size actually used, starting at the configured size and scaled down by
     * changedAvtarConfiguration.
     */
    private int currentAvtarHeight, currentAvtarWidth;

    public enum ScalingType {
        SCALE_ASPECT_BALANCED, SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }


    /**
     * Builds the renderer and the icon row; overlay icons are added later by the create methods
     * once options are set.
     */
    public EnxPlayerView(Context context, ScalingType scalingType,boolean mediaOverLay) {
        super(context);
        mContext = context;
        EnxUtilityManager mEnxUtilityManager = EnxUtilityManager.getInstance();
        scale = getContext().getResources().getDisplayMetrics().density;

        statsTimer =  new Timer();

        // Default icons are 60 dp square and the avatar is 200 dp square, converted to pixels with
        // the same rounding as setPlayerViewOptions.
        mIconHeight = (int) (60 * scale + 0.5f);
        mIconWidth = (int) (60 * scale + 0.5f);
        mAvtarHeight = (int) (200 * scale + 0.5f);
        mAvtarWidth = (int) (200 * scale + 0.5f);
        currentAvtarHeight = mAvtarHeight;
        currentAvtarWidth = mAvtarWidth;
        mIconColor = Color.RED;


        parent = new LinearLayout(context);
        // The icon row is 800 dp wide and 100 dp high, so icons beyond its width are cut off.
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams((int) (800 * scale + 0.5f),(int) (100 * scale + 0.5f));
        parent.setLayoutParams(parentParam);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setPadding(5, 5, 5, 5);
        parent.setBackgroundColor(Color.TRANSPARENT);


        surfaceViewRenderer = new SurfaceViewRenderer(context);
        // If renderer setup throws, including a null scalingType failing at equals, the error is
        // only logged and the view is still assembled with an uninitialised renderer.
        try {
            EglBase rootEglBased = EnxEglBased.getInstance();
            // BALANCED and FILL map directly; any other value falls through to FIT.
            if(scalingType.equals(ScalingType.SCALE_ASPECT_BALANCED)){
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            }else if(scalingType.equals(ScalingType.SCALE_ASPECT_FILL)){
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            }else {
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            }
            // The z-order and mirror settings are applied before init with the shared EGL context
            // from EnxEglBased.
            setZOrderMediaOverlay(mediaOverLay);
            surfaceViewRenderer.setMirror(false);
            surfaceViewRenderer.init(rootEglBased.getEglBaseContext(), null);
            mEnxUtilityManager.d(EnxConstant.LogId,"EnxPlayerView create: Successfully");
        }catch (Exception e){
            mEnxUtilityManager.d(EnxConstant.LogId,"EnxPlayerView create: Failed "+e.getMessage());
        }
        // The 2 px padding over a white background shows as a thin border around the video;
        // setSelectedColorBackground and setUnSelectedColorBackground recolour it.
        super.setPadding(2,2,2,2);
        super.setBackgroundColor(getResources().getColor(R.color.white));
        // The renderer is added first so every other child sits above it.
        super.addView(surfaceViewRenderer);


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and otherwise
                // posts it, so the row is always attached after the renderer.
                EnxPlayerView.super.addView(parent);
            }
        });
    }
    /**
     * Same mapping as the constructor, but outside a try block, so a null argument throws
     * NullPointerException here.
     */
    public void setScalingType(ScalingType scalingType) {
        if(scalingType.equals(ScalingType.SCALE_ASPECT_BALANCED)){
            surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }else if(scalingType.equals(ScalingType.SCALE_ASPECT_FILL)){
            surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }else {
            surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }
    }

    public void setMirror(boolean value) {
        surfaceViewRenderer.setMirror(value);
    }
    public void setZOrderMediaOverlay(boolean mediaOverLay){
        surfaceViewRenderer.setZOrderMediaOverlay(mediaOverLay);
    }

    /**
     * After release the renderer holds no EGL resources and draws nothing until it is initialised
     * again. The stats timer and its executor thread end here too.
     */
    public void release() {
        // Stops the renderer before the timer and executor, so no further frames are drawn while
        // the stats work is wound down.
        surfaceViewRenderer.release();
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        // After this any scheduled execute would be refused, so stats should not be turned on
        // again once the view is released.
        executor.shutdown();
    }

    public void clearImage() {
        surfaceViewRenderer.clearImage();
    }
    /**
     * Same effect as setIsAudioOnlyPlayer; both only overwrite the flag read by captureScreenShot.
     */
    protected void updateAudioOnlyPlayer(boolean status){
        isAudioOnlyPlayer = status;
    }

    //ScreenShot Start
    public void captureScreenShot(EnxScreenShotObserver enxScreenShotObserver) {
        // In audio-only mode a broadcast with code 0 is sent and no frame listener is added, so
        // the observer is never called.
        try {
            if (isAudioOnlyPlayer) {
                Intent intent = new Intent("enx-player-view");
                intent.putExtra("message", "You can not take screenshot because it is a Audio Only");
                intent.putExtra("code", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                return;
            }

            // The renderer gives the frame to this listener as a Bitmap at scale 1.0, meaning full
            // frame size, on a rendering thread.
            surfaceViewRenderer.addFrameListener(new  EglRenderer.FrameListener(){
                @Override
                public void onFrame(final Bitmap bitmap) {
                    // The bitmap is handed to the observer on the UI thread; a null observer just
                    // drops it.
                    Activity activity = (Activity) mContext;
                    if (activity != null) {
                        activity.runOnUiThread (new Runnable() {
                            @Override
                            public void run() {
                                if (enxScreenShotObserver != null) {
                                    enxScreenShotObserver.OnCapturedView(bitmap);
                                }
                            }
                        });
                    }
                }
            }, 1.0F);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //ScreenShot End

    //Stats Start
    public void enablePlayerStats(boolean boolStats, EnxPlayerStatsObserver enxPlayerStatsObserver) {
        // The observer is stored before the room check, so it is kept even when stats are refused.
        mEnxPlayerStatsObserver = enxPlayerStatsObserver;
        // EnxRoom.stasEnable is a static room-wide switch; when it is off, code 5082 is broadcast
        // and the stats flag keeps its earlier value.
        if (EnxRoom.stasEnable == true) {
            stats = boolStats;
        } else {
            Intent intent = new Intent("enx-player-view");
            intent.putExtra("message", "Room Stats is not enable");
            intent.putExtra("code", 5082);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
    protected void setPlayerId(String id){
        mPlayerId = id;
    }

    /**
     * getStats reads this on every timer tick; while it is null the ticks do nothing.
     */
    protected void setPeerConnection(PeerConnection pc){
        mPeerConnection = pc;
    }
    protected void setIsAudioOnlyPlayer(boolean status){
        isAudioOnlyPlayer = status;
    }

    /**
     * Forwards stats JSON to the observer on the UI thread, and only after enablePlayerStats has
     * set the flag.
     */
    protected void setPlayerViewStats(final JSONObject playerViewStats) {
            if (stats == true) {
                // Casting a null context yields null, so this check skips delivery when there is
                // no context.
                if (((Activity) mContext) != null) {
                    ((Activity) mContext).runOnUiThread (new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxPlayerStatsObserver != null) {
                                mEnxPlayerStatsObserver.onPlayerStats(playerViewStats);
                            }
                        }
                    });
                }
            }
    }
    //Stats End

    //Audio Overlay Start
    protected void createAudioOverlayIcons(){
        // The icon is built on the calling thread but attached on the UI thread, because only the
        // UI thread may change the view tree.
        if(mAudiomute && overlayAudio == null) {
            overlayAudio = new ImageView(mContext);
            overlayAudio.setImageResource(R.drawable.enxaudiomuted);
            ImageViewCompat.setImageTintList(overlayAudio, ColorStateList.valueOf(mIconColor));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
            lp.setMargins(3, 3, 3, 3);
            overlayAudio.setLayoutParams(lp);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the UI thread because a remove posted earlier may already have
                    // cleared the field.
                    if (overlayAudio != null) {
                        parent.addView(overlayAudio);
                    }
                }
            });
        }
    }

    protected void removeAudioOverlayIcons(){
        // Gated by the same flag as creation, so if the flag is turned off after the icon is
        // added, this call leaves the icon in place.
        if(mAudiomute) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayAudio != null) {
                        parent.removeView(overlayAudio);
                        overlayAudio = null;
                    }
                }
            });
        }
    }

    //Audio Overlay End

    //Video Overlay Start
    protected void createVideoOverlayIcons(){
        // Marks the player audio-only so screenshots are refused while video is muted;
        // removeVideoOverlayIcons clears the mark.
        isAudioOnlyPlayer = true;
        if(mVideomute && overlayVideo == null) {
            overlayVideo = new ImageView(mContext);
            overlayVideo.setImageResource(R.drawable.enxvideomuted);
            ImageViewCompat.setImageTintList(overlayVideo, ColorStateList.valueOf(mIconColor));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
            lp.setMargins(3, 3, 3, 3);
            overlayVideo.setLayoutParams(lp);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayVideo != null) {
                        parent.addView(overlayVideo);
                    }
                }
            });
        }
        // The avatar goes into this RelativeLayout, not the icon row, centred over the video and
        // sized from the current avatar size, so a reduced size set earlier is applied.
        if(mAvtar && overlayAudioAvtar == null) {
            overlayAudioAvtar = new ImageView(mContext);
            overlayAudioAvtar.setImageResource(R.drawable.enxavtar);
            ImageViewCompat.setImageTintList(overlayAudioAvtar, ColorStateList.valueOf(mIconColor));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentAvtarWidth, currentAvtarHeight);
            lp.setMargins(3, 3, 3, 3);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlayAudioAvtar.setLayoutParams(lp);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayAudioAvtar != null) {
                        addView(overlayAudioAvtar);
                    }
                }
            });
        }
    }

    protected void removeVideoOverlayIcons(){
        // The audio-only mark is cleared even when neither flag is set and nothing is removed.
        isAudioOnlyPlayer = false;
        if(mVideomute) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayVideo != null) {
                        parent.removeView(overlayVideo);
                        overlayVideo = null;
                    }
                }
            });
        }
        // The avatar was added to this layout rather than the row, so it is removed from here.
        if(mAvtar) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayAudioAvtar != null) {
                        removeView(overlayAudioAvtar);
                        overlayAudioAvtar = null;
                    }
                }
            });
        }
    }

    //Video Overlay End

    //Pinned Overlay Start
    protected void createPinnedOverlayIcons(){
        // Same pattern as the audio icon: built once, tinted with the icon colour and attached on
        // the UI thread.
        if(mPinned && overlayPinned == null){
            overlayPinned = new ImageView(mContext);
            overlayPinned.setImageResource(R.drawable.enxpinselected);
            ImageViewCompat.setImageTintList(overlayPinned, ColorStateList.valueOf(mIconColor));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
            lp.setMargins(3, 3, 3, 3);
            overlayPinned.setLayoutParams(lp);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayPinned != null) {
                        parent.addView(overlayPinned);
                    }
                }
            });
        }
    }

    protected void removePinnedOverlayIcons(){
        if (mPinned == true) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayPinned != null) {
                        parent.removeView(overlayPinned);
                        overlayPinned = null;
                    }
                }
            });
        }
    }

    //Pinned Overlay End

    //Bandwidth Overlay Start
    protected void createBandwidthOverlayIcons(final int resId) {
        try {
        // resId is chosen by the caller: the first call creates the icon, and later calls only
        // swap its drawable, so one icon shows the current bandwidth state.
        if(mBandwidth) {
            if(overlayBandwidth == null) {
                overlayBandwidth = new ImageView(mContext);
                overlayBandwidth.setImageResource(resId);
                ImageViewCompat.setImageTintList(overlayBandwidth, ColorStateList.valueOf(mIconColor));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
                lp.setMargins(3, 3, 3, 3);
                overlayBandwidth.setLayoutParams(lp);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (overlayBandwidth != null) {
                            parent.addView(overlayBandwidth);
                        }
                    }
                });
            }else {
                // This swap runs on the calling thread, not through runOnUiThread like the other
                // view changes.
                overlayBandwidth.setImageResource(resId);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void removeBandwidthOverlayIcons() {
        if(mBandwidth) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayBandwidth != null) {
                        parent.removeView(overlayBandwidth);
                        overlayBandwidth = null;
                    }
                }
            });
        }
    }
    //Bandwidth Overlay End


    //ScreenShot Overlay Start
    protected void setScreenShotObserver(EnxScreenShotObserver screenShotObserver){
        // Read when the screenshot icon is clicked, not when it is created, so replacing the
        // observer later changes who gets the next capture.
        mScreenShotObserver = screenShotObserver;
    }
    protected void createScreenShotOverlayIcons(){
       if(mScreenshot && overlayScreenShot == null) {
           overlayScreenShot = new ImageView(mContext);
           overlayScreenShot.setImageResource(R.drawable.enxscreenshot);
           ImageViewCompat.setImageTintList(overlayScreenShot, ColorStateList.valueOf(mIconColor));

           // Each click asks for a frame through captureScreenShot, so the audio-only refusal
           // applies here as well.
           overlayScreenShot.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
           captureScreenShot(mScreenShotObserver);
           }
           });
           RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
           lp.setMargins(3, 3, 3, 3);
           overlayScreenShot.setLayoutParams(lp);
           ((Activity) mContext).runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   if (overlayScreenShot != null) {
                       parent.addView(overlayScreenShot);
                   }
               }
           });
       }
    }

    protected void removeScreenShotOverlayIcons(){
        if(mScreenshot) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayScreenShot != null) {
                        parent.removeView(overlayScreenShot);
                        overlayScreenShot = null;
                    }
                }
            });
        }
    }
    //ScreenShot Overlay End

    //Stats Overlay Start
    protected void createStatsOverlayIcons() {
        // Unlike the other icons this one has no config flag; it is added whenever no stats icon
        // exists.
        if (overlayStats == null) {
            overlayStats = new ImageView(mContext);
            overlayStats.setImageResource(R.drawable.enxstats);
            ImageViewCompat.setImageTintList(overlayStats, ColorStateList.valueOf(mIconColor));
            overlayStats.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                    // The first click starts the one-second polling; the next click removes the
                    // text and cancels the timer, which enableStats replaces on the following
                    // click.
                    if(statsClick == false){
                        statsClick = true;
                        enableStats();
                    }else {
                        removeStatsTextView();
                        statsClick = false;
                        if(statsTimer != null){
                            statsTimer.cancel();
                            statsTimer = null;
                        }
                    }
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
            lp.setMargins(3, 3, 3, 3);
            overlayStats.setLayoutParams(lp);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayStats != null) {
                        parent.addView(overlayStats);
                    }
                }
            });
        }
    }

    /**
     * Clears the icon, the text, the toggle and the timer in one UI-thread step, so a later create
     * starts from the off state.
     */
    protected void removeStatsOverlayIcons() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayStats != null) {
                    parent.removeView(overlayStats);
                    overlayStats = null;
                }
                if (overlayTextView != null) {
                    EnxPlayerView.super.removeView(overlayTextView);
                    overlayTextView = null;
                }
                statsClick = false;
                if(statsTimer != null){
                    statsTimer.cancel();
                    statsTimer = null;
                }
            }
        });
    }

    //Stats Start
    private void enableStats(){
        try {
            // A cancelled Timer cannot take new tasks, so every cancel also sets the field to null
            // and this method builds a new Timer in that case.
            if(statsTimer != null) {
                // Starts at once and repeats every 1000 ms; the Timer thread only hands work to
                // the executor, so a slow query does not hold up the Timer.
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                getStats();
                            }
                        });
                    }
                }, 0, 1000);
            }else {
                statsTimer = new Timer();
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                getStats();
                            }
                        });
                    }
                }, 0, 1000);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getStats(){
        // getStats is asynchronous: the report arrives later in onComplete on a WebRTC thread, and
        // showingStats takes it from there.
        if (mPeerConnection != null){
            mPeerConnection.getStats(new StatsObserver() {
                public void onComplete(StatsReport[] reports) {
                    showingStats(reports);
                }
            }, null);
        }
    }
    
    protected void createStatsTextView(final String report) {
        // Sets the toggle to on, so a stats icon clicked after this turns the stats off instead of
        // starting a second timer.
        statsClick = true;
        // The text is set only when the view is first built; later updates go through
        // showingStats.
        if (overlayTextView == null) {
            overlayTextView = new TextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlayTextView.setLayoutParams(params);
            overlayTextView.setTextColor(Color.parseColor(overlayTextColor));
            overlayTextView.setTextSize(overlayTextSize);
            overlayTextView.setTypeface(overlayTextView.getTypeface(), overlayTextStyle);
            overlayTextView.setBackgroundColor(Color.parseColor(overlayTextBackgrond));
            ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayTextView != null) {
                    EnxPlayerView.super.addView(overlayTextView);
                    overlayTextView.setText(report);
                }
            }
        });
        }
    }

    private void removeStatsTextView(){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the text view goes here; the timer keeps running unless the caller cancels
                // it, as the click handler does.
                if (overlayTextView != null) {
                    EnxPlayerView.super.removeView(overlayTextView);
                    overlayTextView = null;
                }
            }
        });
    }
    
    
    private void showingStats(StatsReport[] statsReports) {
        // The text is built from two parts: received-video values first, then the bandwidth
        // estimate, separated by a blank line.
        StringBuilder bweStat = new StringBuilder();
        StringBuilder videoRecvStat = new StringBuilder();
        for (final StatsReport report : statsReports) {
              // Receive streams are picked by type "ssrc" with "ssrc" and "recv" in the id; only
              // those that have googFrameWidthReceived are used, which leaves out streams without
              // a received frame width.
              if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")) {
                Map<String, String> reportMap = getReportMap(report);
                String resolution = reportMap.get("googFrameWidthReceived");
                if (resolution != null) {
                    for (StatsReport.Value value : report.values) {
                        // Stripping "goog" lets one list of names match both prefixed and plain
                        // keys; for example googFrameRateReceived with value 30 becomes the line
                        // "FrameRateReceived=30".
                        String name = value.name.replace("goog", "");
                        if (name.equalsIgnoreCase("bytesReceived") || name.equalsIgnoreCase("framesDecoded") || name.equalsIgnoreCase("packetsLost") || name.equalsIgnoreCase("packetsReceived")
                        || name.equalsIgnoreCase("FrameHeightReceived") || name.equalsIgnoreCase("FrameWidthReceived") || name.equalsIgnoreCase("FrameRateReceived")) {
                            videoRecvStat.append(name).append("=").append(value.value).append("\n");
                        }
                    }
                }
            } else if (report.id.equals("bweforvideo")) {
                getReportMap(report);
                for (StatsReport.Value value : report.values) {
                    // Both "goog" and "Available" are removed, so googAvailableReceiveBandwidth is
                    // shown as ReceiveBandwidth.
                    String name = value.name.replace("goog", "").replace("Available", "");
                    if (name.equalsIgnoreCase("ReceiveBandwidth")) {
                        bweStat.append(name).append("=").append(value.value).append("\n");
                    }
                }
            } 
        }
        final String finalVideoStats= videoRecvStat.toString()+ "\n" + bweStat.toString();
        // Each tick builds the text view if it is missing and otherwise updates it on the UI
        // thread, since this code runs on a WebRTC thread.
        if(overlayTextView == null){
            createStatsTextView(finalVideoStats);
        }else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayTextView != null) {
                        overlayTextView.setText(finalVideoStats);
                    }
                }
            });
        }
    }

    /**
     * Turns a report's values into a name-to-value map; if a name appears twice, the later value
     * replaces the earlier one.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }
   //Stats End
    //Stats overlay End


    //UI Options Start
    protected void setPlayerViewOptions(JSONObject playerConfiguration){
        // Keys that are absent keep their current values. Sizes are given in dp and converted to
        // pixels, so iconHeight 40 at density 3.0 becomes 120 px. A bad value stops at its key,
        // and the keys read before it stay applied. Changes affect only icons created after this
        // call.
        try {
            if (playerConfiguration.has("audiomute")) {
                mAudiomute = playerConfiguration.getBoolean("audiomute");
            }
            if(playerConfiguration.has("videomute")){
                mVideomute = playerConfiguration.getBoolean("videomute");
            }
            if(playerConfiguration.has("bandwidth")){
                mBandwidth = playerConfiguration.getBoolean("bandwidth");
            }
            if(playerConfiguration.has("screenshot")){
                mScreenshot = playerConfiguration.getBoolean("screenshot");
            }
            if(playerConfiguration.has("avatar")){
                mAvtar = playerConfiguration.getBoolean("avatar");
            }
            if(playerConfiguration.has("pinned")){
                mPinned = playerConfiguration.getBoolean("pinned");
            }
            if(playerConfiguration.has("iconHeight")){
                mIconHeight = playerConfiguration.getInt("iconHeight");
                mIconHeight = (int) (mIconHeight * scale + 0.5f);
            }
            if(playerConfiguration.has("iconWidth")){
                mIconWidth = playerConfiguration.getInt("iconWidth");
                mIconWidth = (int) (mIconWidth * scale + 0.5f);
            }if(playerConfiguration.has("avatarHeight")){
                // The current avatar size is reset to the new configured size, which drops any
                // reduction made by changedAvtarConfiguration.
                mAvtarHeight = playerConfiguration.getInt("avatarHeight");
                mAvtarHeight = (int) (mAvtarHeight * scale + 0.5f);
                currentAvtarHeight = mAvtarHeight;
            }if(playerConfiguration.has("avatarWidth")){
                mAvtarWidth = playerConfiguration.getInt("avatarWidth");
                mAvtarWidth = (int) (mAvtarWidth * scale + 0.5f);
                currentAvtarWidth = mAvtarWidth;
            }
            if(playerConfiguration.has("iconColor")){
                mIconColor = playerConfiguration.getInt("iconColor");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Divides the configured avatar size by length; a 600 px avatar with length 2.0 becomes 300
     * px. An existing avatar is resized at once and later avatars use the new size.
     */
    protected void changedAvtarConfiguration(double length) {
        currentAvtarHeight = (int)(mAvtarHeight / length);
        currentAvtarWidth = (int)(mAvtarWidth / length);
        if(overlayAudioAvtar != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentAvtarWidth, currentAvtarHeight);
            lp.setMargins(3, 3, 3, 3);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlayAudioAvtar.setLayoutParams(lp);
        }
    }
    //UI Options End

    protected void initAnnotationView(){
        // Registers for toolbar broadcasts before adding the annotations view on top of the other
        // children; removeAnnotationView undoes both.
        try{
            annotationsView = new EnxAnnotationsView(mContext, "");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mActionsListener, new IntentFilter("enx-player-view-toolbar"));
            EnxPlayerView.super.addView(annotationsView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void removeAnnotationView(){
        try{
           // Unregisters only when an annotations view exists, so calling this without init does
           // nothing.
           if(annotationsView != null) {
               EnxPlayerView.super.removeView(annotationsView);
               annotationsView = null;
               LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mActionsListener);
           }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A methodsName of "itemSelected" forwards the item id and selection flag; any other name is
     * treated as a colour choice, with 0 used when no colour extra is given.
     */
    private BroadcastReceiver mActionsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String methodsName = intent.getStringExtra("methodsName");
            if(methodsName.equalsIgnoreCase("itemSelected")) {
                int id = intent.getIntExtra("id", 0);
                boolean selected = intent.getBooleanExtra("selected", false);
                annotationsView.itemSelected(id, selected);
            }else {
                int color = intent.getIntExtra("color", 0);
                annotationsView.colorSelected(color);
            }
        }
    };

    protected void setSelectedColorBackground() {
       // Turns the 2 px padding border around the video to the icon colour to mark this player as
       // selected.
       EnxPlayerView.super.setBackgroundColor(mIconColor);
    }

    protected void setUnSelectedColorBackground() {
        // Returns the border to the constructor's white.
        EnxPlayerView.super.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }


}
