/*
 * Wraps the no-free-devices banner, whose only referenced view is its RelativeLayout root. The
 * caller supplies that already-inflated root through bind.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BannerNoFreeDevicesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private BannerNoFreeDevicesBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerNoFreeDevicesBinding bind(@NonNull View rootView) {
    // No child lookup would dereference rootView, so null is rejected before the cast could let it
    // through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BannerNoFreeDevicesBinding((RelativeLayout) rootView);
  }
}
