/*
 * Wraps a layout whose root view is itself the CanDisableViewPager, so root and pager refer to one
 * object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cz.talsator.monitoring.ui.views.CanDisableViewPager;

public final class PagerBinding implements ViewBinding {
  @NonNull
  private final CanDisableViewPager root;

  @NonNull
  public final CanDisableViewPager pager;

  private PagerBinding(@NonNull CanDisableViewPager root, @NonNull CanDisableViewPager pager) {
    this.root = root;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CanDisableViewPager getRoot() {
    return root;
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // An explicit check, since @NonNull does not stop a null at run time. A root of another type
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CanDisableViewPager pager = (CanDisableViewPager) rootView;

    return new PagerBinding((CanDisableViewPager) rootView, pager);
  }
}
