/*
 * Binds the children of a single-subject layout whose root is a ConstraintLayout: a video view and
 * local preview, an avatar and its Lottie animation, a noise chart, torch slider parts, five
 * constraint Groups, banners and a controls pager. bind checks each child id in turn. For five ids
 * it passes the found view to another binding class's bind, so included layouts are resolved in
 * the same pass and exposed as nested bindings. The root doubles as subjectContainer instead of
 * being looked up. Any missing id throws a NullPointerException naming it, so a binding is either
 * complete or never built.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.CheckableImageButton;
import cz.talsator.monitoring.ui.views.MasterResizingVideoView;
import cz.talsator.monitoring.ui.views.NoiseChartView;
import cz.talsator.monitoring.ui.views.ProgressBarWithAnimation;
import cz.talsator.monitoring.ui.views.VideoPreview;

import me.relex.circleindicator.CircleIndicator;

public final class LayoutMasterSingleSubjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * audioPlayer, the four banner fields and controlsPager are bindings, not views. Their views are
   * reached through each nested binding's getRoot and its own fields.
   */
  @NonNull
  public final ViewPlayerBinding audioPlayer;

  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final LottieAnimationView avatarAnimation;

  @NonNull
  public final BannerHealthCheckBinding bannerHealthCheck;

  @NonNull
  public final BannerLandscapeWarningBinding bannerLandscapeWarning;

  @NonNull
  public final BannerNoFreeDevicesBinding bannerNoFreeDevices;

  @NonNull
  public final BannerTrialBinding bannerTrial;

  @NonNull
  public final CheckableImageButton chartControl;

  @NonNull
  public final MergeControlsPagerBinding controlsPager;

  /**
   * A Group draws nothing and refers to member views by ids set in the layout. Changing the
   * visibility of one of these five Groups applies to all of its members at once.
   */
  @NonNull
  public final Group groupAllWidgets;

  @NonNull
  public final Group groupExtendedVideoControls;

  @NonNull
  public final Group groupIndicator;

  @NonNull
  public final Group groupTorchSlider;

  @NonNull
  public final Group groupZoom;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final VideoPreview localVideoPreview;

  @NonNull
  public final NoiseChartView mainNoiseChart;

  @NonNull
  public final MaterialTextView monitorTimeValue;

  @NonNull
  public final ProgressBarWithAnimation progressWithAnimation;

  @NonNull
  public final View shadeBottom;

  /**
   * Not a separate child: bind fills it with the root itself, so this field and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout subjectContainer;

  @NonNull
  public final MaterialTextView timeLabel;

  @NonNull
  public final AppCompatImageView torchMoon;

  @NonNull
  public final Slider torchSlider;

  @NonNull
  public final FrameLayout torchSliderVertical;

  @NonNull
  public final AppCompatImageView torchSun;

  @NonNull
  public final TextView txtControl;

  @NonNull
  public final TextView txtPlayback;

  @NonNull
  public final MasterResizingVideoView videoView;

  @NonNull
  public final LinearLayout warningsContainer;

  private LayoutMasterSingleSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPlayerBinding audioPlayer, @NonNull AppCompatImageView avatar,
      @NonNull LottieAnimationView avatarAnimation,
      @NonNull BannerHealthCheckBinding bannerHealthCheck,
      @NonNull BannerLandscapeWarningBinding bannerLandscapeWarning,
      @NonNull BannerNoFreeDevicesBinding bannerNoFreeDevices, @NonNull BannerTrialBinding bannerTrial,
      @NonNull CheckableImageButton chartControl, @NonNull MergeControlsPagerBinding controlsPager,
      @NonNull Group groupAllWidgets, @NonNull Group groupExtendedVideoControls,
      @NonNull Group groupIndicator, @NonNull Group groupTorchSlider, @NonNull Group groupZoom,
      @NonNull CircleIndicator indicator, @NonNull VideoPreview localVideoPreview,
      @NonNull NoiseChartView mainNoiseChart, @NonNull MaterialTextView monitorTimeValue,
      @NonNull ProgressBarWithAnimation progressWithAnimation, @NonNull View shadeBottom,
      @NonNull ConstraintLayout subjectContainer, @NonNull MaterialTextView timeLabel,
      @NonNull AppCompatImageView torchMoon, @NonNull Slider torchSlider,
      @NonNull FrameLayout torchSliderVertical, @NonNull AppCompatImageView torchSun,
      @NonNull TextView txtControl, @NonNull TextView txtPlayback,
      @NonNull MasterResizingVideoView videoView, @NonNull LinearLayout warningsContainer) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.avatar = avatar;
    this.avatarAnimation = avatarAnimation;
    this.bannerHealthCheck = bannerHealthCheck;
    this.bannerLandscapeWarning = bannerLandscapeWarning;
    this.bannerNoFreeDevices = bannerNoFreeDevices;
    this.bannerTrial = bannerTrial;
    this.chartControl = chartControl;
    this.controlsPager = controlsPager;
    this.groupAllWidgets = groupAllWidgets;
    this.groupExtendedVideoControls = groupExtendedVideoControls;
    this.groupIndicator = groupIndicator;
    this.groupTorchSlider = groupTorchSlider;
    this.groupZoom = groupZoom;
    this.indicator = indicator;
    this.localVideoPreview = localVideoPreview;
    this.mainNoiseChart = mainNoiseChart;
    this.monitorTimeValue = monitorTimeValue;
    this.progressWithAnimation = progressWithAnimation;
    this.shadeBottom = shadeBottom;
    this.subjectContainer = subjectContainer;
    this.timeLabel = timeLabel;
    this.torchMoon = torchMoon;
    this.torchSlider = torchSlider;
    this.torchSliderVertical = torchSliderVertical;
    this.torchSun = torchSun;
    this.txtControl = txtControl;
    this.txtPlayback = txtPlayback;
    this.videoView = videoView;
    this.warningsContainer = warningsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups follow alphabetical order of id name, with subjectContainer taking its place in that
   * order without a lookup. At the first missing id the remaining ones are skipped and that id is
   * reported.
   */
  @NonNull
  public static LayoutMasterSingleSubjectBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the failed lookup. Control skips the constructor
    // and falls to the error path after the block.
    missingId: {
      id = R.id.audio_player;
      // Held as a plain View, because only the nested binding's bind resolves the structure inside
      // it.
      View audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }
      // Runs before the next lookup. If the nested bind throws, the remaining lookups in this
      // method never run and its exception reaches the caller instead of the one built below.
      ViewPlayerBinding binding_audioPlayer = ViewPlayerBinding.bind(audioPlayer);

      id = R.id.avatar;
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_animation;
      LottieAnimationView avatarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (avatarAnimation == null) {
        break missingId;
      }

      id = R.id.bannerHealthCheck;
      View bannerHealthCheck = ViewBindings.findChildViewById(rootView, id);
      if (bannerHealthCheck == null) {
        break missingId;
      }
      // Each banner is resolved the same way: its root is found by id and then bound. The four
      // banners are bound one after another in alphabetical order.
      BannerHealthCheckBinding binding_bannerHealthCheck = BannerHealthCheckBinding.bind(bannerHealthCheck);

      id = R.id.bannerLandscapeWarning;
      View bannerLandscapeWarning = ViewBindings.findChildViewById(rootView, id);
      if (bannerLandscapeWarning == null) {
        break missingId;
      }
      BannerLandscapeWarningBinding binding_bannerLandscapeWarning = BannerLandscapeWarningBinding.bind(bannerLandscapeWarning);

      id = R.id.bannerNoFreeDevices;
      View bannerNoFreeDevices = ViewBindings.findChildViewById(rootView, id);
      if (bannerNoFreeDevices == null) {
        break missingId;
      }
      BannerNoFreeDevicesBinding binding_bannerNoFreeDevices = BannerNoFreeDevicesBinding.bind(bannerNoFreeDevices);

      id = R.id.bannerTrial;
      View bannerTrial = ViewBindings.findChildViewById(rootView, id);
      if (bannerTrial == null) {
        break missingId;
      }
      BannerTrialBinding binding_bannerTrial = BannerTrialBinding.bind(bannerTrial);

      id = R.id.chart_control;
      CheckableImageButton chartControl = ViewBindings.findChildViewById(rootView, id);
      if (chartControl == null) {
        break missingId;
      }

      id = R.id.controls_pager;
      View controlsPager = ViewBindings.findChildViewById(rootView, id);
      if (controlsPager == null) {
        break missingId;
      }
      // The view found under controls_pager becomes the root that MergeControlsPagerBinding.bind
      // receives.
      MergeControlsPagerBinding binding_controlsPager = MergeControlsPagerBinding.bind(controlsPager);

      id = R.id.group_all_widgets;
      // Fetching a Group by id only returns the helper object; its member views are looked up
      // separately below under their own ids.
      Group groupAllWidgets = ViewBindings.findChildViewById(rootView, id);
      if (groupAllWidgets == null) {
        break missingId;
      }

      id = R.id.group_extended_video_controls;
      Group groupExtendedVideoControls = ViewBindings.findChildViewById(rootView, id);
      if (groupExtendedVideoControls == null) {
        break missingId;
      }

      id = R.id.group_indicator;
      Group groupIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupIndicator == null) {
        break missingId;
      }

      id = R.id.group_torch_slider;
      Group groupTorchSlider = ViewBindings.findChildViewById(rootView, id);
      if (groupTorchSlider == null) {
        break missingId;
      }

      id = R.id.group_zoom;
      Group groupZoom = ViewBindings.findChildViewById(rootView, id);
      if (groupZoom == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.local_video_preview;
      VideoPreview localVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (localVideoPreview == null) {
        break missingId;
      }

      id = R.id.main_noise_chart;
      NoiseChartView mainNoiseChart = ViewBindings.findChildViewById(rootView, id);
      if (mainNoiseChart == null) {
        break missingId;
      }

      id = R.id.monitor_time_value;
      MaterialTextView monitorTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (monitorTimeValue == null) {
        break missingId;
      }

      id = R.id.progress_with_animation;
      ProgressBarWithAnimation progressWithAnimation = ViewBindings.findChildViewById(rootView, id);
      if (progressWithAnimation == null) {
        break missingId;
      }

      id = R.id.shade_bottom;
      View shadeBottom = ViewBindings.findChildViewById(rootView, id);
      if (shadeBottom == null) {
        break missingId;
      }

      // findChildViewById checks only the descendants of the root, never the root itself, so the
      // container cannot be found by id. rootView is cast instead, and id is not updated because
      // this step cannot take the break path.
      ConstraintLayout subjectContainer = (ConstraintLayout) rootView;

      id = R.id.time_label;
      MaterialTextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.torch_moon;
      AppCompatImageView torchMoon = ViewBindings.findChildViewById(rootView, id);
      if (torchMoon == null) {
        break missingId;
      }

      id = R.id.torch_slider;
      // torchSlider and the FrameLayout torchSliderVertical are looked up separately. bind does
      // not check whether one contains the other, only that both exist.
      Slider torchSlider = ViewBindings.findChildViewById(rootView, id);
      if (torchSlider == null) {
        break missingId;
      }

      id = R.id.torch_slider_vertical;
      FrameLayout torchSliderVertical = ViewBindings.findChildViewById(rootView, id);
      if (torchSliderVertical == null) {
        break missingId;
      }

      id = R.id.torch_sun;
      AppCompatImageView torchSun = ViewBindings.findChildViewById(rootView, id);
      if (torchSun == null) {
        break missingId;
      }

      id = R.id.txt_control;
      TextView txtControl = ViewBindings.findChildViewById(rootView, id);
      if (txtControl == null) {
        break missingId;
      }

      id = R.id.txt_playback;
      TextView txtPlayback = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayback == null) {
        break missingId;
      }

      id = R.id.video_view;
      MasterResizingVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.warnings_container;
      LinearLayout warningsContainer = ViewBindings.findChildViewById(rootView, id);
      if (warningsContainer == null) {
        break missingId;
      }

      // Every lookup and nested bind has succeeded by this point. The root is cast once more,
      // giving the same object already stored as subjectContainer.
      return new LayoutMasterSingleSubjectBinding((ConstraintLayout) rootView, binding_audioPlayer,
          avatar, avatarAnimation, binding_bannerHealthCheck, binding_bannerLandscapeWarning,
          binding_bannerNoFreeDevices, binding_bannerTrial, chartControl, binding_controlsPager,
          groupAllWidgets, groupExtendedVideoControls, groupIndicator, groupTorchSlider, groupZoom,
          indicator, localVideoPreview, mainNoiseChart, monitorTimeValue, progressWithAnimation,
          shadeBottom, subjectContainer, timeLabel, torchMoon, torchSlider, torchSliderVertical,
          torchSun, txtControl, txtPlayback, videoView, warningsContainer);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is raised as an exception, never returned as null, so callers cannot get a
    // binding with a missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
