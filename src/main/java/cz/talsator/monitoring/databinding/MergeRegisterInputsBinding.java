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
  public final TextInputEditText confirmPasswordInput;

  /**
   * Bound separately from its edit text, and both must be present or bind fails.
   */
  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialTextView newUserTitle;

  /**
   * Found under R.id.register.
   */
  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialTextView registerInfoLabel;

  /**
   * Private, and only bind calls it, after every lookup has returned a view.
   */
  private MergeRegisterInputsBinding(@NonNull View rootView,
      @NonNull MaterialCheckBox agreement, @NonNull TextInputEditText confirmPasswordInput,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull MaterialTextView newUserTitle,
      @NonNull MaterialButton registerButton, @NonNull MaterialTextView registerInfoLabel) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.confirmPasswordInput = confirmPasswordInput;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.newUserTitle = newUserTitle;
    this.registerButton = registerButton;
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
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.input_confirm_password_layout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.input_email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.input_password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.new_user_title;
      MaterialTextView newUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserTitle == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_info_label;
      MaterialTextView registerInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerInfoLabel == null) {
        break missingId;
      }

      // The root is passed through without a cast, so any View subclass works as the root.
      return new MergeRegisterInputsBinding(rootView, agreement, confirmPasswordInput,
          confirmPasswordLayout, emailInput, emailLayout, passwordInput, passwordLayout,
          newUserTitle, registerButton, registerInfoLabel);
    }
    // Produces the package:type/entry name of the first missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
