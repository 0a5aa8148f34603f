/*
 * Binds a layout that holds three input fields, each a TextInputEditText inside its own
 * TextInputLayout, plus a checkbox, a title, an info label and a button. bind finds all ten
 * children by ID in a fixed order. It either returns an instance whose fields are all non-null or
 * throws, naming the first ID it could not find. The root is kept as a plain View with no cast,
 * and there is no inflate method, so the caller supplies an already-inflated tree.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class MergeRegisterInputsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCheckBox agreement;

  /**
   * The field name reverses the ID's word order: this is R.id.input_confirm_password, and its
   * container is R.id.input_confirm_password_layout.
   */
  @NonNull
  public final TextInputEditText inputConfirmPassword;

  /**
   * Bound separately from its edit text, and both must be present or bind fails.
   */
  @NonNull
  public final TextInputLayout inputConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputEmailLayout;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout inputPasswordLayout;

  @NonNull
  public final MaterialTextView newUserTitle;

  /**
   * Found under R.id.register.
   */
  @NonNull
  public final MaterialButton register;

  @NonNull
  public final MaterialTextView registerInfoLabel;

  /**
   * Private, and only bind calls it, after every lookup has returned a view.
   */
  private MergeRegisterInputsBinding(@NonNull View rootView,
      @NonNull MaterialCheckBox agreement, @NonNull TextInputEditText inputConfirmPassword,
      @NonNull TextInputLayout inputConfirmPasswordLayout, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputLayout inputEmailLayout, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputLayout inputPasswordLayout, @NonNull MaterialTextView newUserTitle,
      @NonNull MaterialButton register, @NonNull MaterialTextView registerInfoLabel) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputConfirmPasswordLayout = inputConfirmPasswordLayout;
    this.inputEmail = inputEmail;
    this.inputEmailLayout = inputEmailLayout;
    this.inputPassword = inputPassword;
    this.inputPasswordLayout = inputPasswordLayout;
    this.newUserTitle = newUserTitle;
    this.register = register;
    this.registerInfoLabel = registerInfoLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Each edit text is looked up before its layout, so when a field and its layout are both
   * missing, the error names the input's ID.
   */
  @NonNull
  public static MergeRegisterInputsBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID below.
    int id;
    missingId: {
      id = R.id.agreement;
      MaterialCheckBox agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      // Here and for the other inputs below, the ID and the field name differ in word order, which
      // matters when matching layout XML to fields.
      id = R.id.input_confirm_password;
      TextInputEditText inputConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPassword == null) {
        break missingId;
      }

      id = R.id.input_confirm_password_layout;
      TextInputLayout inputConfirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPasswordLayout == null) {
        break missingId;
      }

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

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_password_layout;
      TextInputLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordLayout == null) {
        break missingId;
      }

      id = R.id.new_user_title;
      MaterialTextView newUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserTitle == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.register_info_label;
      MaterialTextView registerInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerInfoLabel == null) {
        break missingId;
      }

      // The root is passed through without a cast, so any View subclass works as the root.
      return new MergeRegisterInputsBinding(rootView, agreement, inputConfirmPassword,
          inputConfirmPasswordLayout, inputEmail, inputEmailLayout, inputPassword, inputPasswordLayout,
          newUserTitle, register, registerInfoLabel);
    }
    // Produces the package:type/entry name of the first missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
