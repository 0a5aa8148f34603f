package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A banner of the recording screen with no child views of its own; only its root is shown or hidden.
 */
public final class EmptyRelativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private EmptyRelativeBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyRelativeBinding bind(@NonNull View rootView) {
    return new EmptyRelativeBinding((RelativeLayout) rootView);
  }
}
