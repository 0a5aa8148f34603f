/*
 * Connects FragmentMonitoringParent's fields to views under a source view and routes clicks on
 * fourteen views to the fragment's handler methods. The constructor assigns every field and, for
 * each clickable view, keeps that view in a private field and installs a DebouncingOnClickListener
 * that calls one fragment method. unbind reverses this: it nulls every fragment field it set, then
 * detaches the fourteen listeners and drops the stored views. The two calls pair one to one, and
 * unbind fails if called again.
 */
package cz.gartelix.annie.ui.monitoringparent;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.ads.AdView;

import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.annie.ui.view.CircularImageButton;
import cz.gartelix.annie.ui.view.FadeInNetworkImageView;
import cz.gartelix.annie.video.StreamView;
import cz.gartelix.lois.R;

public class FragmentMonitoringParent_ViewBinding implements Unbinder {
  /**
   * Bound fragment; set to null in unbind, which also serves as the marker that bindings were
   * already cleared.
   */
  private FragmentMonitoringParent target;

  /**
   * Each stored view like this one exists only so unbind can detach its listener after the
   * fragment's own fields are nulled; this one forwards clicks to debugAvatarClick.
   */
  private View avatarView;

  /**
   * Kept for unbind; its listener calls closeChild.
   */
  private View closeChildView;

  /**
   * Kept for unbind; the top-left avatar frame calls showTopLeftDetail, and each of the three
   * corner frames calls its own detail method.
   */
  private View topLeftAvatarLayoutView;

  /**
   * Kept for unbind; its listener calls showBottomLeftDetail.
   */
  private View bottomLeftAvatarLayoutView;

  /**
   * Kept for unbind; its listener calls showBottomRightDetail.
   */
  private View bottomRightAvatarLayoutView;

  /**
   * Kept for unbind; its listener calls addChild.
   */
  private View addChildView;

  /**
   * Kept for unbind; its listener calls mozaicClick.
   */
  private View mozaicButtonView;

  /**
   * Kept for unbind; its listener calls toggleMute.
   */
  private View muteButtonView;

  /**
   * Kept for unbind; its listener calls toggleListen, the only handler here that receives the
   * clicked view.
   */
  private View listenButtonView;

  /**
   * Kept for unbind; its listener calls toggleDuplex.
   */
  private View duplexButtonView;

  /**
   * Kept for unbind; its listener calls toggleVideo.
   */
  private View videoButtonView;

  /**
   * Kept for unbind; its listener calls torch.
   */
  private View ledButtonView;

  /**
   * Kept for unbind; its listener calls switchCamera.
   */
  private View switchCameraButtonView;

  /**
   * Kept for unbind; the whole first-part frame is clickable and calls the fragment's no-argument
   * showChildDetail.
   */
  private View firstPartView;

