/*
 * Binds an already-inflated top-controls layout that has a ConstraintLayout root, exposing nine
 * required child views as typed fields. Only bind is offered, so the caller inflates the layout or
 * includes it elsewhere and then passes in its root. bind looks up each child by ID in a fixed
 * order. It either builds an instance with every field non-null or throws, naming the first ID it
 * did not find.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.MonitoringPremiumImageButton;
import cz.talsator.monitoring.ui.views.premium.MotionDetectionPremiumButton;

public final class MergeMasterControlsTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.battery; the field name and the ID differ, so search the layout by ID, not by
   * field name.
   */
  @NonNull
  public final AppCompatImageView batteryIcon;

  /**
   * Found under R.id.connectivity.
   */
  @NonNull
  public final AppCompatImageView connectivityIcon;

  @NonNull
  public final MotionDetectionPremiumButton motionDetection;

  /**
   * Found under R.id.screenshot.
   */
  @NonNull
  public final MonitoringPremiumImageButton screenshotButton;

  @NonNull
  public final View shadeTop;

  @NonNull
  public final TextView subjectStateTime;

  @NonNull
  public final MaterialTextView subjectStatusText;

  /**
   * Found under R.id.top_constraint_wiew, spelled as it stands in the resources.
   */
  @NonNull
  public final View topConstraintView;

  @NonNull
  public final Space topSpace;

  /**
   * Private so that instances come only from bind, which ensures every argument is non-null.
   */
  private MergeMasterControlsTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView batteryIcon, @NonNull AppCompatImageView connectivityIcon,
      @NonNull MotionDetectionPremiumButton motionDetection,
      @NonNull MonitoringPremiumImageButton screenshotButton, @NonNull View shadeTop,
      @NonNull TextView subjectStateTime, @NonNull MaterialTextView subjectStatusText,
      @NonNull View topConstraintView, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.batteryIcon = batteryIcon;
    this.connectivityIcon = connectivityIcon;
    this.motionDetection = motionDetection;
    this.screenshotButton = screenshotButton;
    this.shadeTop = shadeTop;
    this.subjectStateTime = subjectStateTime;
    this.subjectStatusText = subjectStatusText;
    this.topConstraintView = topConstraintView;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is cast to ConstraintLayout only after all lookups succeed. So a missing child is
   * reported before a wrong root type, which then shows up as ClassCastException.
   */
  @NonNull
  public static MergeMasterControlsTopBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID below.
    int id;
    missingId: {
      id = R.id.battery;
      // If the found view is not an AppCompatImageView, this assignment throws ClassCastException
      // instead of breaking out.
      AppCompatImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.connectivity;
      AppCompatImageView connectivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectivityIcon == null) {
        break missingId;
      }

      id = R.id.motion_detection;
      MotionDetectionPremiumButton motionDetection = ViewBindings.findChildViewById(rootView, id);
      if (motionDetection == null) {
        break missingId;
      }

      id = R.id.screenshot;
      MonitoringPremiumImageButton screenshotButton = ViewBindings.findChildViewById(rootView, id);
      if (screenshotButton == null) {
        break missingId;
      }

      id = R.id.shade_top;
      View shadeTop = ViewBindings.findChildViewById(rootView, id);
      if (shadeTop == null) {
        break missingId;
      }

      id = R.id.subject_state_time;
      TextView subjectStateTime = ViewBindings.findChildViewById(rootView, id);
      if (subjectStateTime == null) {
        break missingId;
      }

      id = R.id.subject_status_text;
      MaterialTextView subjectStatusText = ViewBindings.findChildViewById(rootView, id);
      if (subjectStatusText == null) {
        break missingId;
      }

      id = R.id.top_constraint_wiew;
      View topConstraintView = ViewBindings.findChildViewById(rootView, id);
      if (topConstraintView == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // All nine lookups have succeeded; the cast requires the root passed in to be a
      // ConstraintLayout.
      return new MergeMasterControlsTopBinding((ConstraintLayout) rootView, batteryIcon,
          connectivityIcon, motionDetection, screenshotButton, shadeTop, subjectStateTime,
          subjectStatusText, topConstraintView, topSpace);
    }
    // Converts the failing id into its package:type/entry name, for example the name of
    // R.id.top_space if only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
