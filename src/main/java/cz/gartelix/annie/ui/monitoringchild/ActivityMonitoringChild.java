/*
 * Runs the child side of a monitoring session: it shows the child's name and a local camera
 * preview, and starts a background service for the current peer. It also handles video, torch and
 * camera-switch requests that arrive as EventBus events or as button clicks. onCreate validates
 * the peer and starts ProfileDetectTask. That task picks a CamcorderProfile, stores its number
 * under the "profile" preference, and configures the StreamView. The video handler only works once
 * that stored number is 0 or more. onPause and onResume save and restore the preview and streaming
 * state. The preview is hidden by shrinking the StreamView to 1x1 pixels, and the real size is
 * kept in savedWidth and savedHeight.
 */
package cz.gartelix.annie.ui.monitoringchild;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import cz.gartelix.annie.events.ExitEvent;
import cz.gartelix.annie.events.OutgoingPacketEvent;
import cz.gartelix.annie.events.PeerUpdateEvent;
import cz.gartelix.annie.events.SwitchCameraEvent;
import cz.gartelix.annie.events.TorchEvent;
import cz.gartelix.annie.events.VideoToggleEvent;
import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.ChildService;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.audio.errors.AudioInitError;
import cz.gartelix.annie.util.AdLoader;
import cz.gartelix.annie.util.Analytics;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.networking.protocol.ControlMessages.ControlState;
import cz.gartelix.annie.networking.protocol.ControlMessages.MessageType;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.BaseActivity2;
import cz.gartelix.annie.ui.dialogs.DialogFactory;
import cz.gartelix.annie.video.StreamView;
import cz.gartelix.lois.R;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields below are filled by ActivityMonitoringChild_ViewBinding during ButterKnife.bind,
 * so they stay null until onCreate has bound the layout.
 */
public class ActivityMonitoringChild extends BaseActivity2 {

    private static final String TAG = "ActivityMonitoringChild";

    @BindView(R.id.sv_video)
    StreamView svVideo;
    @BindView(R.id.child_child_name)
    TextView childName;
    @BindView(R.id.background_image)
    ImageView backgroundImage;
    @BindView(R.id.front_facing_torch_white)
    ImageView frontTorchView;
    @BindView(R.id.torch_button)
    ImageButton torchButton;
    @BindView(R.id.show_video_button)
    AppCompatImageButton showVideoButton;
    @BindView(R.id.switch_camera_button)
    ImageButton switchCameraButton;

    @BindView(R.id.banner_ad)
    AdView banner;

    private Peer peer;
    private Intent serviceIntent;
    /**
     * Cleared by onProfileDetected when no profile works; after that the torch handler always uses
     * the screen-light path and does not bring back the video buttons.
     */
    private boolean torchAllowed = true;
    /**
     * Holds the dialog opened at the end of onCreate, so onPause can dismiss it if it is still
     * showing.
     */
    Dialog dialog = null;

