/*
 * Wraps a layout whose root is a single ComposeView and exposes it through getRoot with no child
 * lookups. Both inflate methods end in bind, which casts the root and throws ClassCastException
 * for any other view type. inflate is inflateAttached with no parent and no attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

public final class ComposeRootBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private ComposeRootBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeRootBinding bind(@NonNull View rootView) {
    // Without this check a null argument would pass the cast and produce a binding whose getRoot
    // returns null; the check makes it fail at once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComposeRootBinding((ComposeView) rootView);
  }

  @NonNull
  public static ComposeRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static ComposeRootBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558479, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
