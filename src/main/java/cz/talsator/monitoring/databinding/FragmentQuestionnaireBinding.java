/*
 * Exposes a ConstraintLayout as the ViewBinding root through getRoot; the class offers no inflate
 * or bind factory.
 */
package cz.talsator.monitoring.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentQuestionnaireBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