    /**
     * Set in onPause and read in onResume, so a preview or stream that was active before pausing
     * is restarted afterwards.
     */
    private boolean wasStreaming, wasPreviewShowing;
    /**
     * The StreamView size from before it was shrunk to 1x1, which showVideo puts back; hideVideo
     * decides when it is overwritten.
     */
    private int savedWidth;
    private int savedHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring_child);
        ButterKnife.bind(this);

        AdLoader.load(banner, this);

        this.peer = CurrentPeerProvider.getInstance().getPeer();
        // Both peer checks return right after finish(), so nothing below runs with a missing peer
        // or peer ID; the PeerUpdateEvent handler relies on a non-null ID.
        if (this.peer == null) {
            Crashlytics.log(Log.ERROR, TAG, "Peer is null!");
            Crashlytics.logException(new NullPointerException("Peer is null!"));
            finish();
            return;
        } else if (this.peer.getId() == null) {
            Crashlytics.log(Log.ERROR, TAG, "Peer ID is null!");
            Crashlytics.logException(new NullPointerException("Peer ID is null!"));
            finish();
            return;
        }

        this.childName.setText(this.peer.getName());
        // Video needs API level 16 or above; on older devices the StreamView and its controls are
        // hidden and ProfileDetectTask never runs.
        if (Build.VERSION.SDK_INT >= 16) {
            this.svVideo.setRole((byte) 1);
            this.svVideo.setPeer(this.peer);

            // Starts hidden; ProfileDetectTask then sets up the profile in the background using
            // the StreamView's current camera.
            hideVideo();
            new ProfileDetectTask(this.svVideo.getCameraId()).execute();
        } else {
            svVideo.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.INVISIBLE);
            showVideoButton.setVisibility(View.INVISIBLE);
        }

        RestApi.init(this, this.peer);

        this.serviceIntent = new Intent(this, ChildService.class);
        RestApi.startWithRole("child", this.serviceIntent);

        // Button visibility depends on the camera count: with one camera, switching is hidden.
        // With several cameras, no flash feature and the back camera active, the torch is hidden.
        // With no camera at all, the preview button is hidden.
        if (Camera.getNumberOfCameras() == 1) {
            this.switchCameraButton.setVisibility(View.INVISIBLE);
        }
        if (Camera.getNumberOfCameras() > 1 && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && !this.svVideo.isFrontCamera()) {
            this.torchButton.setVisibility(View.INVISIBLE);
        }
        if (Camera.getNumberOfCameras() < 1) {
            this.showVideoButton.setVisibility(View.INVISIBLE);
        }
        dialog = DialogFactory.show(this);
    }


    @Override
    public void onPause() {
        // Stores whether the preview was showing and whether it was streaming before tearing
        // either down, so onResume can restore exactly that state.
        if (Build.VERSION.SDK_INT >= 16) {
            this.wasPreviewShowing = isPreviewShowing();
            if (this.wasPreviewShowing) {
                hideVideo();
            }
            wasStreaming = svVideo.isStreaming();
            if (wasStreaming) {
                svVideo.stop();
            }


        }
        EventBus.getDefault().c(this);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onPause();
    }

    /**
     * A preview counts as showing only if the view is VISIBLE and both layout sides are above 1;
     * hideVideo's 1x1 size reads as hidden.
     */
    private boolean isPreviewShowing() {
        return svVideo != null && svVideo.getVisibility() == View.VISIBLE
                && svVideo.getLayoutParams().height > 1
                && svVideo.getLayoutParams().width > 1;
    }

    @Override
    public void onResume() {
        // Registers this activity with the default EventBus only if the check before it fails,
        // which avoids registering the same subscriber twice.
        if (!EventBus.getDefault().b(this)) {
            EventBus.getDefault().a(this);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            if (this.wasPreviewShowing) {
                showVideo();
            }
            // Streaming is restarted only while some session is still a listener. Any exception is
            // ignored, so a failed restart leaves the activity running without video.
            if (wasStreaming && svVideo != null) {
                try {
                    if(isPreviewShowing() && !svVideo.isPreviewRunning()) {
                        svVideo.startPreview();
                        Log.d(TAG,"PREVIEW STARED onREsume");
                    }
                    if(svVideo.hasListeners()) {
                        svVideo.startStreaming();
                        Log.d(TAG,"VIDEO STARED onREsume");
                    }
                } catch (Exception ignored) {
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Cancels outstanding requests and stops the service started for serviceIntent before the
        // normal back handling closes the activity.
        Crashlytics.a("onBackPressed " + TAG);
        AppController.getInstance().cancelPendingRequests();
        stopService(this.serviceIntent);

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.backgroundImage.setImageResource(R.drawable.background_monitoring_child);

        // Skipped while the StreamView reports busy. Otherwise the stream is stopped and the
        // buffer-rotation flag is recomputed for the new camera rotation (90 gives 90 % 180 = 90,
        // so true; 180 gives false). Preview and streaming are then restarted as they were.
        if (this.svVideo != null && !this.svVideo.isBusy()) {
            int rotation = DeviceUtils.getCameraRotation(ActivityMonitoringChild.this, this.svVideo.getCameraId());
            boolean wasRunning = svVideo.isStreaming();
            svVideo.stop();
            this.svVideo.setRotateBufferDimensions(rotation % 180 != 0);
            if(isPreviewShowing() && !svVideo.isPreviewRunning()) {
                svVideo.startPreview();
                Log.d(TAG,"PREVIEW STARED onConfigChanged");
            }
            if ( wasRunning) {
                try {
                    if(!svVideo.isPreviewRunning()) {
                        svVideo.startPreview();
                    }
                    svVideo.startStreaming();
                    Log.d(TAG,"VIDEO STARED onConfigChanged");
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    Toast.makeText(this, R.string.no_camera_access_android, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.VIDEO_UNSUPPORTED.ordinal()));
                }
            }
            updateOrientation(DeviceUtils.getCameraRotation(this, this.svVideo.getCameraId()));
        }
    }

    @OnClick(R.id.torch_button)
    void torch() {
        // Sends the opposite of the current torch state through the same TorchEvent handler that
        // remote requests use, so a button tap and a remote request behave the same way.
        Analytics.trackEvent("click_flashlight_child", !svVideo.isTorchOn(), null);
        onEventMainThread(new TorchEvent(!this.svVideo.isTorchOn()));
    }

    @OnClick(R.id.switch_camera_button)
    void switchCamera() {
        Crashlytics.a("Switching camera");
        // Switching ends any screen light first: it removes the white overlay, resets window
        // brightness to -1 (the system default) and turns the torch off. The resulting state is
        // then reported to the peer.
        frontTorchView.setVisibility(View.GONE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = -1;
        getWindow().setAttributes(params);
        this.svVideo.setTorch(false);

        EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), (this.svVideo.isTorchOn() ? ControlState.TORCH_IS_ON : ControlState.TORCH_IS_OFF).ordinal()));
        // Shows the buttons again that the screen light may have hidden, before the camera is
        // actually switched.
        if (Build.VERSION.SDK_INT >= 16) {
            this.showVideoButton.setVisibility(View.VISIBLE);
        }
        if (Camera.getNumberOfCameras() > 1) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        svVideo.switchCamera();
        // After the switch, the torch button is shown if the device has a flash, the new camera
        // faces front (where the screen serves as light), or there is at most one camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || this.svVideo.isFrontCamera() || Camera.getNumberOfCameras() <= 1) {
            this.torchButton.setVisibility(View.VISIBLE);
        } else {
            this.torchButton.setVisibility(View.INVISIBLE);
        }
        updateOrientation(DeviceUtils.getCameraRotation(this, this.svVideo.getCameraId()));
    }

    /**
     * Applies the display rotation to the open camera and then reapplies its current preview size
     * to the StreamView. It does nothing when the camera or its parameters are null.
     */
    private void updateOrientation(int rotation) {
        if (svVideo != null && this.svVideo.getCamera() != null && this.svVideo.getCamera().getParameters() != null) {
            if (this.svVideo.isFrontCamera()) {
                //to mirror image
                this.svVideo.getCamera().setDisplayOrientation((360 - rotation + 180) % 360);
            } else {
                this.svVideo.getCamera().setDisplayOrientation(rotation % 360);
            }

            final Camera.Size previewSize = this.svVideo.getCamera().getParameters().getPreviewSize();

            // Recorded before setPreviewSize so that a preview that was hidden is shrunk back to
            // 1x1 afterwards.
            boolean wasNotShown = !isPreviewShowing();
            this.svVideo.setPreviewSize(previewSize.width, previewSize.height, true);
            if (wasNotShown) {
                hideVideo();
            }
        }
    }

    @OnClick(R.id.show_video_button)
    void toggleShowVideo() {
        if (isPreviewShowing()) {
            hideVideo();
        } else {
            showVideo();
        }
    }

    /**
     * Restores the size saved by hideVideo and starts the camera preview if needed. If the camera
     * refuses, the view goes back to 1x1 and the button is marked inactive, so the UI does not
     * claim a preview is showing.
     */
    void showVideo() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svVideo.getLayoutParams();
        layoutParams.height = savedHeight;
        layoutParams.width = savedWidth;
        svVideo.setLayoutParams(layoutParams);
        showVideoButton.setColorFilter(getResources().getColor(R.color.child_button_active));
        Log.d(TAG,"PREVIEW STARED showVideo");
        if(!svVideo.isPreviewRunning()) {
            try {
                svVideo.startPreview();
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
                Toast.makeText(this, R.string.no_camera_access_android, Toast.LENGTH_SHORT).show();
                layoutParams.width = 1;
                layoutParams.height = 1;
                svVideo.setLayoutParams(layoutParams);
                showVideoButton.setColorFilter(getResources().getColor(R.color.child_button_inactive));
            }
        }
    }

    void hideVideo() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svVideo.getLayoutParams();
        // The size is saved only while the preview is showing, or when neither saved side is above
        // 1 yet. Hiding an already hidden view therefore does not overwrite the real size with
        // 1x1.
        if (isPreviewShowing() || (savedWidth <= 1 && savedHeight <= 1)) {
            savedWidth = layoutParams.width;
            savedHeight = layoutParams.height;
        }
        layoutParams.height = 1;
        layoutParams.width = 1;
        svVideo.setLayoutParams(layoutParams);
        showVideoButton.setColorFilter(getResources().getColor(R.color.child_button_inactive));

        // Stop the camera only when no session still receives the video
        if(!svVideo.hasListeners()) {
            svVideo.stop();
        }
    }

    /**
     * Acts only on API 16 or above and with a stored profile of 0 or more, which ProfileDetectTask
     * writes when it finds a usable profile. Otherwise the session is told that both torch and
     * video are unsupported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VideoToggleEvent event) {
        if (Build.VERSION.SDK_INT >= 16 && PreferenceManager.getDefaultSharedPreferences(this).getInt("profile", -1) >= 0) {
            if (event.start) {
                Crashlytics.log(Log.INFO, TAG, "Starting video");
                try {
                    // Preview and encoding are started only once; further sessions just attach as
                    // listeners to the stream that is already running.
                    if (!svVideo.isStreaming()) {
                        if (!svVideo.isPreviewRunning()) {
                            svVideo.startPreview();
                        }
                        svVideo.startStreaming();
                        Log.d(TAG,"VIDEO STARED EventVideo");
                    }
                    Log.d(TAG, "onEvent from Activity to UdpSession with StreamView pointer for session " + event.session.toString());

                    event.session.setStreamView(svVideo);
                    svVideo.addListener(event.session);
                    // After attaching, the new session is told the torch state, or that the torch
                    // is unsupported if the device has no flash feature.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        event.session.getConnection().send(null, MessageType.VIDEO_CONTROL.ordinal(), (svVideo.isTorchOn() ? ControlState.TORCH_IS_ON : ControlState.TORCH_IS_OFF).ordinal());
                    } else {
                        event.session.getConnection().send(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.TORCH_IS_UNSUPPORTED.ordinal());
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                Crashlytics.log(Log.INFO, TAG, "Stopping video");
                svVideo.removeListener(event.session);
                event.session.setVideoSource(null, false);
                // The shared encoder stops only when the last session has detached. If the preview
                // is still meant to be visible and is no longer running afterwards, it is
                // restarted so the local view stays live.
                if(!svVideo.hasListeners()) {
                    Log.d(TAG,"There are no additional listeners, stopping encoding");
                    svVideo.stop();
                    Log.d(TAG,"VIDEO STOPPED EventVideo");

                    if (isPreviewShowing() && !svVideo.isPreviewRunning()) {
                        svVideo.startPreview();
                        Log.d(TAG,"VIDEO PREVIEW RESTARTED EventVideo");
                    }
                }else{
                    Log.d(TAG,"There are still listeners");
                }
            }
        } else {
            event.session.getConnection().send(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.TORCH_IS_UNSUPPORTED.ordinal());
            event.session.getConnection().send(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.VIDEO_UNSUPPORTED.ordinal());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AudioInitError event) {
        Crashlytics.logException(event);
        Toast.makeText(this, R.string.audio_initialization_error, Toast.LENGTH_LONG).show();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TorchEvent event) {
        Crashlytics.a("Toggling torch");
        WindowManager.LayoutParams params = getWindow().getAttributes();
        try {
            //noinspection ConstantConditions
            if (this.svVideo.isFrontCamera() || !torchAllowed) {
                this.svVideo.setTorch(event.enabled);
                if (event.enabled) {
                    frontTorchView.setVisibility(View.VISIBLE);
                    this.switchCameraButton.setVisibility(View.INVISIBLE);
                    this.showVideoButton.setVisibility(View.INVISIBLE);
                    params.screenBrightness = 1;
                } else {
                    frontTorchView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= 16 && torchAllowed) {
                        this.showVideoButton.setVisibility(View.VISIBLE);
                    }
                    if (Camera.getNumberOfCameras() > 1 && torchAllowed) {
                        this.switchCameraButton.setVisibility(View.VISIBLE);
                    }
                    params.screenBrightness = -1;
                }
                // The reported state comes from the overlay's visibility rather than from the
                // camera, since no flash is involved on this path.
                EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), (frontTorchView.getVisibility() == View.VISIBLE ? ControlState.TORCH_IS_ON : ControlState.TORCH_IS_OFF).ordinal()));
            } else {
                // For the back camera, the camera flash is switched and the state that StreamView
                // then reports is sent. Below API 16 the torch is reported as unsupported.
                if (Build.VERSION.SDK_INT >= 16) {
                    params.screenBrightness = -1;
                    this.svVideo.setFlash(event.enabled);
                    c.a.a_2.a(event.enabled, this.svVideo.isTorchOn());
                    EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), (this.svVideo.isTorchOn() ? ControlState.TORCH_IS_ON : ControlState.TORCH_IS_OFF).ordinal()));
                } else {
                    EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.TORCH_IS_UNSUPPORTED.ordinal()));
                }
            }
            this.torchButton.setImageResource(event.enabled ? R.drawable.button_led_active : R.drawable.button_led_inactive);
            this.torchButton.setColorFilter(getResources().getColor(event.enabled ? R.color.child_button_active : R.color.child_button_inactive));
        } catch (RuntimeException e) {
            EventBus.getDefault().d(new OutgoingPacketEvent(null, MessageType.VIDEO_CONTROL.ordinal(), ControlState.TORCH_IS_UNSUPPORTED.ordinal()));
        } finally {
            // The window attributes are always applied, so the brightness value chosen above takes
            // effect even when an exception was caught.
            getWindow().setAttributes(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ExitEvent exitEvent) {
        // Calls the superclass back handling directly, bypassing this class's onBackPressed, so
        // here no requests are cancelled and the service is not stopped.
        if (exitEvent.shouldExit()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SwitchCameraEvent event) {
        switchCamera();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PeerUpdateEvent peerUpdateEvent) {
        // Only an update for the peer this screen was opened for (same ID) replaces the stored
        // peer and refreshes the displayed name.
        if (peerUpdateEvent.peer.getId().equals(this.peer.getId())) {
            this.peer.replaceWith(peerUpdateEvent.peer);
            this.childName.setText(this.peer.getName());
        }
    }

    /**
     * Picks a CamcorderProfile for one camera off the main thread. The choice is cached under the
     * "profile" preference so later launches skip the search. The result goes to onProfileDetected
     * on the main thread.
     */
    private class ProfileDetectTask extends AsyncTask<Void, CamcorderProfile, CamcorderProfile> {
        private final String tag = ProfileDetectTask.class.getSimpleName();
        private final ProgressDialog progressDialog;
        private final SharedPreferences preferences;
        private String resolutionLabel;
        private int cameraId;

        @Override
        protected CamcorderProfile doInBackground(Void... strings) {
            return detectProfile(strings);
        }

        @Override
        protected void onPostExecute(CamcorderProfile camcorderProfile) {
            onProfileDetected(camcorderProfile);
        }

        @Override
        protected void onProgressUpdate(CamcorderProfile[] values) {
            publishProfileProgress(values);
        }

        public ProfileDetectTask(int cameraId) {
            this.progressDialog = new ProgressDialog(ActivityMonitoringChild.this, R.style.AnnaDialog_Child);
            this.preferences = PreferenceManager.getDefaultSharedPreferences(ActivityMonitoringChild.this);
            this.cameraId = cameraId;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("DEBUG: Best resolution");
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
        }

        @SuppressWarnings("deprecation")
        protected CamcorderProfile detectProfile(Void... strings) {
            // One specific device model skips detection entirely and is handled as having no
            // usable profile.
            if ("LG-E430".equals(Build.MODEL)) {
                return null;
            }

            // A stored -42 is the value onProfileDetected writes after a failed search, so
            // detection is not retried. Any value of 0 or more is reused directly for this camera.
            int savedBestProfile = this.preferences.getInt("profile", -1);
            if (savedBestProfile == -42) {
                return null;
            } else if (savedBestProfile >= 0) {
                Crashlytics.log(Log.DEBUG, this.tag, "Using already detected CamcorderProfile " + savedBestProfile + " for camera " + cameraId);
                CamcorderProfile retVal = CamcorderProfile.get(this.cameraId, savedBestProfile);
                resolutionLabel = net.a.a.a.b_2.a(ActivityMonitoringChild.this, retVal.videoFrameWidth, retVal.videoFrameHeight).a();
                return retVal;
            } else {
                int[] profileNumbers;
                // Candidate quality levels depend on the API level: 2160P is included from 21, and
                // QVGA from 15.
                if (Build.VERSION.SDK_INT >= 21) {
                    profileNumbers = new int[]{CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA, CamcorderProfile.QUALITY_QCIF};
                } else if (Build.VERSION.SDK_INT >= 15) {
                    profileNumbers = new int[]{CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA, CamcorderProfile.QUALITY_QCIF};
                } else {
                    profileNumbers = new int[]{CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QCIF};
                }

                org.apache.commons.lang3.ArrayUtils.a(profileNumbers);

                progressDialog.setMax(profileNumbers.length);

                // Each candidate first advances the progress bar (an empty publish) and then
                // publishes the profile to show its dimensions. The first one CamcorderProfile.get
                // accepts is saved and returned; if get throws, the next is tried, and null is
                // returned when all fail.
                for (int i : profileNumbers) {
                    publishProgress();
                    Log.d(this.tag, String.valueOf(i));
                    try {
                        CamcorderProfile retVal = CamcorderProfile.get(this.cameraId, i);
                        publishProgress(retVal);
                        resolutionLabel = net.a.a.a.b_2.a(ActivityMonitoringChild.this, retVal.videoFrameWidth, retVal.videoFrameHeight).a();
                        Log.d(this.tag, retVal.videoFrameWidth + "*" + retVal.videoFrameHeight + "\t" + resolutionLabel);
                        this.preferences.edit().putInt("profile", i).apply();
                        return retVal;
                    } catch (RuntimeException e) {
                        Log.e(this.tag, e.getLocalizedMessage());
                    }
                }
            }
            return null;
        }

        /**
         * An empty call means a new attempt and advances the bar by one; a call with a profile
         * shows its width*height as the message.
         */
        protected void publishProfileProgress(CamcorderProfile... values) {
            if (values.length == 0) {
                progressDialog.incrementProgressBy(1);
                progressDialog.setMessage("");
            } else if (values[0] != null) {
                progressDialog.setMessage(values[0].videoFrameWidth + "*" + values[0].videoFrameHeight);
            }
        }

        /**
         * With a profile, the stream is stopped, given the buffer-rotation flag and profile, and
         * its preview and orientation are restarted. The rotation falls back to 0 if it cannot be
         * read, and a preview failure shows the codec error.
         */
        protected void onProfileDetected(CamcorderProfile profile) {
            progressDialog.dismiss();
            if (profile != null) {
                Crashlytics.a("Resolution: " + profile.videoFrameWidth + "*" + profile.videoFrameHeight);
                int rotation;
                try {
                    rotation = DeviceUtils.getCameraRotation(getBaseContext(), svVideo.getCameraId());
                } catch (RuntimeException e) {
                    Crashlytics.logException(e);
                    rotation = 0;
                }
                svVideo.stop();

                svVideo.setRotateBufferDimensions(rotation % 180 != 0);
                svVideo.setProfile(profile);
                try {
                    if (!svVideo.isPreviewRunning()) {
                        svVideo.startPreview();
                    }
                    updateOrientation(rotation);
                } catch (RuntimeException e) {
                    showCodecError();
                }
            } else {
                // Without a profile, the torch handler switches to screen light only, and the
                // event is sent to analytics. The codec dialog appears only if the stored value is
                // not -42 yet; the default -41 makes a missing key count as a first failure.
                // Storing -42 then keeps later launches from searching or showing the dialog
                // again.
                torchAllowed = false;
                ((AppController) ActivityMonitoringChild.this.getApplication()).getGaTracker().send(
                        new HitBuilders.EventBuilder("Video", "No suitable codec").build());
                Crashlytics.log(Log.INFO, this.tag, "No suitable codec");
                if (this.preferences.getInt("profile", -41) != -42) {
                    showCodecError();
                }
                this.preferences.edit().putInt("profile", -42).apply();

                svVideo.setVisibility(View.GONE);
                ActivityMonitoringChild.this.switchCameraButton.setVisibility(View.GONE);
                ActivityMonitoringChild.this.torchButton.setVisibility(View.VISIBLE);
                ActivityMonitoringChild.this.showVideoButton.setVisibility(View.GONE);
            }
        }

        /**
         * A window token error, thrown when the activity's window can no longer take a dialog, is
         * logged rather than crashing.
         */
        private void showCodecError() {
            try {
                new AlertDialog.Builder(ActivityMonitoringChild.this).a(true).b(R.string.no_codec).a(android.R.string.ok,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).c();
            } catch (WindowManager.BadTokenException e) {
                Crashlytics.logException(e);
            }
        }
    }
}
