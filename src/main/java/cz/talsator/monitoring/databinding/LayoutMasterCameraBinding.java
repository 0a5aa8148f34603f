/*
 * Gives typed access to the children of a camera layout: a VLCVideoLayout, two progress bars, text
 * labels, an OnlineOfflineView, four CameraDirectionView instances and several Onvif button views.
 * Only bind is offered, so the caller passes an already inflated view whose root is a
 * ConstraintLayout. bind resolves the twenty-one child ids one after another and stops at the
 * first that is not found, throwing a NullPointerException that names it. Otherwise the
 * constructor stores every reference and the binding is returned. The fields are final and set
 * once, so a binding stays tied to the view tree it was built from.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.CameraDirectionView;
import cz.talsator.monitoring.ui.views.OnlineOfflineView;
import cz.talsator.monitoring.ui.views.OnvifButtonView;
import cz.talsator.monitoring.ui.views.OnvifNightModeButtonView;
import cz.talsator.monitoring.ui.views.OnvifStateButtonView;
import cz.talsator.monitoring.ui.views.OnvifTimelapseButtonView;
import cz.talsator.monitoring.ui.views.OnvifToggleButtonView;

import org.videolan.libvlc.util.VLCVideoLayout;

public final class LayoutMasterCameraBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot; it is cast, not looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OnvifToggleButtonView btnMute;

  @NonNull
  public final TextView cameraName;

  @NonNull
  public final TextView cameraResolution;

  /**
   * down, left, right and up share the CameraDirectionView type and differ only by id. Swapping
   * two of them in bind would still compile, so each field must stay paired with its own id.
   */
  @NonNull
  public final CameraDirectionView down;

  @NonNull
  public final OnlineOfflineView indicator;

  /**
   * Typed only as View, so callers need a cast to reach any subclass method.
   */
  @NonNull
  public final View infoBackground;

  @NonNull
  public final CameraDirectionView left;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final LinearLayout movementContainer;

  @NonNull
  public final OnvifNightModeButtonView nightVision;

  @NonNull
  public final OnvifButtonView photo;

  /**
   * progress and videoLoading are both ProgressBar, so the same pairing rule applies: mixing their
   * ids up compiles without error.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final OnvifStateButtonView recording;

  @NonNull
  public final CameraDirectionView right;

  @NonNull
  public final AppCompatImageButton settings;

  @NonNull
  public final OnvifTimelapseButtonView timelapse;

  @NonNull
  public final CameraDirectionView up;

  /**
   * A Guideline positions constraints and draws nothing. Holding it here lets its position be
   * changed at run time through its layout params.
   */
  @NonNull
  public final Guideline verticalLeft;

  @NonNull
  public final Guideline verticalRight;

  /**
   * VLCVideoLayout comes from the libvlc library. The binding only holds it; attaching any player
   * to it happens outside this class.
   */
  @NonNull
  public final VLCVideoLayout videoLayout;

  @NonNull
  public final ProgressBar videoLoading;

  private LayoutMasterCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull OnvifToggleButtonView btnMute, @NonNull TextView cameraName,
      @NonNull TextView cameraResolution, @NonNull CameraDirectionView down,
      @NonNull OnlineOfflineView indicator, @NonNull View infoBackground,
      @NonNull CameraDirectionView left, @NonNull LinearLayout linear,
      @NonNull LinearLayout movementContainer, @NonNull OnvifNightModeButtonView nightVision,
      @NonNull OnvifButtonView photo, @NonNull ProgressBar progress,
      @NonNull OnvifStateButtonView recording, @NonNull CameraDirectionView right,
      @NonNull AppCompatImageButton settings, @NonNull OnvifTimelapseButtonView timelapse,
      @NonNull CameraDirectionView up, @NonNull Guideline verticalLeft,
      @NonNull Guideline verticalRight, @NonNull VLCVideoLayout videoLayout,
      @NonNull ProgressBar videoLoading) {
    this.rootView = rootView;
    this.btnMute = btnMute;
    this.cameraName = cameraName;
    this.cameraResolution = cameraResolution;
    this.down = down;
    this.indicator = indicator;
    this.infoBackground = infoBackground;
    this.left = left;
    this.linear = linear;
    this.movementContainer = movementContainer;
    this.nightVision = nightVision;
    this.photo = photo;
    this.progress = progress;
    this.recording = recording;
    this.right = right;
    this.settings = settings;
    this.timelapse = timelapse;
    this.up = up;
    this.verticalLeft = verticalLeft;
    this.verticalRight = verticalRight;
    this.videoLayout = videoLayout;
    this.videoLoading = videoLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in alphabetical order of id name. When several views are missing, only the first
   * in this order is reported, so fixing one may reveal the next on the following run.
   */
  @NonNull
  public static LayoutMasterCameraBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves this block with id still set to the lookup that failed. Control then
    // skips the constructor and drops to the error path below.
    missingId: {
      id = R.id.btnMute;
      // findChildViewById searches the descendants of rootView and returns null on no match. The
      // result is cast to the declared type on assignment, so a view of another type under this id
      // throws ClassCastException instead of returning null.
      OnvifToggleButtonView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.camera_name;
      TextView cameraName = ViewBindings.findChildViewById(rootView, id);
      if (cameraName == null) {
        break missingId;
      }

      id = R.id.camera_resolution;
      TextView cameraResolution = ViewBindings.findChildViewById(rootView, id);
      if (cameraResolution == null) {
        break missingId;
      }

      id = R.id.down;
      CameraDirectionView down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.indicator;
      OnlineOfflineView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.info_background;
      View infoBackground = ViewBindings.findChildViewById(rootView, id);
      if (infoBackground == null) {
        break missingId;
      }

      id = R.id.left;
      CameraDirectionView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.movement_container;
      LinearLayout movementContainer = ViewBindings.findChildViewById(rootView, id);
      if (movementContainer == null) {
        break missingId;
      }

      id = R.id.night_vision;
      OnvifNightModeButtonView nightVision = ViewBindings.findChildViewById(rootView, id);
      if (nightVision == null) {
        break missingId;
      }

      id = R.id.photo;
      OnvifButtonView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recording;
      OnvifStateButtonView recording = ViewBindings.findChildViewById(rootView, id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.right;
      CameraDirectionView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.settings;
      AppCompatImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.timelapse;
      OnvifTimelapseButtonView timelapse = ViewBindings.findChildViewById(rootView, id);
      if (timelapse == null) {
        break missingId;
      }

      id = R.id.up;
      CameraDirectionView up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      id = R.id.vertical_left;
      Guideline verticalLeft = ViewBindings.findChildViewById(rootView, id);
      if (verticalLeft == null) {
        break missingId;
      }

      id = R.id.vertical_right;
      Guideline verticalRight = ViewBindings.findChildViewById(rootView, id);
      if (verticalRight == null) {
        break missingId;
      }

      id = R.id.video_layout;
      VLCVideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_loading;
      ProgressBar videoLoading = ViewBindings.findChildViewById(rootView, id);
      if (videoLoading == null) {
        break missingId;
      }

      // Reached only if all twenty-one lookups succeeded; the cast requires the root itself to be
      // a ConstraintLayout.
      return new LayoutMasterCameraBinding((ConstraintLayout) rootView, btnMute, cameraName,
          cameraResolution, down, indicator, infoBackground, left, linear, movementContainer,
          nightVision, photo, progress, recording, right, settings, timelapse, up, verticalLeft,
          verticalRight, videoLayout, videoLoading);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view by its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than returned as null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
