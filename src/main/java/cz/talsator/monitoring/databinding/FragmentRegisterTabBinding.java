/*
 * Gives a ScrollView-rooted layout the ViewBinding interface, binding no child views and offering
 * only getRoot.
 */
package cz.talsator.monitoring.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentRegisterTabBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
