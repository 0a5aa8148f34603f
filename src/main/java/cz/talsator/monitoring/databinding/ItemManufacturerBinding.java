/*
 * Implements ViewBinding with a MaterialTextView as the root view; getRoot hands back the rootText
 * field and nothing else is exposed.
 */
package cz.talsator.monitoring.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ItemManufacturerBinding implements ViewBinding {
  @NonNull
  private MaterialTextView rootText;

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootText;
  }
}
