/*
 * Binds a login form: an agreement checkbox, email and password fields each with its own
 * TextInputLayout wrapper, a login button, an info label, a reset-password link and a welcome
 * title. bind walks nine ids in a fixed order under the supplied root and returns a binding only
 * if every one is present. The first absent id becomes the text of a NullPointerException. The
 * constructor copies the found views into public final fields, and getRoot returns the root
 * unchanged.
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
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class MergeLoginInputsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCheckBox agreement;

  /**
   * The edit text and its TextInputLayout are bound separately, each by its own id from the root,
   * so bind checks only that both exist, not how they are nested.
   */
  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputEmailLayout;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout inputPasswordLayout;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final MaterialTextView loginInfoLabel;

  /**
   * Typed as UnderlinedTextButton, like the billing footer links, so an ordinary button under
   * reset_password fails the typed assignment in bind with a ClassCastException.
   */
  @NonNull
  public final UnderlinedTextButton resetPassword;

  @NonNull
  public final MaterialTextView welcomeBackTitle;

  /**
   * Private and does no checks of its own; it relies on bind having already rejected every null.
   */
  private MergeLoginInputsBinding(@NonNull View rootView, @NonNull MaterialCheckBox agreement,
      @NonNull TextInputEditText inputEmail, @NonNull TextInputLayout inputEmailLayout,
      @NonNull TextInputEditText inputPassword, @NonNull TextInputLayout inputPasswordLayout,
      @NonNull MaterialButton login, @NonNull MaterialTextView loginInfoLabel,
      @NonNull UnderlinedTextButton resetPassword, @NonNull MaterialTextView welcomeBackTitle) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.inputEmail = inputEmail;
    this.inputEmailLayout = inputEmailLayout;
    this.inputPassword = inputPassword;
    this.inputPasswordLayout = inputPasswordLayout;
    this.login = login;
    this.loginInfoLabel = loginInfoLabel;
    this.resetPassword = resetPassword;
    this.welcomeBackTitle = welcomeBackTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeLoginInputsBinding bind(@NonNull View rootView) {
    int id;
    // With several ids missing, the error names the earliest one in this sequence: a layout
    // lacking both agreement and login reports agreement.
    missingId: {
      id = R.id.agreement;
      MaterialCheckBox agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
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

      id = R.id.login;
      MaterialButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_info_label;
      MaterialTextView loginInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoLabel == null) {
        break missingId;
      }

      id = R.id.reset_password;
      UnderlinedTextButton resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.welcome_back_title;
      MaterialTextView welcomeBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBackTitle == null) {
        break missingId;
      }

      return new MergeLoginInputsBinding(rootView, agreement, inputEmail, inputEmailLayout,
          inputPassword, inputPasswordLayout, login, loginInfoLabel, resetPassword,
          welcomeBackTitle);
    }
    // Only the name of the failed id goes into the message; views found before it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
