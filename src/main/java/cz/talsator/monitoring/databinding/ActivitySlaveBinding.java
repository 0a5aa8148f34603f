/*
 * Binds the monitoring screen's layout, a ConstraintLayout with twenty-five required parts:
 * switches, premium buttons, groups, text views, a Lottie animation, a video view, a torch overlay
 * and an included player layout. Both inflate overloads build the tree and hand it to bind. bind
 * looks up every part by id in a fixed order, wraps the included player in its own nested binding,
 * and either returns a fully populated instance or throws naming the first missing id. Because
 * every field is final and checked for null, code that gets an instance can use any field without
 * checking it again.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.CheckableImageButton;
import cz.talsator.monitoring.ui.views.SlaveResizingVideoView;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumSwitch;

public final class ActivitySlaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView audioPlayAnimation;

  /**
   * This field holds a nested binding for the included player layout, not a view, so that layout's
   * children are reached through it.
   */
  @NonNull
  public final ViewPlayerBinding audioPlayer;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final MonitoringPremiumButton cameraSwitch;

  @NonNull
  public final MaterialTextView connectMasterMessage;

  @NonNull
  public final MaterialTextView connectMasterTitle;

  @NonNull
  public final LinearLayout containerSlaveSettings;

  /**
   * The four Group fields are ConstraintLayout helpers. Changing a group's visibility applies that
   * change to every view the group references, so one call can show or hide a whole set of
   * controls.
   */
  @NonNull
  public final Group groupConnectMaster;

  @NonNull
  public final Group groupControlButtons;

  @NonNull
  public final Group groupTorchOverlay;

  @NonNull
  public final Group groupVideoMonitoring;

  @NonNull
  public final MonitoringPremiumButton lock;

  @NonNull
  public final ConstraintLayout lockedContainer;

  @NonNull
  public final MonitoringPremiumButton showAudioPlayer;

  @NonNull
  public final MonitoringPremiumSwitch switchMotionDetection;

  @NonNull
  public final MonitoringPremiumSwitch switchMotionDetectionRecord;

  @NonNull
  public final MonitoringPremiumSwitch switchPlayback;

  @NonNull
  public final MonitoringPremiumSwitch switchTimePlan;

  @NonNull
  public final LinearLayout timePlanSettings;

  @NonNull
  public final MonitoringPremiumButton torch;

  /**
   * This field is typed only as View, so any widget-specific method needs a cast.
   */
  @NonNull
  public final View torchOverlay;

  @NonNull
  public final AppCompatImageButton torchOverlayButton;

  @NonNull
  public final AppCompatImageButton unlock;

  @NonNull
  public final CheckableImageButton video;

  @NonNull
  public final SlaveResizingVideoView videoView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null before calling it.
   */
  private ActivitySlaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView audioPlayAnimation, @NonNull ViewPlayerBinding audioPlayer,
      @NonNull LinearLayout background, @NonNull MonitoringPremiumButton cameraSwitch,
      @NonNull MaterialTextView connectMasterMessage, @NonNull MaterialTextView connectMasterTitle,
      @NonNull LinearLayout containerSlaveSettings, @NonNull Group groupConnectMaster,
      @NonNull Group groupControlButtons, @NonNull Group groupTorchOverlay,
      @NonNull Group groupVideoMonitoring, @NonNull MonitoringPremiumButton lock,
      @NonNull ConstraintLayout lockedContainer, @NonNull MonitoringPremiumButton showAudioPlayer,
      @NonNull MonitoringPremiumSwitch switchMotionDetection,
      @NonNull MonitoringPremiumSwitch switchMotionDetectionRecord,
      @NonNull MonitoringPremiumSwitch switchPlayback,
      @NonNull MonitoringPremiumSwitch switchTimePlan, @NonNull LinearLayout timePlanSettings,
      @NonNull MonitoringPremiumButton torch, @NonNull View torchOverlay,
      @NonNull AppCompatImageButton torchOverlayButton, @NonNull AppCompatImageButton unlock,
      @NonNull CheckableImageButton video, @NonNull SlaveResizingVideoView videoView) {
    this.rootView = rootView;
    this.audioPlayAnimation = audioPlayAnimation;
    this.audioPlayer = audioPlayer;
    this.background = background;
    this.cameraSwitch = cameraSwitch;
    this.connectMasterMessage = connectMasterMessage;
    this.connectMasterTitle = connectMasterTitle;
    this.containerSlaveSettings = containerSlaveSettings;
    this.groupConnectMaster = groupConnectMaster;
    this.groupControlButtons = groupControlButtons;
    this.groupTorchOverlay = groupTorchOverlay;
    this.groupVideoMonitoring = groupVideoMonitoring;
    this.lock = lock;
    this.lockedContainer = lockedContainer;
    this.showAudioPlayer = showAudioPlayer;
    this.switchMotionDetection = switchMotionDetection;
    this.switchMotionDetectionRecord = switchMotionDetectionRecord;
    this.switchPlayback = switchPlayback;
    this.switchTimePlan = switchTimePlan;
    this.timePlanSettings = timePlanSettings;
    this.torch = torch;
    this.torchOverlay = torchOverlay;
    this.torchOverlayButton = torchOverlayButton;
    this.unlock = unlock;
    this.video = video;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent so it gets matching layout parameters, but it is
    // attached only when attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_slave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlaveBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break from any step reports exactly
    // the view that was missing. Views further down the order are never searched after the first
    // failure.
    int id;
    missingId: {
      id = R.id.audioPlayAnimation;
      LottieAnimationView audioPlayAnimation = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayAnimation == null) {
        break missingId;
      }

      id = R.id.audio_player;
      // The included layout is fetched as a plain View and then wrapped by ViewPlayerBinding.bind.
      // Any exception that call throws leaves this method before background or any later id is
      // checked.
      View audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }
      ViewPlayerBinding binding_audioPlayer = ViewPlayerBinding.bind(audioPlayer);

      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.camera_switch;
      MonitoringPremiumButton cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.connect_master_message;
      MaterialTextView connectMasterMessage = ViewBindings.findChildViewById(rootView, id);
      if (connectMasterMessage == null) {
        break missingId;
      }

      id = R.id.connect_master_title;
      MaterialTextView connectMasterTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectMasterTitle == null) {
        break missingId;
      }

      id = R.id.container_slave_settings;
      LinearLayout containerSlaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (containerSlaveSettings == null) {
        break missingId;
      }

      id = R.id.group_connect_master;
      Group groupConnectMaster = ViewBindings.findChildViewById(rootView, id);
      if (groupConnectMaster == null) {
        break missingId;
      }

      id = R.id.group_control_buttons;
      Group groupControlButtons = ViewBindings.findChildViewById(rootView, id);
      if (groupControlButtons == null) {
        break missingId;
      }

      id = R.id.group_torch_overlay;
      Group groupTorchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (groupTorchOverlay == null) {
        break missingId;
      }

      id = R.id.group_video_monitoring;
      Group groupVideoMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (groupVideoMonitoring == null) {
        break missingId;
      }

      id = R.id.lock;
      MonitoringPremiumButton lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      // Each lookup searches the whole tree under rootView. Views nested inside inner containers
      // such as this one are therefore found directly by id, without going through the container.
      id = R.id.locked_container;
      ConstraintLayout lockedContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockedContainer == null) {
        break missingId;
      }

      id = R.id.showAudioPlayer;
      MonitoringPremiumButton showAudioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (showAudioPlayer == null) {
        break missingId;
      }

      id = R.id.switch_motion_detection;
      MonitoringPremiumSwitch switchMotionDetection = ViewBindings.findChildViewById(rootView, id);
      if (switchMotionDetection == null) {
        break missingId;
      }

      id = R.id.switch_motion_detection_record;
      MonitoringPremiumSwitch switchMotionDetectionRecord = ViewBindings.findChildViewById(rootView, id);
      if (switchMotionDetectionRecord == null) {
        break missingId;
      }

      id = R.id.switch_playback;
      MonitoringPremiumSwitch switchPlayback = ViewBindings.findChildViewById(rootView, id);
      if (switchPlayback == null) {
        break missingId;
      }

      id = R.id.switch_time_plan;
      MonitoringPremiumSwitch switchTimePlan = ViewBindings.findChildViewById(rootView, id);
      if (switchTimePlan == null) {
        break missingId;
      }

      id = R.id.time_plan_settings;
      LinearLayout timePlanSettings = ViewBindings.findChildViewById(rootView, id);
      if (timePlanSettings == null) {
        break missingId;
      }

      // Lookup order decides what is reported. If both torch and video are absent, the block exits
      // here with id set to R.id.torch, video is never searched, and only torch appears in the
      // message.
      id = R.id.torch;
      MonitoringPremiumButton torch = ViewBindings.findChildViewById(rootView, id);
      if (torch == null) {
        break missingId;
      }

      id = R.id.torch_overlay;
      View torchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (torchOverlay == null) {
        break missingId;
      }

      id = R.id.torch_overlay_button;
      AppCompatImageButton torchOverlayButton = ViewBindings.findChildViewById(rootView, id);
      if (torchOverlayButton == null) {
        break missingId;
      }

      id = R.id.unlock;
      AppCompatImageButton unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.video;
      CheckableImageButton video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_view;
      SlaveResizingVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The arguments follow the same order as the constructor's parameters. The cast requires a
      // ConstraintLayout root, otherwise ClassCastException is thrown after all twenty-five
      // lookups have already succeeded.
      return new ActivitySlaveBinding((ConstraintLayout) rootView, audioPlayAnimation,
          binding_audioPlayer, background, cameraSwitch, connectMasterMessage, connectMasterTitle,
          containerSlaveSettings, groupConnectMaster, groupControlButtons, groupTorchOverlay,
          groupVideoMonitoring, lock, lockedContainer, showAudioPlayer, switchMotionDetection,
          switchMotionDetectionRecord, switchPlayback, switchTimePlan, timePlanSettings, torch,
          torchOverlay, torchOverlayButton, unlock, video, videoView);
    }
    // The numeric id kept from the failed step is turned into its resource name, so the
    // NullPointerException message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
