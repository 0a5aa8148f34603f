/*
 * Wraps a layout whose root is itself a CanDisableViewPager, so bind does no child lookups and
 * only casts the root.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cz.talsator.monitoring.ui.views.CanDisableViewPager;

public final class MergeControlsPagerBinding implements ViewBinding {
  @NonNull
  private final CanDisableViewPager rootView;

  /**
   * Always the same object as rootView, since bind sets both from its one argument.
   */
  @NonNull
  public final CanDisableViewPager pager;

  private MergeControlsPagerBinding(@NonNull CanDisableViewPager rootView,
      @NonNull CanDisableViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CanDisableViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeControlsPagerBinding bind(@NonNull View rootView) {
    // A null root throws here with the message "rootView"; a non-null root of another class fails
    // at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CanDisableViewPager pager = (CanDisableViewPager) rootView;

    return new MergeControlsPagerBinding((CanDisableViewPager) rootView, pager);
  }
}
