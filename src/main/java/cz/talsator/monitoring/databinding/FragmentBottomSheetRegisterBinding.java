/*
 * Binds the close image and the GoogleSignView of the fragment_bottom_sheet_register layout to
 * fields. The one-argument inflate forwards with no parent. The three-argument inflate inflates
 * and optionally attaches. Both end in bind, which throws if either child is absent.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.GoogleSignView;

public final class FragmentBottomSheetRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final GoogleSignView signUpGoogle;

  private FragmentBottomSheetRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeImage, @NonNull GoogleSignView signUpGoogle) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.signUpGoogle = signUpGoogle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the addView branch is skipped, so a null parent
    // is acceptable on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent instead of the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The field is named closeImage while the layout ID is imgClose; the error message uses the
      // ID name, so search the layout for imgClose.
      id = R.id.imgClose;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.sign_up_google;
      GoogleSignView signUpGoogle = ViewBindings.findChildViewById(rootView, id);
      if (signUpGoogle == null) {
        break missingId;
      }

      // Both children are non-null here; the cast requires the given root to be a
      // ConstraintLayout.
      return new FragmentBottomSheetRegisterBinding((ConstraintLayout) rootView, closeImage,
          signUpGoogle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
