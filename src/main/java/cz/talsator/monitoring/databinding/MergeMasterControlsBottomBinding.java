/*
 * Wraps an inflated bottom-controls layout whose root is a ConstraintLayout and exposes its child
 * views as typed fields. The inflate overloads build the view tree and pass it to bind. bind looks
 * up each child by resource ID, fails on the first required child that is absent, and only then
 * calls the private constructor. Two children, recordVideoContainer and torchSpace, are optional
 * and may be null; every other field is non-null once an instance exists. Instances hold view
 * references only and keep no other state.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.CheckableImageButton;

public final class MergeMasterControlsBottomBinding implements ViewBinding {
  /**
   * The same object as container, kept separately so getRoot can return it typed as a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView audioPlayAnimation;

  @NonNull
  public final CheckableImageButton cameraSwitch;

  @NonNull
  public final CheckableImageButton greenFilter;

  /**
   * Not a separate child: bind fills it with the root view itself, so container and getRoot() are
   * always the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CheckableImageButton mute;

  @NonNull
  public final CheckableImageButton recordVideo;

  /**
   * Null when the inflated layout has no view with R.id.recordVideoContainer, so callers must
   * check it before use.
   */
  @Nullable
  public final LinearLayout recordVideoContainer;

  @NonNull
  public final ImageView recordingIndicator;

  @NonNull
  public final TextView recordingTimer;

  @NonNull
  public final View shadeExtendedVideoControl;

  @NonNull
  public final CheckableImageButton showAudioPlayer;

  @NonNull
  public final CheckableImageButton showHistory;

  @NonNull
  public final CheckableImageButton showNoiseChart;

  @NonNull
  public final CheckableImageButton talk;

  @NonNull
  public final LottieAnimationView talkAnimation;

  @NonNull
  public final ConstraintLayout talkContainer;

  @NonNull
  public final CheckableImageButton torch;

  /**
   * Null when the layout lacks R.id.torch_space, the same way recordVideoContainer can be.
   */
  @Nullable
  public final Space torchSpace;

  @NonNull
  public final CheckableImageButton videoControl;

  /**
   * Only reached from bind after every required view has been found, which is what makes the
   * NonNull fields hold.
   */
  private MergeMasterControlsBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView audioPlayAnimation, @NonNull CheckableImageButton cameraSwitch,
      @NonNull CheckableImageButton greenFilter, @NonNull ConstraintLayout container,
      @NonNull CheckableImageButton mute, @NonNull CheckableImageButton recordVideo,
      @Nullable LinearLayout recordVideoContainer, @NonNull ImageView recordingIndicator,
      @NonNull TextView recordingTimer, @NonNull View shadeExtendedVideoControl,
      @NonNull CheckableImageButton showAudioPlayer, @NonNull CheckableImageButton showHistory,
      @NonNull CheckableImageButton showNoiseChart, @NonNull CheckableImageButton talk,
      @NonNull LottieAnimationView talkAnimation, @NonNull ConstraintLayout talkContainer,
      @NonNull CheckableImageButton torch, @Nullable Space torchSpace,
      @NonNull CheckableImageButton videoControl) {
    this.rootView = rootView;
    this.audioPlayAnimation = audioPlayAnimation;
    this.cameraSwitch = cameraSwitch;
    this.greenFilter = greenFilter;
    this.container = container;
    this.mute = mute;
    this.recordVideo = recordVideo;
    this.recordVideoContainer = recordVideoContainer;
    this.recordingIndicator = recordingIndicator;
    this.recordingTimer = recordingTimer;
    this.shadeExtendedVideoControl = shadeExtendedVideoControl;
    this.showAudioPlayer = showAudioPlayer;
    this.showHistory = showHistory;
    this.showNoiseChart = showNoiseChart;
    this.talk = talk;
    this.talkAnimation = talkAnimation;
    this.talkContainer = talkContainer;
    this.torch = torch;
    this.torchSpace = torchSpace;
    this.videoControl = videoControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static MergeMasterControlsBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeMasterControlsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can use the parent's layout
    // params without adding the view. This way the returned view is always this layout's root, not
    // the parent, and adding it is done by hand below.
    View root = inflater.inflate(R.layout.merge_master_controls_bottom, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the one-argument overload
      // passes a null parent only together with false.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing, the exception is thrown with
    // the view already inside the parent.
    return bind(root);
  }

  /**
   * The view must be this layout's root and a ConstraintLayout; any other root type throws
   * ClassCastException at the casts below.
   */
  @NonNull
  public static MergeMasterControlsBottomBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID below.
    int id;
    // Each required lookup sets id first and breaks out of the labelled block on null, so the code
    // after the block always sees the ID that was not found. For example, if mute is absent, id
    // holds R.id.mute when the break happens, and the message names that resource.
    missingId: {
      id = R.id.audioPlayAnimation;
      // A view found under this ID but of a different class throws ClassCastException on this
      // assignment instead of breaking out.
      LottieAnimationView audioPlayAnimation = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayAnimation == null) {
        break missingId;
      }

      id = R.id.camera_switch;
      CheckableImageButton cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.greenFilter;
      CheckableImageButton greenFilter = ViewBindings.findChildViewById(rootView, id);
      if (greenFilter == null) {
        break missingId;
      }

      // No lookup is needed because the container field is the root itself, and id keeps its
      // previous value since nothing here can be missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.mute;
      CheckableImageButton mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.recordVideo;
      CheckableImageButton recordVideo = ViewBindings.findChildViewById(rootView, id);
      if (recordVideo == null) {
        break missingId;
      }

      // Looked up without setting id and without a null check, so its absence neither stops
      // binding nor changes which ID an error would report.
      LinearLayout recordVideoContainer = ViewBindings.findChildViewById(rootView, R.id.recordVideoContainer);

      id = R.id.recordingIndicator;
      ImageView recordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicator == null) {
        break missingId;
      }

      id = R.id.recordingTimer;
      TextView recordingTimer = ViewBindings.findChildViewById(rootView, id);
      if (recordingTimer == null) {
        break missingId;
      }

      id = R.id.shade_extended_video_control;
      View shadeExtendedVideoControl = ViewBindings.findChildViewById(rootView, id);
      if (shadeExtendedVideoControl == null) {
        break missingId;
      }

      id = R.id.showAudioPlayer;
      CheckableImageButton showAudioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (showAudioPlayer == null) {
        break missingId;
      }

      id = R.id.showHistory;
      CheckableImageButton showHistory = ViewBindings.findChildViewById(rootView, id);
      if (showHistory == null) {
        break missingId;
      }

      id = R.id.showNoiseChart;
      CheckableImageButton showNoiseChart = ViewBindings.findChildViewById(rootView, id);
      if (showNoiseChart == null) {
        break missingId;
      }

      id = R.id.talk;
      CheckableImageButton talk = ViewBindings.findChildViewById(rootView, id);
      if (talk == null) {
        break missingId;
      }

      id = R.id.talk_animation;
      LottieAnimationView talkAnimation = ViewBindings.findChildViewById(rootView, id);
      if (talkAnimation == null) {
        break missingId;
      }

      id = R.id.talk_container;
      ConstraintLayout talkContainer = ViewBindings.findChildViewById(rootView, id);
      if (talkContainer == null) {
        break missingId;
      }

      id = R.id.torch;
      CheckableImageButton torch = ViewBindings.findChildViewById(rootView, id);
      if (torch == null) {
        break missingId;
      }

      // Optional like recordVideoContainer, so a null result is stored as it is.
      Space torchSpace = ViewBindings.findChildViewById(rootView, R.id.torch_space);

      id = R.id.video_control;
      CheckableImageButton videoControl = ViewBindings.findChildViewById(rootView, id);
      if (videoControl == null) {
        break missingId;
      }

      // Reaching this line means all sixteen required lookups succeeded.
      return new MergeMasterControlsBottomBinding((ConstraintLayout) rootView, audioPlayAnimation,
          cameraSwitch, greenFilter, container, mute, recordVideo, recordVideoContainer,
          recordingIndicator, recordingTimer, shadeExtendedVideoControl, showAudioPlayer,
          showHistory, showNoiseChart, talk, talkAnimation, talkContainer, torch, torchSpace,
          videoControl);
    }
    // Turns the numeric ID into its package:type/entry resource name so the exception message can
    // be read.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time, not later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
