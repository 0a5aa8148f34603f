/*
 * Implements the ViewBinding contract for a LinearLayout root, exposing only getRoot and no child
 * views.
 */
package cz.talsator.monitoring.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentBottomSheetHealthCheckBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
