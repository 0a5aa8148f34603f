package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton;
import cz.talsator.monitoring.ui.views.premium.MotionDetectionPremiumButton;

/**
 * The top premium buttons of the monitoring screen, bound from a view that holds them.
 */
public final class PremiumButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MotionDetectionPremiumButton motionButton;

  @NonNull
  public final MonitoringPremiumButton monitoringButton;

  private PremiumButtonsBinding(@NonNull View rootView,
      @NonNull MotionDetectionPremiumButton motionButton,
      @NonNull MonitoringPremiumButton monitoringButton) {
    this.rootView = rootView;
    this.motionButton = motionButton;
    this.monitoringButton = monitoringButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumButtonsBinding bind(@NonNull View rootView) {
    int id = R.id.motion_button;
    MotionDetectionPremiumButton motionButton = ViewBindings.findChildViewById(rootView, id);
    if (motionButton != null) {
      id = R.id.monitoring_button;
      MonitoringPremiumButton monitoringButton = ViewBindings.findChildViewById(rootView, id);
      if (monitoringButton != null) {
        return new PremiumButtonsBinding(rootView, motionButton, monitoringButton);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
