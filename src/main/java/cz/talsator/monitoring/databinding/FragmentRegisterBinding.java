/*
 * Binds the fragment_register layout, a ConstraintLayout root holding a single GoogleSignView.
 * inflate creates the view tree and hands it to bind, which throws if the sign_up_google view is
 * absent.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.GoogleSignView;

public final class FragmentRegisterBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GoogleSignView signUpGoogle;

  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull GoogleSignView signUpGoogle) {
    this.rootView = rootView;
    this.signUpGoogle = signUpGoogle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added on the next line, so bind
    // receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the exception can only ever name sign_up_google.
    missingId: {
      id = R.id.sign_up_google;
      GoogleSignView signUpGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signUpGoogle == null) {
        break missingId;
      }

      return new FragmentRegisterBinding((ConstraintLayout) rootView, signUpGoogle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
