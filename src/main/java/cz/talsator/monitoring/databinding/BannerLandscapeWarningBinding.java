/*
 * Wraps the landscape warning banner, whose only referenced view is its RelativeLayout root. The
 * caller supplies that already-inflated root through bind.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BannerLandscapeWarningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private BannerLandscapeWarningBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerLandscapeWarningBinding bind(@NonNull View rootView) {
    // Without a child lookup, a null root would pass the cast silently, so it is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BannerLandscapeWarningBinding((RelativeLayout) rootView);
  }
}
