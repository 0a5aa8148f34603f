/*
 * Implements ViewBinding by returning its FrameLayout root field from getRoot, with no child view
 * fields or factory methods.
 */
package cz.talsator.monitoring.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemBillingBabyTrackerBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
