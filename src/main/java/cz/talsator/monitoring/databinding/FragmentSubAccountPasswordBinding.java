/*
 * Binds the sub-account password layout R.layout.fragment_sub_account_password to an object
 * holding two password inputs, each with its TextInputLayout, and a register button. inflate
 * creates the view tree and passes the root to bind. bind looks up all five children by ID and
 * returns a complete binding, or throws naming the first one it cannot find. Fields are final and
 * set only once, through the private constructor.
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

import cz.gartelix.lois.R;

public final class FragmentSubAccountPasswordBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The confirm field and its layout are distinct views from the first password field and its
   * layout; each of the four is looked up by its own ID.
   */
  @NonNull
  public final TextInputEditText inputConfirmPassword;

  @NonNull
  public final TextInputLayout inputConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout inputPasswordLayout;

  @NonNull
  public final MaterialButton register;

  private FragmentSubAccountPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputConfirmPassword,
      @NonNull TextInputLayout inputConfirmPasswordLayout,
      @NonNull TextInputEditText inputPassword, @NonNull TextInputLayout inputPasswordLayout,
      @NonNull MaterialButton register) {
    this.rootView = rootView;
    this.inputConfirmPassword = inputConfirmPassword;
    this.inputConfirmPasswordLayout = inputConfirmPasswordLayout;
    this.inputPassword = inputPassword;
    this.inputPasswordLayout = inputPasswordLayout;
    this.register = register;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubAccountPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the inflated root, not parent, is returned and can reach
    // bind; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_sub_account_password, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and throws NullPointerException if parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubAccountPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each lookup writes its ID into id first, so a break exits with the ID of the first missing
    // view in this order.
    missingId: {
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

      id = R.id.register;
      MaterialButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new FragmentSubAccountPasswordBinding((ConstraintLayout) rootView,
          inputConfirmPassword, inputConfirmPasswordLayout, inputPassword, inputPasswordLayout,
          register);
    }
    // Converts the ID left in id to its package:id/entry name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
