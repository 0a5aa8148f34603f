/*
 * Wraps the noise chart layout, whose root is a LinearLayout and which has no child lookups. The
 * chart field is the root view itself.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.gartelix.lois.R;

public final class ViewNoiseChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chart;

  private ViewNoiseChartBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoiseChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_noise_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoiseChartBinding bind(@NonNull View rootView) {
    // Nothing below dereferences rootView, and casting null succeeds silently, so without this
    // check a null argument would produce a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The chart is the root cast rather than found by ID, so chart and getRoot return the same
    // object.
    LinearLayout chart = (LinearLayout) rootView;

    return new ViewNoiseChartBinding((LinearLayout) rootView, chart);
  }
}
