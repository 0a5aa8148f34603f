/*
 * Implements ViewBinding with only a ConstraintLayout root, which getRoot returns with that
 * specific type; no child views are exposed.
 */
package cz.talsator.monitoring.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PairingOptionViewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
