/*
 * Binds the fragment_reset_password layout: a ConstraintLayout root with an email
 * TextInputEditText, a TextInputLayout, two MaterialTextViews and a MaterialButton. inflate
 * produces the view tree and calls bind, which resolves all five by id and throws on the first one
 * absent. As a result, an instance never carries a null field, and each reference stays fixed for
 * its lifetime.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentResetPasswordBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputEmailLayout;

  @NonNull
  public final MaterialTextView resetLabel;

  @NonNull
  public final MaterialButton resetPassword;

  @NonNull
  public final MaterialTextView resetTitle;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private FragmentResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputEmail, @NonNull TextInputLayout inputEmailLayout,
      @NonNull MaterialTextView resetLabel, @NonNull MaterialButton resetPassword,
      @NonNull MaterialTextView resetTitle) {
    this.rootView = rootView;
    this.inputEmail = inputEmail;
    this.inputEmailLayout = inputEmailLayout;
    this.resetLabel = resetLabel;
    this.resetPassword = resetPassword;
    this.resetTitle = resetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view equal to the layout root; parent is used only for
    // layout params, and attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If reset_label is absent, inputEmail and inputEmailLayout have
    // already been found, id now holds reset_label, and that is the name reported.
    missingId: {
      id = R.id.input_email;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_email_layout;
      TextInputLayout inputEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailLayout == null) {
        break missingId;
      }

      id = R.id.reset_label;
      MaterialTextView resetLabel = ViewBindings.findChildViewById(rootView, id);
      if (resetLabel == null) {
        break missingId;
      }

      id = R.id.reset_password;
      MaterialButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.reset_title;
      MaterialTextView resetTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new FragmentResetPasswordBinding((ConstraintLayout) rootView, inputEmail,
          inputEmailLayout, resetLabel, resetPassword, resetTitle);
    }
    // Converts the failed id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
