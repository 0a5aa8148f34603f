package app.ui.binding;

import android.view.View;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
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

  @NonNull
  public final AppCompatImageView battery;

  @NonNull
  public final AppCompatImageView connectivity;

  @NonNull
  public final TextView subjectStateTime;

  @NonNull
  public final TextView subjectStatusText;

  private PremiumButtonsBinding(@NonNull View rootView,
      @NonNull MotionDetectionPremiumButton motionButton,
      @NonNull MonitoringPremiumButton monitoringButton, @NonNull AppCompatImageView battery,
      @NonNull AppCompatImageView connectivity, @NonNull TextView subjectStateTime,
      @NonNull TextView subjectStatusText) {
    this.rootView = rootView;
    this.motionButton = motionButton;
    this.monitoringButton = monitoringButton;
    this.battery = battery;
    this.connectivity = connectivity;
    this.subjectStateTime = subjectStateTime;
    this.subjectStatusText = subjectStatusText;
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
        id = R.id.battery;
        AppCompatImageView battery = ViewBindings.findChildViewById(rootView, id);
        if (battery != null) {
          id = R.id.connectivity;
          AppCompatImageView connectivity = ViewBindings.findChildViewById(rootView, id);
          if (connectivity != null) {
            id = R.id.subject_state_time;
            TextView subjectStateTime = ViewBindings.findChildViewById(rootView, id);
            if (subjectStateTime != null) {
              id = R.id.subject_status_text;
              TextView subjectStatusText = ViewBindings.findChildViewById(rootView, id);
              if (subjectStatusText != null) {
                return new PremiumButtonsBinding(rootView, motionButton, monitoringButton, battery,
                    connectivity, subjectStateTime, subjectStatusText);
              }
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