  /**
   * Each clickable element repeats the same four steps: store the result of Utils.a in view, fill
   * the typed fragment field from it, remember it in a private field, then attach the listener.
   */
  public FragmentMonitoringParent_ViewBinding(final FragmentMonitoringParent target, View source) {
    this.target = target;

    target.overVideoLayout = Utils.b(source, R.id.over_video_layout, "field 'overVideoLayout'", FrameLayout.class);
    target.topBarLayout = Utils.a(source, R.id.full_video_top_bar, "field 'topBarLayout'", RelativeLayout.class);
    target.waitingForVideoLayout = Utils.b(source, R.id.waiting_for_video_layout, "field 'waitingForVideoLayout'", LinearLayout.class);
    target.waitingForVideoH2 = Utils.b(source, R.id.connection_problem, "field 'waitingForVideoH2'", TextView.class);
    // A single local is reused for every clickable element; its value is copied into the matching
    // private field before the next element overwrites it.
    View view;
    view = Utils.a(source, R.id.avatar, "field 'avatar' and method 'debugAvatarClick'");
    target.avatar = Utils.c(view, R.id.avatar, "field 'avatar'", FadeInNetworkImageView.class);
    avatarView = view;
    // The anonymous listener captures the final target parameter, so the view keeps the fragment
    // reachable until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.debugAvatarClick();
      }
    });
    target.avatarLayout = Utils.b(source, R.id.avatar_layout, "field 'avatarLayout'", CircularFrameLayout.class);
    view = Utils.a(source, R.id.button_close_child, "field 'buttonCloseChild' and method 'closeChild'");
    target.buttonCloseChild = Utils.c(view, R.id.button_close_child, "field 'buttonCloseChild'", CircularImageButton.class);
    closeChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.closeChild();
      }
    });
    target.topLeftChildAvatar = Utils.b(source, R.id.top_left_child_avatar, "field 'topLeftChildAvatar'", FadeInNetworkImageView.class);
    view = Utils.a(source, R.id.top_left_child_avatar_layout, "field 'topLeftChildAvatarLayout' and method 'showTopLeftDetail'");
    target.topLeftChildAvatarLayout = Utils.c(view, R.id.top_left_child_avatar_layout, "field 'topLeftChildAvatarLayout'", CircularFrameLayout.class);
    topLeftAvatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.showTopLeftDetail();
      }
    });
    target.bottomLeftChildAvatar = Utils.b(source, R.id.bottom_left_child_avatar, "field 'bottomLeftChildAvatar'", FadeInNetworkImageView.class);
    view = Utils.a(source, R.id.bottom_left_child_avatar_layout, "field 'bottomLeftChildAvatarLayout' and method 'showBottomLeftDetail'");
    target.bottomLeftChildAvatarLayout = Utils.c(view, R.id.bottom_left_child_avatar_layout, "field 'bottomLeftChildAvatarLayout'", CircularFrameLayout.class);
    bottomLeftAvatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.showBottomLeftDetail();
      }
    });
    target.bottomRightChildAvatar = Utils.b(source, R.id.bottom_right_child_avatar, "field 'bottomRightChildAvatar'", FadeInNetworkImageView.class);
    view = Utils.a(source, R.id.bottom_right_child_avatar_layout, "field 'bottomRightChildAvatarLayout' and method 'showBottomRightDetail'");
    target.bottomRightChildAvatarLayout = Utils.c(view, R.id.bottom_right_child_avatar_layout, "field 'bottomRightChildAvatarLayout'", CircularFrameLayout.class);
    bottomRightAvatarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.showBottomRightDetail();
      }
    });
    view = Utils.a(source, R.id.bottom_right_add_child, "field 'bottomRightAddChild' and method 'addChild'");
    target.bottomRightAddChild = Utils.c(view, R.id.bottom_right_add_child, "field 'bottomRightAddChild'", CircularImageButton.class);
    addChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.addChild();
      }
    });
    view = Utils.a(source, R.id.top_right_show_mozaic, "field 'topRightShowMozaic' and method 'mozaicClick'");
    target.topRightShowMozaic = Utils.c(view, R.id.top_right_show_mozaic, "field 'topRightShowMozaic'", CircularImageButton.class);
    mozaicButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.mozaicClick();
      }
    });
    // Status, network, awake time and battery exist twice, in the main card and with the TopBar
    // suffix, filled from distinct ids; each view needs its own update.
    target.status = Utils.b(source, R.id.child_status, "field 'status'", TextView.class);
    target.networkIcon = Utils.b(source, R.id.network_icon, "field 'networkIcon'", ImageView.class);
    target.awakeTime = Utils.b(source, R.id.awake_time, "field 'awakeTime'", TextView.class);
    target.batteryIcon = Utils.b(source, R.id.battery_icon, "field 'batteryIcon'", ImageView.class);
    target.batteryPerc = Utils.b(source, R.id.battery_perc, "field 'batteryPerc'", TextView.class);
    target.statusTopBar = Utils.a(source, R.id.child_status_top_bar, "field 'statusTopBar'", TextView.class);
    target.networkIconTopBar = Utils.a(source, R.id.network_icon_top_bar, "field 'networkIconTopBar'", ImageView.class);
    target.awakeTimeTopBar = Utils.a(source, R.id.awake_time_top_bar, "field 'awakeTimeTopBar'", TextView.class);
    target.batteryIconTopBar = Utils.a(source, R.id.battery_icon_top_bar, "field 'batteryIconTopBar'", ImageView.class);
    target.batteryPercTopBar = Utils.a(source, R.id.battery_perc_top_bar, "field 'batteryPercTopBar'", TextView.class);
    target.buttonsLayout = Utils.b(source, R.id.buttons_layout, "field 'buttonsLayout'", LinearLayout.class);
    target.monitoringTime = Utils.b(source, R.id.monitoring_time, "field 'monitoringTime'", TextView.class);
    target.monitoringTimeLabel = Utils.b(source, R.id.monitoring_time_label, "field 'monitoringTimeLabel'", TextView.class);
    target.monitoringTimeLayout = Utils.b(source, R.id.monitoring_time_layout, "field 'monitoringTimeLayout'", LinearLayout.class);
    target.barChart = Utils.b(source, R.id.chart, "field 'barChart'", BarChart.class);
    // The seek bars and switches from here on are only assigned; this class attaches no listener
    // to them.
    target.awakeLevelText = Utils.a(source, R.id.awake_level_text, "field 'awakeLevelText'", TextView.class);
    target.awakeLevelLabel = Utils.a(source, R.id.awake_level_label, "field 'awakeLevelLabel'", TextView.class);
    target.awakeLevel = Utils.a(source, R.id.awake_level_seekbar, "field 'awakeLevel'", SeekBar.class);
    target.timeAsleepText = Utils.a(source, R.id.time_asleep_text, "field 'timeAsleepText'", TextView.class);
    target.timeAsleepLabel = Utils.a(source, R.id.time_asleep_label, "field 'timeAsleepLabel'", TextView.class);
    target.timeAsleepSeek = Utils.a(source, R.id.time_asleep_seekbar, "field 'timeAsleepSeek'", SeekBar.class);
    target.nightMode = Utils.a(source, R.id.night_mode, "field 'nightMode'", SwitchCompat.class);
    target.nightModeLabel = Utils.a(source, R.id.night_mode_label, "field 'nightModeLabel'", TextView.class);
    target.alarmDisconnected = Utils.a(source, R.id.alarm_disconnected, "field 'alarmDisconnected'", SwitchCompat.class);
    target.alarmDisconnectedLabel = Utils.a(source, R.id.alarm_disconnected_label, "field 'alarmDisconnectedLabel'", TextView.class);
    target.alarmBattery = Utils.a(source, R.id.alarm_battery, "field 'alarmBattery'", SwitchCompat.class);
    target.alarmBatteryLabel = Utils.a(source, R.id.alarm_battery_label, "field 'alarmBatteryLabel'", TextView.class);
    target.activityLog = Utils.a(source, R.id.activitylog, "field 'activityLog'", LinearLayout.class);
    view = Utils.a(source, R.id.button_mute, "field 'muteButton' and method 'toggleMute'");
    target.muteButton = Utils.c(view, R.id.button_mute, "field 'muteButton'", CircularImageButton.class);
    muteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.toggleMute();
      }
    });
    view = Utils.a(source, R.id.button_listen, "field 'listenButton' and method 'toggleListen'");
    target.listenButton = Utils.c(view, R.id.button_listen, "field 'listenButton'", CircularImageButton.class);
    listenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        // The clicked view p0 is passed through Utils.a, labelled with the method name
        // toggleListen and the type CircularImageButton, before toggleListen receives it.
        target.toggleListen(Utils.a(p0, "doClick", 0, "toggleListen", 0, CircularImageButton.class));
      }
    });
    view = Utils.a(source, R.id.button_duplex, "field 'duplexButton' and method 'toggleDuplex'");
    target.duplexButton = Utils.c(view, R.id.button_duplex, "field 'duplexButton'", CircularImageButton.class);
    duplexButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.toggleDuplex();
      }
    });
    view = Utils.a(source, R.id.button_video, "field 'videoButton' and method 'toggleVideo'");
    target.videoButton = Utils.c(view, R.id.button_video, "field 'videoButton'", CircularImageButton.class);
    videoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.toggleVideo();
      }
    });
    view = Utils.a(source, R.id.button_led, "field 'ledButton' and method 'torch'");
    target.ledButton = Utils.c(view, R.id.button_led, "field 'ledButton'", ImageButton.class);
    ledButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.torch();
      }
    });
    view = Utils.a(source, R.id.button_switch_camera, "field 'switchCameraButton' and method 'switchCamera'");
    target.switchCameraButton = Utils.c(view, R.id.button_switch_camera, "field 'switchCameraButton'", ImageButton.class);
    switchCameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.switchCamera();
      }
    });
    // The activity's hide-controls runnable reads this field through monitoringFragment.streamView
    // and skips when it is null, as it is after unbind.
    target.streamView = Utils.b(source, R.id.stream_view, "field 'streamView'", StreamView.class);
    // This click calls the fragment's own showChildDetail, which takes no arguments, unlike the
    // activity's showChildDetail(long).
    view = Utils.a(source, R.id.parent_first_part, "field 'firstPart' and method 'showChildDetail'");
    target.firstPart = Utils.c(view, R.id.parent_first_part, "field 'firstPart'", FrameLayout.class);
    firstPartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View p0) {
        target.showChildDetail();
      }
    });
    target.scrollView = Utils.a(source, R.id.parent_scroll, "field 'scrollView'", ScrollView.class);
    target.detailLayout = Utils.a(source, R.id.detail_layout, "field 'detailLayout'", LinearLayout.class);
    target.banner = Utils.a(source, R.id.banner_ad, "field 'banner'", AdView.class);
  }

  /**
   * Clears the fragment's fields first, then detaches each listener before dropping the stored
   * view; fragment code that reads a view field after this sees null.
   */
  @Override
  public void unbind() {
    FragmentMonitoringParent target = this.target;
    // The first call nulls target, so any later call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overVideoLayout = null;
    target.topBarLayout = null;
    target.waitingForVideoLayout = null;
    target.waitingForVideoH2 = null;
    target.avatar = null;
    target.avatarLayout = null;
    target.buttonCloseChild = null;
    target.topLeftChildAvatar = null;
    target.topLeftChildAvatarLayout = null;
    target.bottomLeftChildAvatar = null;
    target.bottomLeftChildAvatarLayout = null;
    target.bottomRightChildAvatar = null;
    target.bottomRightChildAvatarLayout = null;
    target.bottomRightAddChild = null;
    target.topRightShowMozaic = null;
    target.status = null;
    target.networkIcon = null;
    target.awakeTime = null;
    target.batteryIcon = null;
    target.batteryPerc = null;
    target.statusTopBar = null;
    target.networkIconTopBar = null;
    target.awakeTimeTopBar = null;
    target.batteryIconTopBar = null;
    target.batteryPercTopBar = null;
    target.buttonsLayout = null;
    target.monitoringTime = null;
    target.monitoringTimeLabel = null;
    target.monitoringTimeLayout = null;
    target.barChart = null;
    target.awakeLevelText = null;
    target.awakeLevelLabel = null;
    target.awakeLevel = null;
    target.timeAsleepText = null;
    target.timeAsleepLabel = null;
    target.timeAsleepSeek = null;
    target.nightMode = null;
    target.nightModeLabel = null;
    target.alarmDisconnected = null;
    target.alarmDisconnectedLabel = null;
    target.alarmBattery = null;
    target.alarmBatteryLabel = null;
    target.activityLog = null;
    target.muteButton = null;
    target.listenButton = null;
    target.duplexButton = null;
    target.videoButton = null;
    target.ledButton = null;
    target.switchCameraButton = null;
    target.streamView = null;
    target.firstPart = null;
    target.scrollView = null;
    target.detailLayout = null;
    target.banner = null;

    // Setting a null listener makes each view release the anonymous listener and, through it, the
    // captured fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    closeChildView.setOnClickListener(null);
    closeChildView = null;
    topLeftAvatarLayoutView.setOnClickListener(null);
    topLeftAvatarLayoutView = null;
    bottomLeftAvatarLayoutView.setOnClickListener(null);
    bottomLeftAvatarLayoutView = null;
    bottomRightAvatarLayoutView.setOnClickListener(null);
    bottomRightAvatarLayoutView = null;
    addChildView.setOnClickListener(null);
    addChildView = null;
    mozaicButtonView.setOnClickListener(null);
    mozaicButtonView = null;
    muteButtonView.setOnClickListener(null);
    muteButtonView = null;
    listenButtonView.setOnClickListener(null);
    listenButtonView = null;
    duplexButtonView.setOnClickListener(null);
    duplexButtonView = null;
    videoButtonView.setOnClickListener(null);
    videoButtonView = null;
    ledButtonView.setOnClickListener(null);
    ledButtonView = null;
    switchCameraButtonView.setOnClickListener(null);
    switchCameraButtonView = null;
    firstPartView.setOnClickListener(null);
    firstPartView = null;
  }
}
