/*
 * Exposes a MaterialTextView root through the ViewBinding contract. getRoot returns the rootView
 * field as held, and there are no child views.
 */
package cz.talsator.monitoring.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ItemSpinnerSelectedTextBinding implements ViewBinding {
  @NonNull
  private MaterialTextView rootView;

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }
}
