/*
 * Binds the fragment_login layout's barrier_start_social Barrier and its GoogleSignView to typed
 * fields. inflate hands the new tree to bind, which looks up both by id and either builds the
 * binding or throws, naming the first one missing.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.GoogleSignView;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierStartSocial;

  @NonNull
  public final GoogleSignView signInGoogle;

  /**
   * Private so that bind, which checks both views first, is the only way to get an instance.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierStartSocial, @NonNull GoogleSignView signInGoogle) {
    this.rootView = rootView;
    this.barrierStartSocial = barrierStartSocial;
    this.signInGoogle = signInGoogle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, so the returned view stays the layout root. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // barrier_start_social is checked first, so a layout lacking it fails with that name before
    // sign_in_google is looked up, even though a Barrier only positions other views.
    missingId: {
      id = R.id.barrier_start_social;
      Barrier barrierStartSocial = ViewBindings.findChildViewById(rootView, id);
      if (barrierStartSocial == null) {
        break missingId;
      }

      id = R.id.sign_in_google;
      GoogleSignView signInGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signInGoogle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, matching getRoot's declared type.
      return new FragmentLoginBinding((ConstraintLayout) rootView, barrierStartSocial,
          signInGoogle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
