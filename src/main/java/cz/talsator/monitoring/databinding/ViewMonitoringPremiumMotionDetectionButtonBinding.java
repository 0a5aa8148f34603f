/*
 * Collects the root and three required children of the premium motion-detection button layout into
 * final public fields. inflate creates the hierarchy without attaching it and then defers to bind.
 * bind resolves disabled_click_container, img_premium and mdbutton in that order. If several are
 * absent, the error reports the earliest in that sequence. For example, when both the container
 * and mdbutton are missing, only the container's ID appears in the message. Construction happens
 * only after every lookup succeeds.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.MotionDetectionButton;

public final class ViewMonitoringPremiumMotionDetectionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout disabledClickContainer;

  @NonNull
  public final ImageView premiumImage;

  @NonNull
  public final MotionDetectionButton motionDetectionButton;

  private ViewMonitoringPremiumMotionDetectionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout disabledClickContainer, @NonNull ImageView premiumImage,
      @NonNull MotionDetectionButton motionDetectionButton) {
    this.rootView = rootView;
    this.disabledClickContainer = disabledClickContainer;
    this.premiumImage = premiumImage;
    this.motionDetectionButton = motionDetectionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonitoringPremiumMotionDetectionButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The hierarchy is never attached by the inflater itself; attachment is a separate addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_monitoring_premium_motion_detection_button, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonitoringPremiumMotionDetectionButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the error code; a normal exit leaves only through the return inside the block.
    missingId: {
      id = R.id.disabled_click_container;
      FrameLayout disabledClickContainer = ViewBindings.findChildViewById(rootView, id);
      if (disabledClickContainer == null) {
        break missingId;
      }

      id = R.id.img_premium;
      ImageView premiumImage = ViewBindings.findChildViewById(rootView, id);
      if (premiumImage == null) {
        break missingId;
      }

      // Last lookup, so reaching the constructor proves all three children were found and none of
      // the non-null fields can be null.
      id = R.id.mdbutton;
      MotionDetectionButton motionDetectionButton = ViewBindings.findChildViewById(rootView, id);
      if (motionDetectionButton == null) {
        break missingId;
      }

      return new ViewMonitoringPremiumMotionDetectionButtonBinding((ConstraintLayout) rootView,
          disabledClickContainer, premiumImage, motionDetectionButton);
    }
    // The failure is reported as NullPointerException carrying the resource name of the ID that
    // was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
