/*
 * Holds direct references to the children of a camera screen whose root is a ConstraintLayout: a
 * libVLC video area with a buffering bar, a loading bar, title and subtitle texts, an online
 * status view, four direction views, several toggle buttons, an action button and two guidelines.
 * The only entry point is bind, which takes an already inflated root, looks up each child by
 * resource ID and passes them all to the private constructor. A binding is therefore either
 * complete or never created, and getRoot returns the same root view that bind was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;
import cz.talsator.monitoring.ui.views.CameraDirectionView;
import cz.talsator.monitoring.ui.views.OnlineOfflineView;
import cz.talsator.monitoring.ui.views.OnvifButtonView;
import cz.talsator.monitoring.ui.views.OnvifToggleButtonView;

import org.videolan.libvlc.util.VLCVideoLayout;

public final class CameraControlsBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the child with ID audioToggleButton, not toggleButton; audioToggleButton below is
   * the reverse.
   */
  @NonNull
  public final OnvifToggleButtonView toggleButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CameraDirectionView leftDirectionView;

  @NonNull
  public final OnlineOfflineView onlineStatusView;

  /**
   * Filled from the child with ID onvifPresetGrid and typed as plain View, so a child of any view
   * class with that ID is accepted.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final CameraDirectionView rightDirectionView;

  /**
   * Filled from the child with ID onvifSettingsToggle.
   */
  @NonNull
  public final LinearLayout controlsLayout;

  /**
   * Filled from the child with ID onvifSettingsWindow.
   */
  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final OnvifToggleButtonView recordToggleButton;

  /**
   * Filled from the child with ID scanQrButton, which must be an OnvifButtonView.
   */
  @NonNull
  public final OnvifButtonView actionButton;

  /**
   * Filled from the child with ID scanningProgressBar; bufferingBar is a separate bar.
   */
  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final OnvifToggleButtonView nightModeToggle;

  @NonNull
  public final CameraDirectionView upDirectionView;

  @NonNull
  public final AppCompatImageButton snapshotButton;

  /**
   * Filled from the child with ID toggleButton, so this field and toggleButton each hold the view
   * whose ID is the other's field name.
   */
  @NonNull
  public final OnvifToggleButtonView audioToggleButton;

  @NonNull
  public final CameraDirectionView downDirectionView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  /**
   * Filled from the child with ID vlc_video_layout; bufferingBar comes from
   * vlc_video_layout_buffering_progress.
   */
  @NonNull
  public final VLCVideoLayout videoLayout;

  @NonNull
  public final ProgressBar bufferingBar;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, which is what the
   * NonNull marks on the fields rely on.
   */
  private CameraControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull OnvifToggleButtonView toggleButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull CameraDirectionView leftDirectionView,
      @NonNull OnlineOfflineView onlineStatusView, @NonNull View overlayView,
      @NonNull CameraDirectionView rightDirectionView, @NonNull LinearLayout controlsLayout,
      @NonNull LinearLayout infoLayout, @NonNull OnvifToggleButtonView recordToggleButton,
      @NonNull OnvifButtonView actionButton, @NonNull ProgressBar loadingBar,
      @NonNull OnvifToggleButtonView nightModeToggle, @NonNull CameraDirectionView upDirectionView,
      @NonNull AppCompatImageButton snapshotButton,
      @NonNull OnvifToggleButtonView audioToggleButton,
      @NonNull CameraDirectionView downDirectionView, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull VLCVideoLayout videoLayout,
      @NonNull ProgressBar bufferingBar) {
    this.rootView = rootView;
    this.toggleButton = toggleButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.leftDirectionView = leftDirectionView;
    this.onlineStatusView = onlineStatusView;
    this.overlayView = overlayView;
    this.rightDirectionView = rightDirectionView;
    this.controlsLayout = controlsLayout;
    this.infoLayout = infoLayout;
    this.recordToggleButton = recordToggleButton;
    this.actionButton = actionButton;
    this.loadingBar = loadingBar;
    this.nightModeToggle = nightModeToggle;
    this.upDirectionView = upDirectionView;
    this.snapshotButton = snapshotButton;
    this.audioToggleButton = audioToggleButton;
    this.downDirectionView = downDirectionView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.videoLayout = videoLayout;
    this.bufferingBar = bufferingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must inflate the layout and pass its root here, since no inflate method exists. The
   * root is cast to ConstraintLayout only after all twenty-one lookups succeed, so a root of
   * another type that has every child fails with ClassCastException, not with the missing-view
   * error.
   */
  @NonNull
  public static CameraControlsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight past the return to the throw, with
    // id still holding the ID just tried; only a full pass reaches the return.
    missingId: {
      // Setting id before each lookup makes a failure report exactly this ID, and the order of
      // these steps is the order in which missing views are detected.
      id = R.id.audioToggleButton;
      // The generic result is cast to the variable's type at the call, so a child with this ID but
      // of another class throws ClassCastException here instead of breaking out.
      OnvifToggleButtonView toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.cameraTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.cameraTitleSub;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.directionIconLeft;
      CameraDirectionView leftDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (leftDirectionView == null) {
        break missingId;
      }

      id = R.id.online_status;
      OnlineOfflineView onlineStatusView = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatusView == null) {
        break missingId;
      }

      id = R.id.onvifPresetGrid;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.onvifRight;
      CameraDirectionView rightDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (rightDirectionView == null) {
        break missingId;
      }

      id = R.id.onvifSettingsToggle;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.onvifSettingsWindow;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.recordToggleButton;
      OnvifToggleButtonView recordToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (recordToggleButton == null) {
        break missingId;
      }

      id = R.id.scanQrButton;
      OnvifButtonView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.scanningProgressBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.nightModeToggleButton;
      OnvifToggleButtonView nightModeToggle = ViewBindings.findChildViewById(rootView, id);
      if (nightModeToggle == null) {
        break missingId;
      }

      id = R.id.onvifUp;
      CameraDirectionView upDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (upDirectionView == null) {
        break missingId;
      }

      id = R.id.snapshotToggleButton;
      AppCompatImageButton snapshotButton = ViewBindings.findChildViewById(rootView, id);
      if (snapshotButton == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      OnvifToggleButtonView audioToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (audioToggleButton == null) {
        break missingId;
      }

      id = R.id.onvifDown;
      CameraDirectionView downDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (downDirectionView == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.vlc_video_layout;
      VLCVideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.vlc_video_layout_buffering_progress;
      ProgressBar bufferingBar = ViewBindings.findChildViewById(rootView, id);
      if (bufferingBar == null) {
        break missingId;
      }

      // Local names are passed by position, so the constructor's toggleButton gets the view found
      // under ID audioToggleButton and its audioToggleButton the one under ID toggleButton.
      return new CameraControlsBinding((ConstraintLayout) rootView, toggleButton, titleText,
          subtitleText, leftDirectionView, onlineStatusView, overlayView, rightDirectionView,
          controlsLayout, infoLayout, recordToggleButton, actionButton, loadingBar,
          nightModeToggle, upDirectionView, snapshotButton, audioToggleButton, downDirectionView,
          startGuideline, endGuideline, videoLayout, bufferingBar);
    }
    // Example: if no child has ID cameraTitle, the break happens with id equal to
    // R.id.cameraTitle. getResourceName then gives the full name ending in id/cameraTitle, and the
    // message is that name after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no catch, and no binding object is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
