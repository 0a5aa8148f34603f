/*
 * Gives typed access to a form in a ConstraintLayout root: a text input with its enclosing input
 * layout, a label, a button and a footer text. inflate builds the layout, optionally attaches it
 * to a parent and calls bind. bind finds each of the five children in turn and throws, naming the
 * first one missing.
 */
package app.ui.binding;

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

public final class TextInputFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The edit text and its layout are bound as two separate fields with their own ids, so both must
   * exist in the layout.
   */
  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView footer;

  private TextInputFormBinding(@NonNull ConstraintLayout root, @NonNull TextInputEditText input,
      @NonNull TextInputLayout inputLayout, @NonNull MaterialTextView label,
      @NonNull MaterialButton button, @NonNull MaterialTextView footer) {
    this.root = root;
    this.input = input;
    this.inputLayout = inputLayout;
    this.label = label;
    this.button = button;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater returning the form root. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(2131558550, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // On any break, id holds the failed lookup; for example, if the input layout is missing, the
    // message names 2131362469 and later views are not searched.
    missingId: {
      id = 2131362468;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131362469;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131362813;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362815;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362817;
      MaterialTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new TextInputFormBinding((ConstraintLayout) rootView, input, inputLayout, label,
          button, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
