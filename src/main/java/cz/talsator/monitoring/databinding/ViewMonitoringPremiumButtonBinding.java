/*
 * Gathers the root and three required child views of the premium button layout into one object
 * whose public fields callers read directly. inflate builds the layout and passes it to bind. bind
 * looks up each child by ID in a fixed order and either returns a complete binding or throws,
 * naming the first ID it could not find. All fields are final and set once in the private
 * constructor, so a returned binding always holds all four views.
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
import cz.talsator.monitoring.ui.views.MonitoringPremiumImageButton;

public final class ViewMonitoringPremiumButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MonitoringPremiumImageButton button;

  @NonNull
  public final FrameLayout disabledClickContainer;

  @NonNull
  public final ImageView premiumImage;

  private ViewMonitoringPremiumButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MonitoringPremiumImageButton button,
      @NonNull FrameLayout disabledClickContainer, @NonNull ImageView premiumImage) {
    this.rootView = rootView;
    this.button = button;
    this.disabledClickContainer = disabledClickContainer;
    this.premiumImage = premiumImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonitoringPremiumButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses the parent only for layout parameters and does not attach; the attach
    // happens just below and only on request, so parent must be non-null whenever attachToParent
    // is true or addView throws.
    View root = inflater.inflate(R.layout.view_monitoring_premium_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonitoringPremiumButtonBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it identifies exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.button;
      MonitoringPremiumImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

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

      return new ViewMonitoringPremiumButtonBinding((ConstraintLayout) rootView, button,
          disabledClickContainer, premiumImage);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
