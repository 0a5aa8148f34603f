/*
 * Binds the premium switch layout: a ConstraintLayout root with four required children, a click
 * container, a premium image, a MaterialSwitch and a description text. inflate creates the views
 * unattached, optionally adds them to the parent, then calls bind. bind checks
 * disabled_click_container, img_premium, switch_button and txt_description in that order. It
 * throws at the first absent one, so the message always names a single ID even if more are
 * missing. A returned binding therefore has all five references set.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import cz.gartelix.lois.R;

public final class ViewMonitoringPremiumSwitchBinding implements ViewBinding {
  /**
   * Must be a ConstraintLayout: bind casts the passed view without checking, so any other root
   * type raises ClassCastException instead of the missing-ID error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout disabledClickContainer;

  @NonNull
  public final ImageView premiumImage;

  @NonNull
  public final MaterialSwitch switchButton;

  @NonNull
  public final TextView description;

  private ViewMonitoringPremiumSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout disabledClickContainer, @NonNull ImageView premiumImage,
      @NonNull MaterialSwitch switchButton, @NonNull TextView description) {
    this.rootView = rootView;
    this.disabledClickContainer = disabledClickContainer;
    this.premiumImage = premiumImage;
    this.switchButton = switchButton;
    this.description = description;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonitoringPremiumSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deliberately left to the explicit addView below; with attachToParent true the
    // parent argument must not be null.
    View root = inflater.inflate(R.layout.view_monitoring_premium_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonitoringPremiumSwitchBinding bind(@NonNull View rootView) {
    int id;
    // The id local is reassigned before every lookup, so the code after this block can always
    // report which view was missing.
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

      id = R.id.switch_button;
      MaterialSwitch switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // Final check; if txt_description is absent the exception names it even though the other
      // three children were found.
      id = R.id.txt_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new ViewMonitoringPremiumSwitchBinding((ConstraintLayout) rootView,
          disabledClickContainer, premiumImage, switchButton, description);
    }
    // Converts the failing numeric ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
