/*
 * Binds the fragment_change_password layout: a change button, a title, three TextInputEditText
 * fields and three TextInputLayout containers. inflate builds the hierarchy without attaching,
 * optionally adds it to the parent, and passes the root to bind. bind resolves all eight children
 * by ID in the order written and builds the binding only when every one is found. A missing child
 * stops the lookup at once and raises an exception naming that child's ID, so later children are
 * not searched.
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

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the change_password ID; the field name differs from the ID, so search the layout by
   * ID, not by field name.
   */
  @NonNull
  public final MaterialButton changePassword;

  @NonNull
  public final MaterialTextView changeTitle;

  @NonNull
  public final TextInputEditText inputConfirmNewPassword;

  @NonNull
  public final TextInputLayout inputConfirmNewPasswordLayout;

  @NonNull
  public final TextInputLayout inputNewPasswordLayout;

  @NonNull
  public final TextInputEditText inputOldPassword;

  @NonNull
  public final TextInputLayout inputOldPasswordLayout;

  /**
   * Bound from the input_password ID; no field here is bound from an input_new_password edit ID,
   * only from the input_new_password_layout container.
   */
  @NonNull
  public final TextInputEditText inputPassword;

  /**
   * Private; bind is the only caller and has already checked each argument against null.
   */
  private FragmentChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton changePassword, @NonNull MaterialTextView changeTitle,
      @NonNull TextInputEditText inputConfirmNewPassword,
      @NonNull TextInputLayout inputConfirmNewPasswordLayout,
      @NonNull TextInputLayout inputNewPasswordLayout, @NonNull TextInputEditText inputOldPassword,
      @NonNull TextInputLayout inputOldPasswordLayout, @NonNull TextInputEditText inputPassword) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.changeTitle = changeTitle;
    this.inputConfirmNewPassword = inputConfirmNewPassword;
    this.inputConfirmNewPasswordLayout = inputConfirmNewPasswordLayout;
    this.inputNewPasswordLayout = inputNewPasswordLayout;
    this.inputOldPassword = inputOldPassword;
    this.inputOldPasswordLayout = inputOldPasswordLayout;
    this.inputPassword = inputPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, while the parent still provides layout
    // parameters for it.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    // attachToParent true requires a non-null parent, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks here with id equal to that view's ID; success returns from within,
    // so the throw runs only on failure.
    missingId: {
      id = R.id.change_password;
      MaterialButton changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.change_title;
      MaterialTextView changeTitle = ViewBindings.findChildViewById(rootView, id);
      if (changeTitle == null) {
        break missingId;
      }

      id = R.id.input_confirm_new_password;
      TextInputEditText inputConfirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmNewPassword == null) {
        break missingId;
      }

      id = R.id.input_confirm_new_password_layout;
      TextInputLayout inputConfirmNewPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmNewPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_new_password_layout;
      TextInputLayout inputNewPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_old_password;
      TextInputEditText inputOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputOldPassword == null) {
        break missingId;
      }

      id = R.id.input_old_password_layout;
      TextInputLayout inputOldPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputOldPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      // Casting assumes the root is a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new FragmentChangePasswordBinding((ConstraintLayout) rootView, changePassword,
          changeTitle, inputConfirmNewPassword, inputConfirmNewPasswordLayout, inputNewPasswordLayout,
          inputOldPassword, inputOldPasswordLayout, inputPassword);
    }
    // If input_old_password_layout is absent, for instance, the first five lookups succeed, id
    // holds that ID, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
