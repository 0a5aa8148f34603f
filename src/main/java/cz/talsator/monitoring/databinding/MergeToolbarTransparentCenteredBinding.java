/*
 * Implements ViewBinding with only a root View, which getRoot returns unchanged; no child view
 * fields are declared.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MergeToolbarTransparentCenteredBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
