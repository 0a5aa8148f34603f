/*
 * Shows one monitored child to the parent, either as a compact tile or, when the "detail" argument
 * is set, as a detail screen. It displays sleep or awake status on a ringed avatar, battery and
 * network icons, running timers, the activity log and a sound-level chart, and it offers video,
 * mute, listen, talk, torch and camera controls. Event-bus events (heartbeats, log entries,
 * disconnects, video stats, state changes) arrive on the main thread, update the views and are
 * cached in the peer's UI-state object. refreshFromUiState replays that cache whenever the view is
 * rebuilt. z() registers on the bus, starts a one-second timer and arms a seven-second heartbeat
 * timeout; A() undoes all three and stops video, while the activity's playingPeerIds set remembers
 * which children should resume video.
 */
package cz.gartelix.annie.ui.monitoringparent;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import common.checks.AnalyticsTracker;
import cz.gartelix.annie.events.ActivityLogEvent;
import cz.gartelix.annie.events.ButtonsEnabledEvent;
import cz.gartelix.annie.events.ChildRemoveEvent;
import cz.gartelix.annie.events.DuplexStateEvent;
import cz.gartelix.annie.events.Heartbeat;
import cz.gartelix.annie.events.ListenStateEvent;
import cz.gartelix.annie.events.MuteStateEvent;
import cz.gartelix.annie.events.PeerChangedEvent;
import cz.gartelix.annie.events.PeerDisconnectEvent;
import cz.gartelix.annie.events.PeerUpdateEvent;
import cz.gartelix.annie.events.PurchaseEvent;
import cz.gartelix.annie.events.RelayRequestEvent;
import cz.gartelix.annie.events.TorchStateEvent;
import cz.gartelix.annie.events.VideoStatsEvent;
import cz.gartelix.annie.events.VideoUnsupportedEvent;
import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.app.AvatarFiles;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.app.model.ActivityLogItem;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.audio.AudioCommand;
import cz.gartelix.annie.utils.AdLoader;
import cz.gartelix.annie.utils.Analytics;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.PurchaseUpdateListener;
import cz.gartelix.annie.utils.PurchaseUtils;
import cz.gartelix.annie.networking.protocol.ControlMessages;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.networking.rest.responses.GetEventsResponse;
import cz.gartelix.annie.ui.selectchild.PickChildFragment;
import cz.gartelix.annie.ui.settings.FragmentSettingsSubscriptions;
import cz.gartelix.annie.ui.view.AvatarPaints;
import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.annie.ui.view.CircularImageButton;
import cz.gartelix.annie.ui.view.FadeInNetworkImageView;
import cz.gartelix.annie.video.StreamView;
import cz.gartelix.lois.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMonitoringParent extends android.support.v4.app.Fragment
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = FragmentMonitoringParent.class.getSimpleName();

    /**
     * Asleep-time choices for the time-asleep seekbar. Seekbar progress is an index into this
     * array, so the bar's maximum is length - 1 = 7. The array must stay sorted ascending, because
     * Arrays.binarySearch maps a stored asleep time back to its index; a value not in the list
     * gives a negative result and leaves the bar where it is.
     */
    private static final int[] ASLEEP_TIMES = {5, 10, 20, 30, 60, 120, 180, 300};
    /**
     * Interpolator shared by the 100 ms progress animations that PeerUpdateEvent runs on both
     * seekbars.
     */
    private static final android.support.v4.view.b.b_2 progressInterpolator
            = new android.support.v4.view.b.b_2();

    // Default numbered order of child - 1st or 2nd or 3rd ...
    private int childOrder;
    /**
     * Root view height in pixels. The one-shot layout listener stores it and then sizes the avatar
     * as a fraction of it.
     */
    private int viewHeight;
    private boolean showDetail;
    private Peer peer;
    /**
     * Dialog supplied from outside through setDialog. The subscription flow dismisses it if it is
     * showing before it opens its own alert.
     */
    private Dialog dialog = null;
    /**
     * Last torch state reported by TorchStateEvent. torch() sends the opposite command, and only
     * that event changes this field.
     */
    private boolean torchOn = false;
    /**
     * With videoModeActive, this gates setVideoMode: entering needs videoModeActive false, and
     * leaving needs controlsVisible false and the detail layout.
     */
    private boolean controlsVisible = true;
    private boolean videoModeActive = false;
    private boolean smallTextApplied = false;
    private boolean smallScreen = false;
    /**
     * Set by the first mozaic tap so that later taps on the same fragment instance do not trigger
     * another back press.
     */
    private boolean mozaicClicked = false;
    /**
     * Subjects the server offers that are not yet monitored. It is filled in the getSubjects
     * callback, and whether it is empty decides if the add-child button is shown.
     */
    protected final ArrayList<Peer> subjects = new ArrayList<>(4);

    @BindView(R.id.waiting_for_video_layout) LinearLayout waitingForVideoLayout;
    @BindView(R.id.waiting_for_video_h2) TextView waitingForVideoH2;
    @BindView(R.id.amf_avatar) FadeInNetworkImageView avatar;
    @BindView(R.id.parent_avatar_layout) CircularFrameLayout avatarLayout;
    @BindView(R.id.parent_awake_time) TextView awakeTime;
    @BindView(R.id.parent_status) TextView status;
    @BindView(R.id.amf_battery_perc) TextView batteryPerc;
    @BindView(R.id.amf_battery_icon) ImageView batteryIcon;
    @BindView(R.id.amf_network_icon) ImageView networkIcon;
    @BindView(R.id.amf_activity_log) LinearLayout activityLog;
    @BindView(R.id.amf_container) FrameLayout firstPart;
    @BindView(R.id.amf_led_button) ImageButton ledButton;
    @BindView(R.id.amf_switch_camera_button) ImageButton switchCameraButton;
    @BindView(R.id.amf_video_button) CircularImageButton videoButton;
    @BindView(R.id.amf_mute_button) CircularImageButton muteButton;
    @BindView(R.id.amf_duplex_button) CircularImageButton duplexButton;
    @BindView(R.id.amf_listen_button) CircularImageButton listenButton;
    @BindView(R.id.stream_view) StreamView streamView;
    @BindView(R.id.monitoring_time) TextView monitoringTime;
    @BindView(R.id.monitoring_time_label) TextView monitoringTimeLabel;
    @BindView(R.id.monitoring_time_layout) LinearLayout monitoringTimeLayout;
    @BindView(R.id.bar_chart) BarChart barChart;
    @BindView(R.id.parent_detail_layout) LinearLayout detailLayout;
    @BindView(R.id.parent_buttons_layout) LinearLayout buttonsLayout;
    @BindView(R.id.fl_videoControls) FrameLayout overVideoLayout;
    @BindView(R.id.parent_top_bar) RelativeLayout topBarLayout;
    @BindView(R.id.parent_awake_time_top_bar) TextView awakeTimeTopBar;
    @BindView(R.id.parent_status_top_bar) TextView statusTopBar;
    @BindView(R.id.battery_perc_top_bar) TextView batteryPercTopBar;
    @BindView(R.id.battery_icon_top_bar) ImageView batteryIconTopBar;
    @BindView(R.id.network_icon_top_bar) ImageView networkIconTopBar;
    @BindView(R.id.sv_amf_scrollView) ScrollView scrollView;
    @BindView(R.id.banner) AdView banner;
    @BindView(R.id.add_child) CircularImageButton bottomRightAddChild;
    @BindView(R.id.mozaic_show) CircularImageButton topRightShowMozaic;
    @BindView(R.id.mozaic_close_child) CircularImageButton buttonCloseChild;

    // Detail view
    @BindView(R.id.awake_level_seekbar) @Nullable SeekBar awakeLevel;
    @BindView(R.id.awake_level_label) @Nullable TextView awakeLevelLabel;
    @BindView(R.id.time_asleep_label) @Nullable TextView timeAsleepLabel;
    @BindView(R.id.time_asleep_seekbar) @Nullable SeekBar timeAsleepSeek;
    @BindView(R.id.time_asleep_txt) @Nullable TextView timeAsleepText;
    @BindView(R.id.awake_level_txt) @Nullable TextView awakeLevelText;
    @BindView(R.id.alarm_battery_label) @Nullable TextView alarmBatteryLabel;
    @BindView(R.id.alarm_battery) @Nullable SwitchCompat alarmBattery;
    @BindView(R.id.alarm_disconnected_label) @Nullable TextView alarmDisconnectedLabel;
    @BindView(R.id.alarm_disconnected) @Nullable SwitchCompat alarmDisconnected;
    @BindView(R.id.night_mode_label) @Nullable TextView nightModeLabel;
    @BindView(R.id.night_mode) @Nullable SwitchCompat nightMode;
    /**
     * The three corner slots show the other monitored children in getOtherPeers order: index 0
     * goes to the corner_top_left views, index 1 to the corner_top_right views (held in the
     * bottomLeft fields) and index 2 to the corner_bottom_left views (held in the bottomRight
     * fields).
     */
    @BindView(R.id.corner_top_left) @Nullable CircularFrameLayout topLeftChildAvatarLayout;
    @BindView(R.id.corner_top_right) @Nullable CircularFrameLayout bottomLeftChildAvatarLayout;
    @BindView(R.id.corner_bottom_left) @Nullable CircularFrameLayout bottomRightChildAvatarLayout;
    @BindView(R.id.corner_top_left_avatar) @Nullable FadeInNetworkImageView topLeftChildAvatar;
    @BindView(R.id.corner_top_right_avatar) @Nullable FadeInNetworkImageView bottomLeftChildAvatar;
    @BindView(R.id.corner_bottom_left_avatar) @Nullable FadeInNetworkImageView bottomRightChildAvatar;

    /**
     * Drives the sound-level chart. It is created in initControllers, fed clamped levels by
     * heartbeats and -1 by the timeout, takes thresholds from the awake seekbar, and saves and
     * restores its own state through the instance Bundle.
     */
    private AwakeLevelController awakeController;
    /**
     * Manages the LED and switch-camera buttons that expand from the video button. toggleVideo
     * uses its expanded state to decide whether a tap stops the video or only reveals them.
     */
    private SubButtonsController subButtons;
    /**
     * Interstitial loaded when the fragment is created. toggleVideo starts video at once when this
     * is null or its b() returns true; otherwise the ad is shown first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Default shared preferences, cached in a(Context) and read by the scroll detector and
     * setVideoMode.
     */
    private SharedPreferences preferences;

    /**
     * Scroll distance summed in both directions since the view was created; lastScrollY is the
     * previous position used to compute each step.
     */
    private int totalScroll = 0;
    private int lastScrollY = 0;
    /**
     * Static, so it is shared by every instance of this fragment: one tile's subscription check
     * blocks further relay requests on all tiles until a subscription is found or the dialog is
     * cancelled or dismissed.
     */
    public static boolean subscriptionFlowActive;

    /**
     * Caches the preferences and the small-screen flag from the given Context. The flag is read
     * later by the layout listener and by initControllers.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The mask keeps only the screen-size bits, so only a SMALL size bucket sets the flag;
        // normal, large and xlarge screens all give false.
        smallScreen = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Starts loading the interstitial while the fragment is created, so it may be ready by the
     * time the user first taps video.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        interstitialAd = AdLoader.loadInterstitial(m());
    }

    /**
     * Builds the tile or detail view for the peer named by the "peerId" argument. It inflates the
     * matching layout, binds the views, sets up the controllers and avatars, registers two
     * one-shot layout listeners, resumes video for peers in playingPeerIds and finally replays the
     * cached UI state. It returns null when the peer cannot be found.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The number of monitored children is used later by initControllers and by the log line,
        // and it shapes which texts are hidden in the tile.
        int noChildren = CurrentPeerProvider.getInstance().getCount();
        AnalyticsTracker.require(noChildren > 0);

        // Phones ignore the orientation sensor
        if (!DeviceUtils.isTablet(o())) {
            o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        AnalyticsTracker.require(k());
        // A missing "peerId" argument falls back to 0. If the provider has no peer for the id, the
        // lookup result is handled by the null branch below.
        peer = CurrentPeerProvider.getInstance().getPeer(k().getLong("peerId", 0));
        AnalyticsTracker.require(peer);
        showDetail = k().getBoolean("detail", false);
        childOrder = k().getInt("order", 0);

        // With no peer, nothing is inflated or bound; a non-fatal exception goes to Crashlytics
        // and the method returns null.
        if (peer == null) {
            com.crashlytics.android.Crashlytics.a(new Exception("Creating FragmentMonitoringParent with null Peer"));
            return null;
        }

        Log.d(TAG, "Arguments - peerId: " + peer.getId() + ", showDetail: " + showDetail);

        // The detail and compact layouts differ in content, which is why many bound fields are
        // @Nullable.
        View v = showDetail ?
                inflater.inflate(R.layout.fragment_monitoring_parent_detail, container, false) :
                inflater.inflate(R.layout.fragment_monitoring_parent, container, false);
        ButterKnife.bind(this, v);

        if (showDetail) {
            // Initialize scroll detection
            setupScrollDetection(v);
        }

        AdLoader.loadBanner(banner, m());

        // Starts the avatar ring with the awake paint; refreshFromUiState and later status events
        // repaint it.
        avatarLayout.painter.setPaint(avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)));

        // A non-null trial end from the activity switches the label to the trial-remaining text;
        // logTimer keeps choosing the label every second.
        if (((ActivityMonitoringParent)o()).getTrialEnd() != null) { // Trial ongoing
            monitoringTimeLabel.setText(R.string.trial_time_remaining);
        }

        // Wraps the current text in <b> tags and re-parses it as HTML so the placeholder text is
        // shown in bold.
        monitoringTime.setText(Html.fromHtml('<' + "b>" + monitoringTime.getText() + "</b>"));

        // Placeholder 00:00 with the seconds as a small superscript "00", in the same form the
        // awake formatter produces, until logTimer's first run replaces it.
        awakeTime.setText(Html.fromHtml("<b>00:00<small><small><small><sup>00</sup></small></small></small></b>"));
        if (awakeTimeTopBar != null) awakeTimeTopBar.setText(Html.fromHtml("<b>00:00<small><small><small><sup>00</sup></small></small></small></b>"));

        Log.d(TAG, "Fragment on Create View of child " + (peer != null ? peer.getName() : "") + " (" + peer.getId() + "), number of children: " + noChildren);

        // Must run before refreshFromUiState: initControllers applies a default "sleeping" status,
        // which the cached sleeping state then overrides.
        initControllers(noChildren);
        streamView.setPeer(peer);

        // The tile keeps the status on one line; the detail view lets it wrap.
        status.setSingleLine(!showDetail);

        if (showDetail) {
            setupDetailView();

            // This listener removes itself on its first call, so its body runs once, after the
            // first layout pass, when view sizes are known.
            final View rootView = v;
            final ViewTreeObserver vto = v.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (showDetail) {
                        final FrameLayout w = (FrameLayout) streamView.getParent();

                        // Set height of the first part of the parent fragment just like the stream
                        // holder.
                        ViewGroup.LayoutParams params = firstPart.getLayoutParams();
                        // Gives the first part of the detail screen the same height as the frame
                        // that holds the stream view, so the status overlay covers exactly the
                        // video area.
                        params.height = w.getHeight();
                        firstPart.setLayoutParams(params);
                    }

                    // Smaller texts on small screens
                    if (smallScreen && !showDetail && !smallTextApplied &&
                            o() != null) {
                        status.setTextSize(p()
                                .getDimension(R.dimen.parent_child_status_text_smaller));
                        awakeTime.setTextSize(p()
                                .getDimension(R.dimen.parent_awake_time_text_small));
                        batteryPerc.setTextSize(p()
                                .getDimension(R.dimen.parent_battery_text_small));

                        final RelativeLayout.LayoutParams battParams = (RelativeLayout.LayoutParams)batteryIcon.getLayoutParams();
                        Log.v(TAG, "w: " + battParams.width + " , H: " + battParams.height);
                        battParams.width = 12;
                        battParams.height = 12;
                        batteryIcon.setLayoutParams(battParams);

                        smallTextApplied = true;
                    }
                }
            });

            // Fills the corner mozaic with the other children and sets the mozaic, close and
            // add-child buttons.
            setupChildAvatars();
        } else if (!DeviceUtils.isTablet(o()) && ((ActivityMonitoringParent) o()).getChildrenCount() > 2) {
            // A phone tile shared with more than two children hides the battery and network
            // indicators to save space.
            batteryIcon.setVisibility(View.GONE);
            batteryPerc.setVisibility(View.GONE);
            networkIcon.setVisibility(View.GONE);
        }

        final View rootView = v;
        final ViewTreeObserver vto = v.getViewTreeObserver();

        // Second one-shot listener. It reads the laid-out root height and sizes the square avatar
        // from it.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                viewHeight = rootView.getHeight();

                final ViewGroup.LayoutParams params = avatarLayout.getLayoutParams();
                if (DeviceUtils.isTablet(AppController.getInstance().getApplicationContext()) &&
                        AppController.getInstance().getApplicationContext().getResources()
                                .getConfiguration().orientation !=
                                Configuration.ORIENTATION_LANDSCAPE) {
                    // Tablet in portrait: the avatar is at least half the root height; every other
                    // case uses a third. For example, a 1200 px root gives at least 600 px on a
                    // portrait tablet and at least 400 px elsewhere. Sizes already larger are
                    // kept.
                    if (params.height < (viewHeight / 2)) {
                        params.height = viewHeight / 2;
                        params.width = viewHeight / 2;
                    }
                } else {
                    if (params.height < (viewHeight / 3)) {
                        params.height = viewHeight / 3;
                        params.width = viewHeight / 3;
                    }
                }

                // Override for big screens
                if (DeviceUtils.pxToDp(params.width) > 450) {
                    params.width = (int)DeviceUtils.dpToPx(450);
                    params.height = (int)DeviceUtils.dpToPx(450);
                }

                avatarLayout.setLayoutParams(params);
                // The ring border scales with the avatar: a 600 px avatar gets a 40 px border.
                avatarLayout.setBorderWidth(params.width / 15);
            }
        });

        // Resumes video for a child that is listed in playingPeerIds. The tile does so only when
        // the stream is not already running and also enters video mode; the detail view calls
        // startVideo whenever the peer is listed.
        if (!showDetail) {
            if (((ActivityMonitoringParent)o()).playingPeerIds.contains(peer.getId()) &&
                    !streamView.isRunning()) {
                Log.v(TAG, "onGlobalLayout - VSP1 - not detail");
                viewHeight = v.getHeight();
                startVideo();
                setVideoMode(true);
            }
        } else {
            if (((ActivityMonitoringParent)o()).playingPeerIds.contains(peer.getId())) {
                startVideo();
            }
        }

        peer.getUiState().setPeerId(peer.getId());

        // A peer with no cached sleeping state starts in state 3, which refreshFromUiState renders
        // as "connecting" with the asleep paint.
        if (peer.getUiState().getSleepingState() == null) {
            peer.getUiState().setSleepingState((byte) 3, false);
        }

        refreshFromUiState();

        AppState.applyButtonStyle(videoButton);

        return v;
    }

    /**
     * Sums absolute scroll deltas of the parent_scroll view, so moving down and back up both
     * count; going from 0 to 300 and then to 100 adds 300 + 200 = 500. Once the total reaches
     * Analytics.SCROLL_THRESHOLD, the "parent_scroll" event is logged and a persistent preference
     * flag stops it from being logged again by any later instance.
     */
    private void setupScrollDetection(View v) {
        final ScrollView scrollView = (ScrollView) v.findViewById(R.id.parent_scroll);

        Log.d(TAG, "detectScroll: start scroll: " + scrollView.getScrollY());

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            totalScroll += Math.abs(scrollView.getScrollY() - lastScrollY);
            lastScrollY = scrollView.getScrollY();
            Log.d(TAG, "detectScroll: total scroll: " + totalScroll);

            if (totalScroll >= Analytics.SCROLL_THRESHOLD &&
                    !preferences.getBoolean("scrollDetected", false)) {
                Analytics.logEvent("parent_scroll", null);
                preferences.edit().putBoolean("scrollDetected", true).apply();
            }
        });
    }

    /**
     * Redraws the view from the peer's cached UI state, so a rebuilt view shows the last known
     * video warning, network icon, battery and sleeping status, plus the mozaic states of the
     * other children. The sleeping codes are 0 asleep, 1 awake, 2 disconnected and 3 connecting;
     * other values leave the status as it is.
     */
    private void refreshFromUiState() {
        // The video-problem overlay is restored only while the stream is running; otherwise the
        // flag stays cached until startVideo checks it.
        if (peer.getUiState().isVideoProblemWarning() && streamView.isRunning()) {
            waitingForVideoLayout.setVisibility(View.VISIBLE);
            streamView.setVisibility(View.INVISIBLE);
            Log.d(TAG, "waitingForVideoLayout: visibility restored");
        }

        if (peer.getUiState().getNetworkIconState() != null) {
            networkIcon.setImageResource(StatusIconMapper.getNetworkIcon(peer.getUiState().getNetworkIconState()));
            if (networkIconTopBar != null) networkIconTopBar.setImageResource(StatusIconMapper.getNetworkIcon(peer.getUiState().getNetworkIconState()));
        }

        updateBattery(peer.getUiState().getBatteryState(), peer.getUiState().getBatteryLevel());

        if (peer.getUiState().getSleepingState() != null) {
            switch (peer.getUiState().getSleepingState()) {
                case 0:
                    applyStatus(
                            R.string.is_sleeping,
                            avatarLayout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(avatarLayout)),
                            R.color.asleep_text);
                    // Over running video, the asleep and connecting texts are switched to white,
                    // replacing the dark asleep colour that applyStatus just set.
                    if (streamView.isRunning()) {
                        awakeTime.setTextColor(Color.WHITE);
                        status.setTextColor(Color.WHITE);
                    }
                    break;
                case 1:
                    applyStatus(
                            R.string.is_awake,
                            avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)),
                            R.color.awake_text);
                    break;
                // Disconnected reuses the awake paint and awake text colour, only with a different
                // label.
                case 2:
                    applyStatus(
                            R.string.is_disconnected,
                            avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)),
                            R.color.awake_text);
                    break;
                case 3:
                    applyStatus(
                            R.string.is_connecting,
                            avatarLayout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(avatarLayout)),
                            R.color.asleep_text);
                    if (streamView.isRunning()) {
                        awakeTime.setTextColor(Color.WHITE);
                        status.setTextColor(Color.WHITE);
                    }
                    break;
                default:
                    // NOOP
                    break;
            }
        } else {
            Log.d(TAG, "Previous saved sleep state null");
        }

        // Update child mozaic
        final ArrayList<Peer> matePeers = getOtherPeers();
        for (int j = 0; j < matePeers.size(); j++) {
            final Peer matePeer = matePeers.get(j);
            switch (j) {
                case 0:
                    updateChildAvatarForState(topLeftChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                    break;
                case 1:
                    updateChildAvatarForState(bottomLeftChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                    break;
                case 2:
                    updateChildAvatarForState(bottomRightChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                    break;
            }
        }
    }

    /**
     * Chooses a video-problem message from the stream statistics, but only for this exact peer
     * object while the stream runs. The checks go in order: packet loss over 50% (60 lost of 100
     * gives 60), a start time of 0 (shows the empty string but still counts as a problem), more
     * than 8 s since event.startTime by System.nanoTime(), and finally no keyframe yet. If none of
     * these applies, the message stays 0 and the overlay is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoStatsEvent event) {
        if (event.peer == peer && streamView.isRunning()) {
            Log.v(TAG + peer.getName(), event.toString());
            int message = 0;
            // The totalPackets != 0 test prevents division by zero. Integer division truncates, so
            // exactly 50% loss does not trigger the message, while 51 of 100 does.
            if (event.totalPackets != 0 && (event.lostPackets * 100) / event.totalPackets > 50) {
                message = R.string.pls_lower_video_quality;
            } else if (event.startTime == 0) {
                message = R.string.empty;
            } else {
                long curTime = System.nanoTime();
                if (TimeUnit.NANOSECONDS.toSeconds(curTime - event.startTime) > 8)
                    message = R.string.connection_problem;
                else if (event.keyframeTime == 0) {
                    message = R.string.waiting_keyframe;
                }
            }

            if (message != 0) {
                showVideoProblem(message);
            } else {
                hideVideoProblem();
            }
        }
    }

    /**
     * Shows the waiting overlay with the message. It hides the stream with INVISIBLE, so the video
     * keeps its layout space, and leaves video mode. The flag is stored in the UI state so that
     * refreshFromUiState and startVideo can bring the overlay back.
     */
    private void showVideoProblem(int messageId) {
        waitingForVideoH2.setText(messageId);
        waitingForVideoLayout.setVisibility(View.VISIBLE);
        streamView.setVisibility(View.INVISIBLE);
        setVideoMode(false);

        peer.getUiState().setVideoProblemWarning(true);
    }

    private void hideVideoProblem() {
        waitingForVideoLayout.setVisibility(View.GONE);
        streamView.setVisibility(View.VISIBLE);

        peer.getUiState().setVideoProblemWarning(false);
    }

    /**
     * Switches between the video presentation and the normal one. Entering happens only once while
     * inactive. In the detail view it is refused while the waiting overlay is visible; otherwise
     * it darkens the status bar on API 21+, hides the scroll content and scrolls it to the top 300
     * ms later. In the tile it hides the over-video controls instead. Leaving is handled only for
     * the detail view, so in the tile this method never restores the controls.
     */
    public void setVideoMode(boolean active) {
        // Returns early when o() yields null, before any window access.
        if (o() == null) return;

        final Window window = o().getWindow();

        if (active && !videoModeActive) {
            if (showDetail) {
                if (waitingForVideoLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(p().getColor(R.color.material_dark_grey_bar));
                }

                if (scrollView != null) {
                    scrollView.setVisibility(View.GONE);
                }
                // Scroll to top after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView != null) {
                            scrollView.fullScroll(View.FOCUS_UP);
                            Log.d(TAG, "SCROLLING TO TOP");
                        }
                    }
                }, 300);
            } else {
                if (overVideoLayout != null) overVideoLayout.setVisibility(View.GONE);
                waitingForVideoLayout.setGravity(Gravity.CENTER);
            }

            // The video top bar appears only when the "videoShowTopInfo" preference is on (default
            // true) and the layout has one.
            if (preferences.getBoolean("videoShowTopInfo", true) && topBarLayout != null) {
                topBarLayout.setVisibility(View.VISIBLE);
            }
            controlsVisible = false;
            videoModeActive = true;
        } else if (!active && !controlsVisible && showDetail) {
            if (topBarLayout != null) topBarLayout.setVisibility(View.GONE);
            if (showDetail && scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(p()
                        .getColor(R.color.primary_dark_overlay));
            }
            controlsVisible = true;
            videoModeActive = false;
        }
    }

    @OnClick
    void mozaicClick() {
        if (!mozaicClicked) {
            mozaicClicked = true;
            // Returns to the mozaic through the back navigation of the hosting activity.
            o().onBackPressed();
        }
    }

    /**
     * If the logged in user has more than one child,
     * this will return ALL OTHER children,
     * not the one the calling fragment represents.
     * @return Other children of the user
     */
    private ArrayList<Peer> getOtherPeers() {
        // The order of this list defines the mozaic slots 0, 1 and 2 used by refreshFromUiState,
        // the heartbeat and disconnect handlers, and the corner click handlers. remove(peer) drops
        // entries equal to this fragment's peer.
        ArrayList<Peer> peers = CurrentPeerProvider.getInstance().getPeers();
        peers.remove(peer);
        return peers;
    }

    /**
     * Fills the corner slots using deliberate switch fall-through: three other children fill slot
     * 2 and continue into slots 1 and 0; two fill slots 1 and 0; one fills slot 0 and shows the
     * close and mozaic buttons. The add-child button starts INVISIBLE. It becomes GONE when all
     * three slots are used; otherwise case 0 makes it VISIBLE. With more than three others no case
     * matches, so it stays INVISIBLE and no slot is filled.
     */
    private void setupChildAvatars() {
        final ArrayList<Peer> peers = getOtherPeers();
        bottomRightAddChild.setVisibility(View.INVISIBLE);

        switch (peers.size()) {
            case 3:
                // The thumbnail URL is built from the cache directory and the peer's avatar thumb
                // name, then loaded through the shared image loader. Every corner avatar starts
                // with the asleep paint until its state is known.
                bottomRightChildAvatar.load(AvatarFiles.getAvatarUrl(PurchaseUtils.getCacheDir(m()),
                        peers.get(2).getAvatarThumb()), AppController.getInstance().getImageLoader());
                bottomRightChildAvatar.setVisibility(View.VISIBLE);
                bottomRightChildAvatarLayout.painter.setPaint(bottomRightChildAvatarLayout.painter.
                        getAsleepPaint(p(), AvatarPaints.forLayout(bottomRightChildAvatarLayout)));
                bottomRightChildAvatarLayout.setVisibility(View.VISIBLE);
                bottomRightAddChild.setVisibility(View.GONE);
            case 2:
                bottomLeftChildAvatar.load(AvatarFiles.getAvatarUrl(PurchaseUtils.getCacheDir(m()),
                        peers.get(1).getAvatarThumb()), AppController.getInstance().getImageLoader());
                bottomLeftChildAvatar.setVisibility(View.VISIBLE);
                bottomLeftChildAvatarLayout.painter.setPaint(bottomLeftChildAvatarLayout.painter.
                        getAsleepPaint(p(), AvatarPaints.forLayout(bottomLeftChildAvatarLayout)));
                bottomLeftChildAvatarLayout.setVisibility(View.VISIBLE);
            case 1:
                topLeftChildAvatar.load(AvatarFiles.getAvatarUrl(PurchaseUtils.getCacheDir(m()),
                        peers.get(0).getAvatarThumb()), AppController.getInstance().getImageLoader());
                buttonCloseChild.setVisibility(View.VISIBLE);
                topLeftChildAvatar.setVisibility(View.VISIBLE);
                topLeftChildAvatarLayout.painter.setPaint(topLeftChildAvatarLayout.painter.
                        getAsleepPaint(p(), AvatarPaints.forLayout(topLeftChildAvatarLayout)));
                topLeftChildAvatarLayout.setVisibility(View.VISIBLE);
                // Need some other child to enable mozaic view
                topRightShowMozaic.setVisibility(View.VISIBLE);
            case 0:
                // GONE works as a lasting "no free slot" marker; both this check and the
                // getSubjects callback leave a GONE button hidden.
                if (bottomRightAddChild.getVisibility() != View.GONE) {
                    bottomRightAddChild.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * On recreation, replays a Heartbeat stored under "heartbeat", if there is one, through the
     * normal heartbeat handler, then restores the chart controller's state. This relies on the
     * view-creating method having already created awakeController.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore state
            AnalyticsTracker.require(peer);

            final Heartbeat heartbeat = savedInstanceState.getParcelable("heartbeat");

            if (heartbeat != null) {
                onEventMainThread(heartbeat);
            }

            awakeController.restoreState(savedInstanceState);
        }
    }

    /**
     * Registers on the event bus, starts logTimer immediately and, for a peer cached as
     * disconnected (state 2), arms the 7 s heartbeat timeout. It also resumes video for peers
     * listed in playingPeerIds.
     */
    @Override
    public void z() {
        super.z();

        org.greenrobot.eventbus.c_2.a().a(this);

        Log.v(TAG, "EventBus registered");

        handler.post(logTimer);

        // Comparing through Byte.valueOf(...).equals avoids unboxing a null sleeping state; a null
        // state simply does not match.
        if (Byte.valueOf((byte) 2).equals(peer.getUiState().getSleepingState())) {
            handler.postDelayed(heartbeatTimeout, 7000l);
        }

        if (((ActivityMonitoringParent)o()).playingPeerIds.contains(peer.getId())) {
            startVideo();
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Only the chart controller's state is written here; the peer's UI state lives on the peer
        // object and survives without the Bundle.
        awakeController.saveState(outState);
    }

    /**
     * Stops event delivery first, then stops a running stream and cancels both timers before
     * calling the superclass. playingPeerIds is left untouched, so z() or the next view creation
     * can resume the video.
     */
    @Override
    public void A() {
        org.greenrobot.eventbus.c_2.a().c(this);

        Log.v(TAG, "EventBus unregistered");

        if (streamView.isRunning()) {
            stopVideo();
        }

        handler.removeCallbacks(logTimer);
        handler.removeCallbacks(heartbeatTimeout);

        super.A();
    }

    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * constructs the fragment. logTimer, heartbeatTimeout and the scroll-to-top task all run
     * through it.
     */
    private final Handler handler = new Handler();
    /**
     * Runs every second and recomputes the monitoring (or trial) time and the awake time from the
     * peer's activity log. Under the log's lock it walks the entries until the first type-7 entry,
     * which serves as the session start, and remembers the first entry of type 0, 1 or 8 seen
     * before it. Without a type-7 entry it only logs a warning and reschedules.
     */
    private final Runnable logTimer = new Runnable() {
        private final short[] wakeTypes = {0, 1, 8};

        @Override
        public void run() {
            ActivityLogItem start = null, event, ac = null;
            synchronized (peer.activityLog) {
                for (Iterator<ActivityLogItem> i = peer.activityLog.iterator(); i.hasNext(); ) {
                    event = i.next();
                    if (org.apache.commons.lang3.ArrayUtils.b(wakeTypes, event.getType())
                            && ac == null) {
                        ac = event;
                    } else if (event.getType() == 7) {
                        start = event;
                        break;
                    }
                }
            }
            if (start != null) {
                final org.joda.time.DateTime time = new org.joda.time.DateTime();
                final org.joda.time.DateTime end = ((ActivityMonitoringParent)o()).getTrialEnd();
                final Period durationMoni =
                        new Period(start.getRecordedTime(), time, PeriodType.b());
                // During a trial, the time remaining until the trial end is shown, or Period.a
                // when end.i() is false. Otherwise the time since the session start is shown.
                if (end != null) { // Trial ongoing
                    monitoringTimeLabel.setText(R.string.trial_time_remaining);
                    monitoringTime.setText(Html.fromHtml(TimeFormatter.trial.format(end.i() ?
                            new Period(time, end, PeriodType.b()) : Period.a)));
                } else {
                    monitoringTimeLabel.setText(R.string.monitoring_time);
                    monitoringTime.setText(Html.fromHtml(TimeFormatter.monitoring.format(durationMoni)));
                }
                // The awake field counts from the remembered wake-type entry, or from the session
                // start when there is none. Example: session start 10:00, wake entry 10:40, now
                // 11:05 gives a monitoring time of 1:05 and an awake time of 0:25.
                if (ac != null) {
                    final Period durationSleep =
                            new Period(ac.getRecordedTime(), time, PeriodType.b());
                    awakeTime.setText(Html.fromHtml(TimeFormatter.awake.format(durationSleep)));
                    if (awakeTimeTopBar != null) awakeTimeTopBar.setText(Html.fromHtml(TimeFormatter.awake.format(durationSleep)));
                } else {
                    awakeTime.setText(Html.fromHtml(TimeFormatter.awake.format(durationMoni)));
                    if (awakeTimeTopBar != null) awakeTimeTopBar.setText(Html.fromHtml(TimeFormatter.awake.format(durationMoni)));
                }
            } else
                Log.w("LogTimer", "No session started");
            // Reposts itself one second later; only the removeCallbacks in A() stops the loop.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
    };

    /**
     * Set and update progress depending on tracking state.
     *
     * @param seekBar  SeekBar
     * @param progress Progress parameter
     * @param fromUser If the call was from user
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.awake_level_seekbar:
                // Threshold is the progress offset by 20
                awakeController.setThreshold(progress + 20);

                if (awakeLevelText != null) {
                    final int threshold = progress + 20;
                    if (threshold < 20) {
                        awakeLevelText.setText(R.string.error);
                    } else if (threshold <= 45) {
                        awakeLevelText.setText(R.string.high);
                    } else if (threshold <= 70) {
                        awakeLevelText.setText(R.string.medium);
                    } else if (threshold > 70) {
                        awakeLevelText.setText(R.string.low);
                    }
                }
                break;
            case R.id.time_asleep_seekbar:
                // Update labels based on seekbar progress
                if (timeAsleepText != null) {
                    final String time = TimeFormatter.formatAsleep(m(), ASLEEP_TIMES[progress]);
                    timeAsleepText.setText(time);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // NOOP
    }

    /**
     * On stop tracking touch, saves the new seekbar value to the server
     * and reverts it if the server reports an error.
     *
     * @param seekBar SeekBar
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.awake_level_seekbar:
                final int old = peer.getThreshold();
                int progress = seekBar.getProgress() + 20;

                peer.setThreshold(progress);

                Analytics.logEvent("threshold_slider_change", progress, null);

                // The UDP control message carries the threshold as a single byte and is sent only
                // when a session exists; the REST update is sent in any case.
                if (peer.getPeerUdpSession() != null) {
                    peer.getPeerUdpSession().getControlChannel().sendControl(
                            new byte[] { (byte) progress }, ControlMessages.MessageType.SESSION_CONTROL_G.ordinal(), ControlMessages.ControlParam.THRESHOLD.ordinal());
                }

                RestApi.updatePeer(peer, new com.android.a.p.b_2<DefaultResponse>() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        if (response.getCode() != 0) {
                            seekBar.setProgress(old - 20);
                            peer.setThreshold(old);
                            Toast.makeText(o(), response.getData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
                break;
            case R.id.time_asleep_seekbar:
                final int asleepTime = peer.getAsleepTime();
                peer.setAsleepTime(ASLEEP_TIMES[seekBar.getProgress()]);

                RestApi.updatePeer(peer, new com.android.a.p.b_2<DefaultResponse>() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        if (response.getCode() != 0) {
                            // The old asleep time is mapped back to its index. If it is not in
                            // ASLEEP_TIMES, the bar stays put, but the peer value is still
                            // restored.
                            final int loc = Arrays.binarySearch(ASLEEP_TIMES, asleepTime);
                            if (loc >= 0) {
                                seekBar.setProgress(loc);
                            }
                            peer.setAsleepTime(asleepTime);
                        }
                    }
                }, null);
                break;
        }
    }

    /**
     * Stores each switch in the default shared preferences under its own key; the night-mode
     * switch also logs analytics. Switches with other ids are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final SharedPreferences.Editor prefs =
                PreferenceManager.getDefaultSharedPreferences(o()).edit();

        switch (buttonView.getId()) {
            case R.id.alarm_battery:
                prefs.putBoolean("lowBatteryAlarm", isChecked).apply();
                break;
            case R.id.alarm_disconnected:
                prefs.putBoolean("disconnectAlarm", isChecked).apply();
                break;
            case R.id.night_mode:
                prefs.putBoolean("parentNightMode", isChecked).apply();
                Analytics.logEvent("nightmode_on_parent", isChecked, null);
                break;
        }
    }

    /**
     * Update overview status with given strings and colors.
     *
     * @param statusId The id resource of the string to be set
     * @param paint The paint to set to status
     * @param color The color to apply
     */
    private void applyStatus(int statusId, Paint paint, int color) {
        avatarLayout.painter.setPaint(paint);
        avatarLayout.invalidate(); // Set as dirty
        status.setText(peer.getName() + " " + a(statusId));
        status.setTextColor(p().getColor(color));

        if (statusTopBar != null) {
            statusTopBar.setText(peer.getName() + " " + a(statusId));
            statusTopBar.setTextColor(p()
                    .getColor(color == android.R.color.black ||
                            color == R.color.asleep_text ||
                            color == android.R.color.white ? R.color.video_topbar_text : color));
        }

        awakeTime.setTextColor(p().getColor(color));

        if (awakeTimeTopBar != null) {
            // Black, white and asleep colors use the top bar text color
            awakeTimeTopBar.setTextColor(p().getColor(color == android.R.color.black ||
                    color == R.color.asleep_text ||
                    color == android.R.color.white ? R.color.video_topbar_text : color));
        }
    }

    /**
     * Shadows have radius 3, offset 3,3 and are black, so the texts stay readable over video; a
     * radius of 0 removes them. The top-bar shadows depend on comparisons of constant flavor
     * strings.
     */
    private void setTextShadows(boolean enable) {
        if (enable) {
            status.setShadowLayer(3, 3, 3, Color.BLACK);
            awakeTime.setShadowLayer(3, 3, 3, Color.BLACK);
            batteryPerc.setShadowLayer(3, 3, 3, Color.BLACK);
            monitoringTime.setShadowLayer(3, 3, 3, Color.BLACK);
            monitoringTimeLabel.setShadowLayer(3, 3, 3, Color.BLACK);

            // Top bar text shadows for flavors other than lois, cindy and penny
            if (!"lois".equals("lois") &&
                    !"lois".equals("cindy") &&
                    !"lois".equals("penny")) {
                if (awakeTimeTopBar != null) awakeTimeTopBar.setShadowLayer(3, 3, 3, Color.BLACK);
                if (statusTopBar != null) statusTopBar.setShadowLayer(3, 3, 3, Color.BLACK);
                if (batteryPercTopBar != null) batteryPercTopBar.setShadowLayer(3, 3, 3, Color.BLACK);
            }

            if (awakeLevelText != null) awakeLevelText.setShadowLayer(3, 3, 3, Color.BLACK);
            if (timeAsleepText != null) timeAsleepText.setShadowLayer(3, 3, 3, Color.BLACK);
            if (alarmBatteryLabel != null) alarmBatteryLabel.setShadowLayer(3, 3, 3, Color.BLACK);
            if (alarmDisconnectedLabel != null) alarmDisconnectedLabel.setShadowLayer(3, 3, 3, Color.BLACK);
            if (nightModeLabel != null) nightModeLabel.setShadowLayer(3, 3, 3, Color.BLACK);
            if (timeAsleepLabel != null) timeAsleepLabel.setShadowLayer(3, 3, 3, Color.BLACK);
            if (awakeLevelLabel != null) awakeLevelLabel.setShadowLayer(3, 3, 3, Color.BLACK);
        } else {
            status.setShadowLayer(0, 0, 0, 0);
            awakeTime.setShadowLayer(0, 0, 0, 0);
            batteryPerc.setShadowLayer(0, 0, 0, 0);
            monitoringTime.setShadowLayer(0, 0, 0, 0);
            monitoringTimeLabel.setShadowLayer(0, 0, 0, 0);
            if (awakeTimeTopBar != null) awakeTimeTopBar.setShadowLayer(0, 0, 0, 0);
            if (statusTopBar != null) statusTopBar.setShadowLayer(0, 0, 0, 0);
            if (batteryPercTopBar != null) batteryPercTopBar.setShadowLayer(0, 0, 0, 0);

            if (awakeLevelText != null) awakeLevelText.setShadowLayer(0, 0, 0, 0);
            if (timeAsleepText != null) timeAsleepText.setShadowLayer(0, 0, 0, 0);
            if (alarmBatteryLabel != null) alarmBatteryLabel.setShadowLayer(0, 0, 0, 0);
            if (alarmDisconnectedLabel != null) alarmDisconnectedLabel.setShadowLayer(0, 0, 0, 0);
            if (nightModeLabel != null) nightModeLabel.setShadowLayer(0, 0, 0, 0);
            if (timeAsleepLabel != null) timeAsleepLabel.setShadowLayer(0, 0, 0, 0);
            if (awakeLevelLabel != null) awakeLevelLabel.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * Creates the chart and sub-button controllers, shows an initial "sleeping" status (white over
     * a running stream), loads the avatar and sets the network icon from the device's connectivity
     * type. In the tile it then trims content for space: on small screens the chart weight is
     * halved (2 becomes 1) and the monitoring time is hidden; on tablets in landscape with four or
     * more children both are hidden.
     */
    private void initControllers(int noChildren) {
        awakeController = new AwakeLevelController(barChart, awakeLevel, peer);

        awakeController.init(p().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK, noChildren, childOrder, this.showDetail);

        subButtons = new SubButtonsController(o(), ledButton, switchCameraButton);

        final int apply = streamView.isRunning() ? android.R.color.white : R.color.asleep_text;
        applyStatus(R.string.is_sleeping,
                avatarLayout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(avatarLayout)),
                apply);
        // Without a thumbnail, null is passed to the loader, which is left to show its default
        // image.
        if (peer.getAvatarThumb() != null) {
            avatar.load(AvatarFiles.getAvatarUrl(PurchaseUtils.getCacheDir(o()), peer.getAvatarThumb()),
                    AppController.getInstance().getImageLoader());
        } else {
            avatar.load(null, AppController.getInstance().getImageLoader());
        }

        if (peer.getDevice() != null) {
            networkIcon.setImageResource(StatusIconMapper.getNetworkIcon(peer.getDevice().getConnectivityType()));
            if (networkIconTopBar != null) networkIconTopBar.setImageResource(StatusIconMapper.getNetworkIcon(peer.getDevice().getConnectivityType()));
            Log.d(TAG, "Connectivity Type: " + peer.getDevice().getConnectivityType());
        }

        streamView.setRole((byte) 2);

        if (!showDetail) {
            if (smallScreen) {
                // Reduce size of graph to half and hide monitoring time layout
                final LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) barChart.getLayoutParams();
                params.weight = params.weight / 2;
                barChart.setLayoutParams(params);

                monitoringTimeLayout.setVisibility(View.GONE);
            }

            // 4+ graphics => no space
            if (DeviceUtils.isTablet(m()) && noChildren >= 4 &&
                    p().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                monitoringTimeLayout.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
            }

            // No space for extra texts with many children
            if (noChildren == 4 || (noChildren == 3 &&
                    p().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT && childOrder > 0)) {
                batteryPerc.setVisibility(View.GONE);
                batteryPercTopBar.setVisibility(View.GONE);
                monitoringTimeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the detail screen: it restores the audio and video buttons, sets the activity title,
     * attaches the seekbar and switch listeners, sizes the avatar from a dimension resource and
     * syncs both seekbars and their labels with the peer. It then renders the activity log and
     * starts two requests, one that merges recent events into the log and one that decides whether
     * any unmonitored child remains to be added.
     */
    private void setupDetailView() {
        // Reset buttons
        restoreButtonsFromSubject();

        o().setTitle(peer.getName());

        buttonsLayout.setVisibility(View.VISIBLE);

        if (awakeLevel != null) awakeLevel.setOnSeekBarChangeListener(this);
        if (timeAsleepSeek != null) timeAsleepSeek.setOnSeekBarChangeListener(this);

        avatarLayout.getLayoutParams().height = (int) p().getDimension(R.dimen.parent_avatar);
        avatarLayout.getLayoutParams().width = (int) p().getDimension(R.dimen.parent_avatar);

        // The top padding is half the gap between the avatar size and 72 dp. For example, a 200 px
        // avatar with 72 dp equal to 144 px gives 28 px of padding.
        waitingForVideoLayout.setPadding(0,
                (int) (p().getDimension(R.dimen.parent_avatar) - DeviceUtils.dpToPx(72)) / 2,
                0, 0);

        // The bar stores threshold - 20, matching the + 20 applied in onProgressChanged.
        awakeLevel.setProgress(peer.getThreshold() - 20);

        if (awakeLevelText != null) {
            if (peer.getThreshold() < 20) {
                awakeLevelText.setText(R.string.error);
            } else if (peer.getThreshold() <= 45) {
                awakeLevelText.setText(R.string.high);
            } else if (peer.getThreshold() <= 70) {
                awakeLevelText.setText(R.string.medium);
            } else if (peer.getThreshold() > 70) {
                awakeLevelText.setText(R.string.low);
            }
        }

        // The maximum is the last index of ASLEEP_TIMES. A stored time that is not in the list
        // leaves progress unchanged, while the text still shows the stored time.
        timeAsleepSeek.setMax(ASLEEP_TIMES.length - 1);
        final int loc = Arrays.binarySearch(ASLEEP_TIMES, peer.getAsleepTime());

        if (loc >= 0) timeAsleepSeek.setProgress(loc);

        if (timeAsleepText != null) {
            timeAsleepText.setText(TimeFormatter.formatAsleep(m(), peer.getAsleepTime()));
        }

        awakeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, p()
                .getDimensionPixelSize(R.dimen.parent_awake_time_text));

        if (awakeTimeTopBar != null) awakeTimeTopBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, p()
                .getDimensionPixelSize(R.dimen.parent_awake_time_text_smaller_top_bar));

        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, p()
                .getDimensionPixelSize(R.dimen.parent_child_status_text));

        if (statusTopBar != null) statusTopBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, p()
                .getDimensionPixelSize(R.dimen.parent_child_status_text_smaller_top_bar));

        // Each listener is attached before setChecked, so the initial setChecked fires
        // onCheckedChanged when the state changes and writes the same value back to the
        // preferences. Defaults are night mode off and both alarms on.
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(o());
        if (nightMode != null) {
            nightMode.setOnCheckedChangeListener(this);
            nightMode.setChecked(prefs.getBoolean("parentNightMode", false));
        }

        if (alarmDisconnected != null) {
            alarmDisconnected.setOnCheckedChangeListener(this);
            alarmDisconnected.setChecked(prefs.getBoolean("disconnectAlarm", true));
        }

        if (alarmBattery != null) {
            alarmBattery.setOnCheckedChangeListener(this);
            alarmBattery.setChecked(prefs.getBoolean("lowBatteryAlarm", true));
        }

        refreshActivityLog();

        // Events fetched from the server (window given by b(12)) are appended to the shared
        // activity log, and the whole log is rendered again.
        RestApi.getEvents(peer.getId(), new org.joda.time.DateTime().b(12),
                new com.android.a.p.b_2<GetEventsResponse>() {
            @Override
            public void onResponse(GetEventsResponse response) {
                if (response.getData() != null) {
                    peer.activityLog.addAll(response.getData());
                    refreshActivityLog();
                }
            }
        });

        // On success, the offered subjects minus every child already monitored (the other children
        // plus this one, compared by id) are kept in subjects. The add-child button is hidden when
        // none remain; otherwise it is shown unless a full mozaic has set it to GONE.
        RestApi.getSubjects(o(), response -> {
            if (response.getCode() != 0) {
                Log.w(TAG, "getSubjects response: ERROR CODE: " + response.getCode()
                        + ", data: " + response.getData());

                Toast.makeText(o(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "getSubjects response: Data: " + response.getData().getSubjects() +
                        ", time remaining: " + response.getData().getTimeRemaining());
                subjects.clear();
                if (response.getData().getSubjects() != null) {
                    subjects.addAll(response.getData().getSubjects());
                }

                // Remove all subjects that are already in use
                final ArrayList<Peer> otherPeers = getOtherPeers();
                otherPeers.add(peer);
                // Removing through the outer iterator avoids a ConcurrentModificationException.
                // The break stops the inner loop after the first id match, so each subject is
                // removed at most once.
                for (final Iterator<Peer> i = subjects.iterator(); i.hasNext(); ) {
                    final Peer subject = i.next();
                    for (final Iterator<Peer> j = otherPeers.iterator(); j.hasNext(); ) {
                        final Peer monitored = j.next();
                        if (subject.getId().equals(monitored.getId())) {
                            i.remove();
                            break;
                        }
                    }
                }

                if (subjects.isEmpty()) {
                    bottomRightAddChild.setVisibility(View.INVISIBLE);
                } else if (bottomRightAddChild.getVisibility() != View.GONE) {
                    bottomRightAddChild.setVisibility(View.VISIBLE);
                }
            }
        }, error -> {
            Log.w(TAG, "getSubjects Volley Error: " + error.getMessage());
        });
    }

    /**
     * Restores the buttons from the subject state and the saved UI state.
     */
    private void restoreButtonsFromSubject() {
        if (streamView.isRunning() || peer.getUiState().isButtonVideo()) {
            startVideo();
            videoButton.setSelected(true);
        }

        if (peer.getSubjectState().isMuted() || peer.getUiState().isButtonMute()) {
            setMuted2(true);
            muteButton.setSelected(true);
        }

        if (peer.getSubjectState().isListening() || peer.getUiState().isButtonListen()) {
            setListening2(true);
            listenButton.setSelected(true);
        }

        if (peer.getSubjectState().isDuplex() || peer.getUiState().isButtonDuplex()) {
            setDuplex2(true);
            duplexButton.setSelected(true);
        }
    }

    /**
     * Uses only the UI-state flags. ButtonsEnabledEvent calls this after re-enabling, because
     * disabling clears the session modes but keeps these flags.
     */
    private void restoreButtonsFromUiState() {
        if (peer.getUiState().isButtonVideo()) {
            startVideo();
            videoButton.setSelected(true);
        }

        if (peer.getUiState().isButtonMute()) {
            setMuted2(true);
            muteButton.setSelected(true);
        }

        if (peer.getUiState().isButtonListen()) {
            setListening2(true);
            listenButton.setSelected(true);
        }

        if (peer.getUiState().isButtonDuplex()) {
            setDuplex2(true);
            duplexButton.setSelected(true);
        }
    }

    /**
     * Inflates one timeline row and appends it (null position) or inserts it at the given index,
     * where 0 means the top. Important entries get their own colours and dot. While this child's
     * video plays, normal entries turn white and every row gets a black shadow. Nothing happens
     * when the layout has no log container or o() is null.
     */
    private void addLogRow(ActivityLogItem log, Integer position) {
        if (activityLog == null || o() == null) {
            return;
        }

        final LayoutInflater inflater =
                (LayoutInflater) o()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.row_timeline, activityLog, false);
        final ActivityLogViewHolder holder = new ActivityLogViewHolder(v);
        v.setTag(holder);

        // The recorded time is converted to the default time zone and formatted as HH:mm, e.g.
        // 07:03.
        holder.time.setText(org.joda.time.format.DateTimeFormat.a("HH:mm").a(log.getRecordedTime().a(DateTimeZone.a()))); //e.g. 07:03
        holder.time.setTextColor(p().getColor(log.isImportant() ? R.color.timeline_time_important : R.color.timeline_time));
        holder.divider.setBackgroundColor(p().getColor(log.isImportant() ? R.color.timeline_divider_important : R.color.timeline_divider));
        holder.dot.setBackgroundDrawable(android.support.v4.a.b_2.a(o(), log.isImportant() ? R.drawable.dot_important : R.drawable.dot_normal));
        holder.event.setText(log.getLocalizedType());
        holder.event.setTextColor(p().getColor(log.isImportant() ? R.color.timeline_text_important : R.color.timeline_text));

        if (((ActivityMonitoringParent)o()).playingPeerIds.contains(peer.getId())) {
            // White text for normal entries while video is playing
            if (!log.isImportant()) {
                holder.event.setTextColor(Color.WHITE);
                holder.time.setTextColor(Color.WHITE);
            }
            holder.event.setShadowLayer(3, 3, 3, Color.BLACK);
            holder.time.setShadowLayer(3, 3, 3, Color.BLACK);
        }

        if (position == null) {
            activityLog.addView(v);
        } else {
            activityLog.addView(v, position);
        }
    }

    /**
     * Rebuilds the whole log view from the visible entries. It holds the same lock on
     * peer.activityLog as logTimer, so the list is not modified during the walk by code that also
     * locks it.
     */
    private void refreshActivityLog() {
        if (activityLog != null) {
            activityLog.removeAllViews();
            synchronized (peer.activityLog) {
                for (Iterator<ActivityLogItem> i =
                        peer.activityLog.iterator(); i.hasNext(); ) {
                    ActivityLogItem log = i.next();
                    if (log.isVisible()) {
                        addLogRow(log, null);
                    }
                }
            }
        }
    }

    /**
     * Other information button click.
     * Show more info to parent
     */
    @OnClick
    void showChildDetail() {
        if (!showDetail) {
            // Stop video if playing
            final ActivityMonitoringParent activity = (ActivityMonitoringParent) o();
            if (activity.playingPeerIds.contains(peer.getId())) {
                stopVideo();
            }

            activity.setDetailPeerId(peer.getId());
            activity.showChildDetail(peer.getId());
        }
    }

    /**
     * Switches the four round buttons between overlay icons and backgrounds for use over video and
     * the inverse set for use without video.
     */
    private void setButtonImages(boolean videoPlaying) {
        Log.d(TAG, "Switching button, video playing: " + videoPlaying);

        if (videoPlaying) {
            videoButton.setImageResource(R.drawable.icon_video);
            muteButton.setImageResource(R.drawable.icon_mute);
            duplexButton.setImageResource(R.drawable.icon_talk);
            listenButton.setImageResource(R.drawable.icon_listen);
            videoButton.setBackgroundResource(R.drawable.button_parent_background_overlay);
            muteButton.setBackgroundResource(R.drawable.button_parent_background_overlay);
            duplexButton.setBackgroundResource(R.drawable.button_parent_background_overlay);
            listenButton.setBackgroundResource(R.drawable.button_parent_background_overlay);
        } else {
            videoButton.setImageResource(R.drawable.icon_video_inverse);
            muteButton.setImageResource(R.drawable.icon_mute_inverse);
            duplexButton.setImageResource(R.drawable.icon_talk_inverse);
            listenButton.setImageResource(R.drawable.icon_listen_inverse);
            videoButton.setBackgroundResource(R.drawable.button_parent_background);
            muteButton.setBackgroundResource(R.drawable.button_parent_background);
            duplexButton.setBackgroundResource(R.drawable.button_parent_background);
            listenButton.setBackgroundResource(R.drawable.button_parent_background);
        }
    }

    /**
     * While video runs, the first tap only expands the sub-buttons and a tap while they are
     * expanded stops the video, removes the peer from playingPeerIds, clears the UI-state flag,
     * hides the waiting overlay and collapses them. When stopped, the peer is added to
     * playingPeerIds and video starts; if an interstitial is loaded and its b() is false, the ad
     * is shown first and the same start steps run from its callback.
     */
    @OnClick
    void toggleVideo() {
        Analytics.logEvent("click_video", !streamView.isRunning(), peer.getUiState().getSleepingState() == 1);

        if (streamView.isRunning()) {
            if (subButtons.isExpanded()) {
                Log.d(TAG, "SubButtons expanded, stopping video");

                ((ActivityMonitoringParent) o()).playingPeerIds.remove(peer.getId());
                peer.getUiState().setButtonVideo(false, false);
                stopVideo();
                // Hide stream panel
                waitingForVideoLayout.setVisibility(View.GONE);
                subButtons.collapse();
            } else {
                Log.d(TAG, "SubButtons not expanded, expanding");

                subButtons.expand(videoButton);
            }
        } else {
            // Stream not playing => start
            if (interstitialAd == null || interstitialAd.b()) {
                 Log.d(TAG, "Stream not playing, staring video");

                ((ActivityMonitoringParent) o()).playingPeerIds.add(peer.getId());
                videoButton.setImageResource(R.drawable.icon_video_active);
                peer.getUiState().setButtonVideo(true, false);
                startVideo();
                subButtons.expand(videoButton);
                return;
            }

            // Show the interstitial first, video starts from its listener
            AdLoader.showInterstitial(interstitialAd, new com.google.android.gms.ads.a_2() {
                @Override
                public void c() {
                    AdLoader.reloadInterstitial(interstitialAd);

                    Log.d(TAG, "Stream not playing, staring video");

                    ((ActivityMonitoringParent) o()).playingPeerIds.add(peer.getId());
                    videoButton.setImageResource(R.drawable.icon_video_active);
                    peer.getUiState().setButtonVideo(true, false);
                    startVideo();
                    subButtons.expand(videoButton);
                }
            });
        }
    }

    /**
     * Does nothing without a peer, stream view or UDP session. It attaches the stream view as the
     * session's video sink before starting, so frames have a destination. If startStreaming
     * throws, the view and button are reverted and the session's video flag is never set. On
     * success it swaps in the over-video styling: overlay button images, hidden avatar, white
     * texts, the video-mode side-button style, white log rows and text shadows.
     */
    private void startVideo() {
        if (peer == null || streamView == null || peer.getPeerUdpSession() == null) {
            return;
        }

        ((AppController) o().getApplication()).getGaTracker()
                .a(new com.google.android.gms.analytics.d_2.a_2("Video", "Start").a());

        streamView.setVisibility(View.VISIBLE);
        videoButton.setSelected(true);
        peer.getPeerUdpSession().setVideoSink(streamView);
        try {
            streamView.startStreaming();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "startVideo ERROR!!!");
            streamView.setVisibility(View.GONE);
            videoButton.setSelected(false);
            return;
        }

        peer.getPeerUdpSession().setVideoEnabled(true);
        setButtonImages(true);
        avatarLayout.setVisibility(View.INVISIBLE);

        Log.i(TAG, "startVideo ");

        // Re-shows the waiting overlay when a video problem was flagged earlier, for example
        // before the view was rebuilt.
        if (peer.getUiState().isVideoProblemWarning()) {
            waitingForVideoLayout.setVisibility(View.VISIBLE);
            streamView.setVisibility(View.INVISIBLE);
        }

        // Only black or asleep-coloured texts turn white; the awake colour is kept over video.
        if (status.getCurrentTextColor() == Color.BLACK ||
                status.getCurrentTextColor() == p().getColor(R.color.asleep_text)) {
            status.setTextColor(Color.WHITE);
        }
        if (awakeTime.getCurrentTextColor() == Color.BLACK ||
                awakeTime.getCurrentTextColor() == p().getColor(R.color.asleep_text)) {
            awakeTime.setTextColor(Color.WHITE);
        }

        bottomRightAddChild.setBackgroundResource(R.drawable.button_parent_background_overlay);
        topRightShowMozaic.setBackgroundResource(R.drawable.button_parent_background_overlay);
        buttonCloseChild.setBackgroundResource(R.drawable.button_parent_background_overlay);
        bottomRightAddChild.setColorFilter(p().getColor(R.color.additional_parent_buttons_video));
        topRightShowMozaic.setColorFilter(p().getColor(R.color.additional_parent_buttons_video));
        buttonCloseChild.setColorFilter(p().getColor(R.color.additional_parent_buttons_video));

        // Redraw the log rows in video colors
        refreshActivityLog();
        setTextShadows(true); // Black shadow under text
        // The switch runs on a constant flavor string, so only the branch whose label equals it
        // ever runs; the other branches hold the styling for other flavors.
        switch ("lois") {
            case "wendy":
                setTextShadows(false);
                networkIcon.setColorFilter(Color.WHITE);
                break;
            case "lois":
                monitoringTimeLabel.setTextColor(Color.WHITE);
                monitoringTime.setTextColor(Color.WHITE);
                batteryPerc.setTextColor(Color.WHITE);
                break;
            case "penny":
                monitoringTimeLabel.setTextColor(Color.WHITE);
                monitoringTime.setTextColor(Color.WHITE);
                batteryPerc.setTextColor(Color.WHITE);
                batteryIcon.setColorFilter(Color.WHITE);
                networkIcon.setColorFilter(Color.WHITE);

                batteryIconTopBar.setColorFilter(Color.WHITE);
                networkIconTopBar.setColorFilter(Color.WHITE);

                if (awakeLevelText != null) awakeLevelText.setTextColor(Color.WHITE);
                if (timeAsleepText != null) timeAsleepText.setTextColor(Color.WHITE);
                if (alarmBatteryLabel != null) alarmBatteryLabel.setTextColor(Color.WHITE);
                if (alarmDisconnectedLabel != null) alarmDisconnectedLabel.setTextColor(Color.WHITE);
                if (nightModeLabel != null) nightModeLabel.setTextColor(Color.WHITE);
                if (timeAsleepLabel != null) timeAsleepLabel.setTextColor(Color.WHITE);
                if (awakeLevelLabel != null) awakeLevelLabel.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Undoes startVideo under the same guards: it stops streaming, turns video off on the session,
     * shows the avatar, turns white texts back to the asleep colour and restores the normal
     * side-button style, log colours and shadow-free text.
     */
    private void stopVideo() {
        if (peer == null || streamView == null || peer.getPeerUdpSession() == null) {
            return;
        }

        ((AppController) o().getApplication()).getGaTracker()
                .a(new com.google.android.gms.analytics.d_2.a_2("Video", "Stop").a());

        streamView.setVisibility(View.GONE);
        streamView.stopStreaming();
        videoButton.setSelected(false);
        setButtonImages(false);

        peer.getPeerUdpSession().setVideoEnabled(false);

        if (status.getCurrentTextColor() == Color.WHITE) {
            status.setTextColor(p().getColor(R.color.asleep_text));
        }
        if (awakeTime.getCurrentTextColor() == Color.WHITE) {
            awakeTime.setTextColor(p().getColor(R.color.asleep_text));
        }

        avatarLayout.setVisibility(View.VISIBLE);
        bottomRightAddChild.setBackgroundResource(R.drawable.button_parent_background_additional);
        topRightShowMozaic.setBackgroundResource(R.drawable.button_parent_background_additional);
        // The close-child button's style is reset unless the constant flavor string matches the
        // excluded one.
        if (!"lois".equals("wendy")) {
            buttonCloseChild.setBackgroundResource(R.drawable.button_parent_background_additional);
        }
        bottomRightAddChild.setColorFilter(p().getColor(R.color.additional_parent_buttons));
        topRightShowMozaic.setColorFilter(p().getColor(R.color.additional_parent_buttons));
        if (!"lois".equals("wendy")) {
            buttonCloseChild.setColorFilter(p().getColor(R.color.additional_parent_buttons));
        }

        // Redraw the log rows in normal colors
        refreshActivityLog();
        setTextShadows(false); // No shadow under text in pre-video mode
        // A freshly created TextView gives the theme's default text colour, which is used to undo
        // the white texts.
        int color = new TextView(m()).getCurrentTextColor();
        switch ("lois") {
            case "wendy":
                networkIcon.setColorFilter(android.support.v4.a.b_2.c(m(),
                        R.color.asleep_text));
                break;
            case "lois":
                monitoringTimeLabel.setTextColor(color);
                monitoringTime.setTextColor(color);
                batteryPerc.setTextColor(color);
                break;
            case "penny":
                monitoringTimeLabel.setTextColor(color);
                monitoringTime.setTextColor(color);
                batteryPerc.setTextColor(color);
                batteryIcon.setColorFilter(color);
                networkIcon.setColorFilter(color);

                if (awakeLevelText != null) awakeLevelText.setTextColor(color);
                if (timeAsleepText != null) timeAsleepText.setTextColor(color);
                if (alarmBatteryLabel != null) alarmBatteryLabel.setTextColor(color);
                if (alarmDisconnectedLabel != null) alarmDisconnectedLabel.setTextColor(color);
                if (nightModeLabel != null) nightModeLabel.setTextColor(color);
                if (timeAsleepLabel != null) timeAsleepLabel.setTextColor(color);
                if (awakeLevelLabel != null) awakeLevelLabel.setTextColor(color);
                break;
        }
    }

    /**
     * The new mute state is the inverse of the audio receiver's current state, not of the button.
     * It is stored in the UI state, logged and applied. Without a session or receiver the tap does
     * nothing.
     */
    @OnClick
    void toggleMute() {
        if (peer.getPeerUdpSession() != null) {
            final AudioCommand audioRec =
                    peer.getPeerUdpSession().getAudioReceiver();

            if (audioRec != null) {
                boolean newMute = !audioRec.isMuted();
                peer.getUiState().setButtonMute(newMute, false);
                Analytics.logEvent("click_mute", newMute, peer.getUiState().getSleepingState() == 1);

                setMuted2(newMute);
            }
        }
    }

    /**
     * Updates the subject state and the receiver, then posts MuteStateEvent so that every
     * registered fragment for the same peer, this one included, updates its mute button. Without a
     * session only a warning is logged.
     */
    private void setMuted2(boolean state) {
        if (peer.getPeerUdpSession() != null) {
            peer.getSubjectState().setMuted(state);
            if (peer.getPeerUdpSession().getAudioReceiver() != null) {
                peer.getPeerUdpSession().getAudioReceiver().setMuted(state);
            } else {
                Log.w(TAG, "peer.getPeerUdpSession().getLolAudioReceiver() in mute in FragmentMonitoringParent is null!");
            }

            org.greenrobot.eventbus.c_2.a().d(new MuteStateEvent(peer, state));
        } else {
            Log.w(TAG, "No UDP session, mute ignored!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MuteStateEvent event) {
        // Peers are matched by id, so copies of the same child also react.
        if (peer.getId().equals(event.peer.getId())) {
            muteButton.setSelected(event.muted);
        }
    }

    /**
     * The wanted state is the inverse of the button's current selection. The button itself changes
     * through ListenStateEvent, or stays as it is when there is no session.
     */
    @OnClick
    void toggleListen(CircularImageButton btn) {
        peer.getUiState().setButtonListen(!btn.isSelected(), false);
        Analytics.logEvent("click_listen", !btn.isSelected(), peer.getUiState().getSleepingState() == 1);

        setListening2(!btn.isSelected());
    }

    private void setListening2(boolean state) {
        if (peer != null && peer.getPeerUdpSession() != null) {

            peer.getSubjectState().setListening(state);
            peer.getPeerUdpSession().setListening(state);
        } else {
            // Without a session the button is set to !state, which is its current selection, so
            // the tap leaves it unchanged.
            listenButton.setSelected(!state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListenStateEvent event) {
        if (peer.getId().equals(event.peer.getId())) {
            // Listening and duplex exclude each other: turning listening on clears the duplex
            // button and unmutes.
            if (event.listening) {
                duplexButton.setSelected(false);
                peer.getUiState().setButtonMute(false, false);
                setMuted2(false);
            }
            listenButton.setSelected(event.listening);
        }
    }

    /**
     * The new duplex state comes from the session's talk mode: any mode other than DUPLEX means
     * the tap turns duplex on.
     */
    @OnClick
    void toggleDuplex() {
        if (peer.getPeerUdpSession() != null) {
            final boolean newDuplex =
                    (peer.getPeerUdpSession().getTalkState().getMode() != ControlMessages.TalkMode.DUPLEX);
            peer.getUiState().setButtonDuplex(newDuplex, false);
            Analytics.logEvent("click_talk", newDuplex, peer.getUiState().getSleepingState() == 1);
            setDuplex2(newDuplex);
        }
    }

    private void setDuplex2(boolean state) {
        if (peer != null && peer.getPeerUdpSession() != null) {
            peer.getSubjectState().setDuplex(state);

            peer.getPeerUdpSession().setDuplex(state);
        } else {
            duplexButton.setSelected(!state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DuplexStateEvent event) {
        if (peer.getId().equals(event.peer.getId())) {
            // Mirror of the listen handler: duplex on clears the listen button and unmutes.
            if (event.duplex) {
                listenButton.setSelected(false);
                peer.getUiState().setButtonMute(false, false);
                setMuted2(false);
            }
            duplexButton.setSelected(event.duplex);
        }
    }

    /**
     * Sends the command opposite to the last reported torch state; the icon changes only when
     * TorchStateEvent confirms the new state.
     */
    @OnClick
    public void torch() {
        if (peer == null || peer.getPeerUdpSession() == null) {
            return;
        }

        ((AppController) o().getApplication()).getGaTracker()
                .a(new com.google.android.gms.analytics.d_2.a_2("Video", "Torch").a());

        peer.getPeerUdpSession().getControlChannel().sendControl(
                null, ControlMessages.MessageType.VIDEO_CONTROL.ordinal(),
                (torchOn ?
                        ControlMessages.ControlState.TURN_TORCH_OFF : ControlMessages.ControlState.TURN_TORCH_ON).ordinal());
        Analytics.logEvent("click_flashlight_parent", !torchOn, peer.getUiState().getSleepingState() == 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TorchStateEvent event) {
        // This handler does not filter by peer, so every fragment applies each torch event it
        // receives.
        Log.d("Torch", event.supported ? (event.torchOn ? "ON" : "OFF") : "UNSUPPORTED");

        subButtons.setTorchAvailable(event.supported);
        if (event.supported) {
            torchOn = event.torchOn;
            ledButton.setImageResource(torchOn ? R.drawable.button_led_active : R.drawable.button_led_inactive);
            // A lit torch is tinted with the accent colour, an unlit one white; unsupported
            // devices leave the icon as it was.
            ledButton.setColorFilter(torchOn ? p().getColor(R.color.accent) : Color.WHITE);
        }
    }

    @OnClick
    public void switchCamera() {
        if (peer == null || peer.getPeerUdpSession() == null) {
            return;
        }

        ((AppController) o().getApplication()).getGaTracker()
                .a(new com.google.android.gms.analytics.d_2.a_2("Video", "Switch camera").a());

        // A control message with no payload; the request is identified only by the message type
        // and control-state ordinals.
        peer.getPeerUdpSession().getControlChannel().sendControl(
                null, ControlMessages.MessageType.VIDEO_CONTROL.ordinal(),
                ControlMessages.ControlState.SWITCH_CAMERA.ordinal());
    }

    @OnClick
    void showTopLeftDetail() {
        ((ActivityMonitoringParent)o()).showChildDetail(getOtherPeers().get(0).getId());
    }

    @OnClick
    void showBottomLeftDetail() {
        ((ActivityMonitoringParent)o()).showChildDetail(getOtherPeers().get(1).getId());
    }

    @OnClick
    void showBottomRightDetail() {
        ((ActivityMonitoringParent)o()).showChildDetail(getOtherPeers().get(2).getId());
    }

    /**
     * Removes this child from monitoring: it lowers the activity's child count, drops the peer
     * from playingPeerIds and the provider, and announces the removal. If exactly one child
     * remains, its detail opens; otherwise the user returns to the mozaic.
     */
    @OnClick
    void closeChild() {
        Analytics.logEvent("child_remove_during_monitoring", null);
        final ActivityMonitoringParent activity = (ActivityMonitoringParent) o();
        activity.setChildrenCount(activity.getChildrenCount() - 1);
        activity.playingPeerIds.remove(peer.getId());

        CurrentPeerProvider.getInstance().remove(peer);

        org.greenrobot.eventbus.c_2.a().d(
                new ChildRemoveEvent(peer.getId(), (byte)2));

        // Check if more children
        if (CurrentPeerProvider.getInstance().getCount() == 1) {
            ((ActivityMonitoringParent)o())
                    .showChildDetail(getOtherPeers().get(0).getId());
        } else {
            // Back to mozaic
            o().onBackPressed();
        }
    }

    /**
     * Passes the ids of every monitored child to the picker and replaces the parent_1 container
     * with it, adding the transaction to the back stack under "detail". The activity is marked
     * exit-pending beforehand.
     */
    @OnClick
    void addChild() {
        final Bundle args = new Bundle(1);
        final ArrayList<Peer> peers = CurrentPeerProvider.getInstance().getPeers();
        final long ids[] = new long[peers.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = peers.get(i).getId();
        }
        args.putLongArray("currently_monitored_peers", ids);

        final PickChildFragment fragment =
                new PickChildFragment();
        fragment.g(args);

        ((ActivityMonitoringParent)o()).setExitPending(true);

        q().a()
                .b(R.id.parent_1, fragment)
                .a("detail")
                .c();
    }

    @OnClick
    void debugAvatarClick() {
        showChildDetail();
    }

    /**
     * Update mozaic child avatars if logs are updated.
     *
     * @param layout The frame layout we are working on
     * @param peer The peer whose status we will change
     */
    private void updateChildAvatar(CircularFrameLayout layout, Peer peer) {
        for (Iterator<ActivityLogItem> j = peer.activityLog.iterator(); j.hasNext(); ) {
            ActivityLogItem l = j.next();
            switch (l.getType()) {
                case 0:
                case 8:
                    layout.painter.setPaint(layout.painter.getAwakePaint(p(), AvatarPaints.forLayout(layout)));
                    layout.invalidate();
                    peer.getUiState().setSleepingState((byte) 1, false);
                    return;
                case 1:
                case 7:
                    layout.painter.setPaint(layout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(layout)));
                    layout.invalidate();
                    peer.getUiState().setSleepingState((byte) 0, false);
                    return;
            }
        }
    }

    /**
     * Paints a mozaic slot for a sleeping-state code: 0 asleep, 1 awake, 2 disconnected (drawn
     * with the awake paint). Null returns early, and 3 or other values change nothing. The same
     * code is written back to the peer's UI state.
     */
    private void updateChildAvatarForState(CircularFrameLayout layout,
                                           @SuppressLint("SupportAnnotationUsage") Byte sleepingState,
                                           Peer peer) {
        if (sleepingState == null) return;

        switch (sleepingState) {
            case 0:
                layout.painter.setPaint(layout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(layout)));
                layout.invalidate();
                peer.getUiState().setSleepingState((byte) 0, false);
                break;
            case 1:
                layout.painter.setPaint(layout.painter.getAwakePaint(p(), AvatarPaints.forLayout(layout)));
                layout.invalidate();
                peer.getUiState().setSleepingState((byte) 1, false);
                break;
            case 2:
                layout.painter.setPaint(layout.painter.getAwakePaint(p(), AvatarPaints.forLayout(layout)));
                layout.invalidate();
                peer.getUiState().setSleepingState((byte) 2, false);
                break;
        }
    }

    /**
     * Heartbeat from a peer: updates the audio level, battery, network icon
     * and, after a disconnect, the sleeping state.
     *
     * @param heartbeat the Heartbeat received event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Heartbeat heartbeat) {
        if (heartbeat.peer.getId().equals(peer.getId())) {
            Log.v(TAG, "Prisel UDP HB! Audio Level = " + heartbeat.audioLevel + ", threshold = " +
                    peer.getThreshold() + ", battery status = " + heartbeat.batteryLevel + "% " +
                    "batteryState = " + heartbeat.batteryState + " " + (heartbeat.sleeping == 1 ? "SLEEPING" : "AWAKE") + " " + heartbeat.networkState);
            // Any heartbeat from this child cancels the pending timeout, which is armed again only
            // by a disconnect or by z().
            handler.removeCallbacks(heartbeatTimeout);

            // Levels above 100 are clamped to 100 (a byte reading of 120 becomes 100); lower
            // values are passed on unchanged.
            final byte audioLevel = (heartbeat.audioLevel <= 100) ? heartbeat.audioLevel : 100;
            awakeController.setLevel(audioLevel);

            updateBattery(heartbeat.batteryState, heartbeat.batteryLevel);

            networkIcon.setImageResource(StatusIconMapper.getNetworkIcon(heartbeat.networkState));
            if (networkIconTopBar != null) networkIconTopBar.setImageResource(StatusIconMapper.getNetworkIcon(heartbeat.networkState));
            // The network state is cached so that refreshFromUiState can show it after the view is
            // rebuilt.
            peer.getUiState().setNetworkIconState(heartbeat.networkState);

            // Only while "disconnected" or "connecting" is shown, restore sleeping/awake from the log
            if (!org.apache.commons.lang3.StringUtils.c(status.getText(), a(R.string.is_disconnected))
                    && !org.apache.commons.lang3.StringUtils.c(status.getText(), a(R.string.is_connecting))) {
                return;
            }

            for (Iterator<ActivityLogItem> j = peer.activityLog.iterator(); j.hasNext(); ) {
                ActivityLogItem l = j.next();
                switch (l.getType()) {
                    case 8:
                    case 0:
                        applyStatus(R.string.is_awake, avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)), R.color.awake_text);
                        peer.getUiState().setSleepingState((byte) 1, false);
                        return;
                    case 1:
                    case 7:
                        int apply = streamView.isRunning() ? android.R.color.white : R.color.asleep_text;
                        applyStatus(R.string.is_sleeping, avatarLayout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(avatarLayout)), apply);
                        peer.getUiState().setSleepingState((byte) 0, false);
                        return;
                }
            }
        } else { // Mates
            // A heartbeat from another child repaints its mozaic slot from that child's log, using
            // the same index-to-slot mapping.
            final ArrayList<Peer> matePeers = getOtherPeers();
            for (int j = 0; j < matePeers.size(); j++) {
                final Peer matePeer = matePeers.get(j);
                if (heartbeat.peer.getId().equals(matePeer.getId())) {
                    switch (j) {
                        case 0:
                            updateChildAvatar(topLeftChildAvatarLayout, matePeer);
                            break;
                        case 1:
                            updateChildAvatar(bottomLeftChildAvatarLayout, matePeer);
                            break;
                        case 2:
                            updateChildAvatar(bottomRightChildAvatarLayout, matePeer);
                            break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ActivityLogEvent event) {
        // The log list is compared by identity, so only events for this peer object's list are
        // handled. A null item means the whole list changed and is rendered again; a visible item
        // is inserted at the top. Type 0 or 8 sets awake and type 1 sets sleeping; other types,
        // including 7, only add the row.
        if (event.activityLog == peer.activityLog) {
            Log.d(TAG, "Received log " + event.item);
            if (event.item != null) {
                if (event.item.isVisible()) {
                    addLogRow(event.item, 0);
                }

                switch (event.item.getType()) {
                    case 0:
                    case 8:
                        applyStatus(R.string.is_awake, avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)), R.color.awake_text);
                        peer.getUiState().setSleepingState((byte) 1, false);
                        break;
                    case 1:
                        int apply = streamView.isRunning() ? android.R.color.white : R.color.asleep_text;
                        applyStatus(R.string.is_sleeping, avatarLayout.painter.getAsleepPaint(p(), AvatarPaints.forLayout(avatarLayout)), apply);
                        peer.getUiState().setSleepingState((byte) 0, false);
                        break;
                    default:
                        Log.d(TAG, "Not giving a fuck about log type " + event.item.getType());
                }
            } else {
                // Refresh the whole activity log
                refreshActivityLog();
            }
        } else {
            Log.w(TAG, "Log is not mine!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PeerDisconnectEvent event) {
        Log.d(TAG, event.peer + " disconnected");
        // The disconnected state (2) is recorded on whichever peer disconnected, even when it is
        // not this fragment's child.
        event.peer.getUiState().setSleepingState((byte) 2, false);

        if (event.peer == peer) {
            com.crashlytics.android.Crashlytics.a(peer + " disconnected");

            applyStatus(R.string.is_disconnected,
                    avatarLayout.painter.getAwakePaint(p(), AvatarPaints.forLayout(avatarLayout)),
                    R.color.awake_text);
            // Arms the 7 s timeout, which keeps resetting the chart level until a heartbeat
            // arrives.
            handler.postDelayed(heartbeatTimeout, 7000l);
        } else {
            Log.d(TAG, event.peer + " is not me (" + peer + ")");

            // Update mozaic status
            final ArrayList<Peer> matePeers = getOtherPeers();
            for (int j = 0; j < matePeers.size(); j++) {
                final Peer matePeer = matePeers.get(j);
                if (event.peer.getId().equals(matePeer.getId())) {
                    switch (j) {
                        case 0:
                            updateChildAvatarForState(topLeftChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                            break;
                        case 1:
                            updateChildAvatarForState(bottomLeftChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                            break;
                        case 2:
                            updateChildAvatarForState(bottomRightChildAvatarLayout, matePeer.getUiState().getSleepingState(), matePeer);
                            break;
                    }
                }
            }
        }
    }

    // Resets the level every 7 seconds while no heartbeat arrives
    private final Runnable heartbeatTimeout = new Runnable() {
        @Override
        public void run() {
            // The first run comes 7 s after arming, and the timeout then repeats every 7 s until a
            // heartbeat or A() removes it.
            awakeController.setLevel(-1.0F);
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(7));
        }
    };

    /**
     * Syncs the seekbars after the peer's settings change. In the detail view the awake bar
     * animates to threshold - 20 over 100 ms, and because onProgressChanged ignores fromUser, the
     * controller and label follow. In the tile the threshold goes straight to the controller. The
     * asleep bar animates to the index that ArrayUtils.a gives for the asleep time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeerUpdateEvent event) {
        if (event.peer.getId().equals(peer.getId())) {
            if (awakeLevel != null) {
                final ObjectAnimator animation = ObjectAnimator.ofInt(awakeLevel, "progress", peer.getThreshold() - 20);
                animation.setDuration(100);
                animation.setInterpolator(progressInterpolator);
                animation.start();
            } else {
                // Set if we are not in detail view
                awakeController.setThreshold(peer.getThreshold());
            }

            if (timeAsleepSeek != null) {
                final ObjectAnimator animation = ObjectAnimator.ofInt(timeAsleepSeek, "progress", org.apache.commons.lang3.ArrayUtils.a(ASLEEP_TIMES, peer.getAsleepTime()));
                animation.setDuration(100);
                animation.setInterpolator(progressInterpolator);
                animation.start();
            }
        }
    }

    /**
     * Handles a relay request for this child. When subscription SKUs are known and billing is
     * available, it connects a billing client and asks for "subs" purchases. An owned matching SKU
     * posts PurchaseEvent, ends the connection and clears the flow flag. If none matches, any open
     * dialog is dismissed and an alert offers to buy through the subscription settings. Without
     * billing, PurchaseEvent is posted at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RelayRequestEvent event) {
        if (event.peerId == peer.getId()) {
            if (AppState.subscriptionSkus != null && DeviceUtils.isBillingAvailable(m())) {
                // Check if already in subscription flow
                if (!subscriptionFlowActive) {
                    subscriptionFlowActive = true;
                    // Google play subscriptions
                    final com.android.billingclient.api.b_2 billingClient =
                            com.android.billingclient.api.b_2.a(m())
                                    .a(new PurchaseUpdateListener())
                                    .a();
                    billingClient.a(new com.android.billingclient.api.d_2() {

                        @Override
                        public void c_(int billingResponseCode) {
                            // A response code of 0 is treated as a successful connection, and a().
                            if (billingResponseCode == 0) {
                                final Purchase.PurchasesResult purchaseResult =
                                        billingClient.a("subs");
                                if (purchaseResult.a() == 0) {
                                    for (final Purchase purchase : purchaseResult.b()) {
                                        if (AppState.subscriptionSkus.contains(purchase.b())) {
                                            Log.i(TAG, "Got subscription " +
                                                    purchase.b() + ", starting relay.");
                                            org.greenrobot.eventbus.c_2.a().d(
                                                    new PurchaseEvent(event.peerId));

                                            billingClient.a();
                                            subscriptionFlowActive = false;
                                            return;
                                        }
                                    }

                                    // Hide other dialog if showing
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    // If we got to here we don't have a matching subscription
                                    new android.support.v7.app.AlertDialog.a_2(m())
                                            .a(R.string.local_connection_not_possible)
                                            .b(R.string.local_connection_not_possible_info)
                                            .a(R.string.buy, (dialog, which) -> {
                                                showChildDetail();
                                                ((ActivityMonitoringParent)o()).setExitPending(true);

                                                final FragmentSettingsSubscriptions fragment =
                                                        new FragmentSettingsSubscriptions();
                                                final Bundle bundle = new Bundle(1);
                                                bundle.putLong("id", event.peerId);
                                                fragment.g(bundle);

                                                q().a()
                                                        .b(R.id.parent_1, fragment, "subs")
                                                        .a("detail")
                                                        .c();
                                            })
                                            .a((DialogInterface.OnCancelListener) dialog -> subscriptionFlowActive = false)
                                            .a((DialogInterface.OnDismissListener) dialog -> subscriptionFlowActive = false)
                                            .c();
                                }
                            } else {
                                Log.w(TAG, "Billing connection failed: " + billingResponseCode);
                                billingClient.a();
                            }
                        }

                        @Override
                        public void E_() {
                            Log.w(TAG, "Billing disconnected");
                        }
                    });
                } else {
                    Log.v(TAG, "Already in subscription flow, doing nothing.");
                }
            } else {
                // Billing not available, send the purchase event directly
                org.greenrobot.eventbus.c_2.a().d(
                        new PurchaseEvent(event.peerId));
            }
        }
    }

    /**
     * Peers are matched with equals here. Disabling turns duplex, listening and mute off in the
     * session but leaves the UI-state button flags, so re-enabling restores the modes from those
     * flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ButtonsEnabledEvent event) {
        if (!event.peer.equals(peer)) {
            return;
        }

        Log.d(TAG, "Parent buttons " + (event.enabled ? "enabled" : "disabled") +
                " for " + event.peer.getName());

        videoButton.setEnabled(event.enabled);
        duplexButton.setEnabled(event.enabled);
        listenButton.setEnabled(event.enabled);
        muteButton.setEnabled(event.enabled);
        ledButton.setEnabled(event.enabled);
        switchCameraButton.setEnabled(event.enabled);

        if (!event.enabled) {
            setDuplex2(false);
            setListening2(false);
            setMuted2(false);
        } else {
            restoreButtonsFromUiState();
        }
    }

    /**
     * Shows a toast and undoes the video state, much like stopVideo, but without its session
     * guard: the peer is dropped from playingPeerIds, the UI-state flag is cleared, streaming
     * stops and the normal styling, log colours, waiting overlay and sub-buttons are reset. The
     * session's video flag is not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VideoUnsupportedEvent event) {
        if (event.peer.getId().equals(peer.getId())) {
            Toast.makeText(m(), R.string.video_unsupported, Toast.LENGTH_LONG).show();
            ((ActivityMonitoringParent) o()).playingPeerIds.remove(peer.getId());
            peer.getUiState().setButtonVideo(false, false);
            streamView.setVisibility(View.GONE);
            streamView.stopStreaming();
            videoButton.setSelected(false);
            setButtonImages(false);
            if (status.getCurrentTextColor() == Color.WHITE) {
                status.setTextColor(p().getColor(R.color.asleep_text));
            }
            if (awakeTime.getCurrentTextColor() == Color.WHITE) {
                awakeTime.setTextColor(p().getColor(R.color.asleep_text));
            }
            if ("lois".equals("lois")) {
                int color = new TextView(m()).getCurrentTextColor();
                monitoringTimeLabel.setTextColor(color);
                monitoringTime.setTextColor(color);
                batteryPerc.setTextColor(color);
            }

            avatarLayout.setVisibility(View.VISIBLE);
            bottomRightAddChild.setBackgroundResource(R.drawable.button_parent_background_additional);
            topRightShowMozaic.setBackgroundResource(R.drawable.button_parent_background_additional);
            buttonCloseChild.setBackgroundResource(R.drawable.button_parent_background_additional);
            bottomRightAddChild.setColorFilter(p().getColor(R.color.additional_parent_buttons));
            topRightShowMozaic.setColorFilter(p().getColor(R.color.additional_parent_buttons));
            buttonCloseChild.setColorFilter(p().getColor(R.color.additional_parent_buttons));

            // Redraw the log rows in normal colors
            refreshActivityLog();
            setTextShadows(false); // No shadow under text in pre-video mode

            waitingForVideoLayout.setVisibility(View.GONE);
            subButtons.collapse();
        }
    }

    /**
     * Replaces the held peer with the updated object when the ids match. This matters because
     * several handlers compare the peer or its log list by identity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PeerChangedEvent event) {
        if (event.peer.getId().equals(peer.getId())) {
            peer = event.peer;
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Caches the battery values in the UI state first, so refreshFromUiState can show them again
     * later. State 0 shows "n/a"; other states show the level through the percent format, e.g. 57.
     * The icon is chosen from both the state and the level.
     */
    private void updateBattery(@SuppressLint("SupportAnnotationUsage") byte state,
                               int level) {
        peer.getUiState().setBatteryState(state);
        peer.getUiState().setBatteryLevel(level);

        if (state == 0) {
            batteryPerc.setText(R.string.na);
            if (batteryPercTopBar != null) batteryPercTopBar.setText(R.string.na);
        } else {
            batteryPerc.setText(String.format(a(R.string.percent_format), level));
            if (batteryPercTopBar != null) batteryPercTopBar.setText(String.format(a(R.string.percent_format), level));
        }

        final int rid = StatusIconMapper.getBatteryIcon(state, level);

        batteryIcon.setImageResource(rid);
        if (batteryIconTopBar != null) batteryIconTopBar.setImageResource(rid);
    }

    /**
     * Holds the four views of one timeline row. addLogRow stores it as the row's tag.
     */
    static class ActivityLogViewHolder {
        @BindView(R.id.time) TextView time;
        @BindView(R.id.divider) View divider;
        @BindView(R.id.dot) View dot;
        @BindView(R.id.event) TextView event;
        public ActivityLogViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
