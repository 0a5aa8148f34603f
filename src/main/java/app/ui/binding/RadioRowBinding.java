/*
 * Binds a row rooted at a ConstraintLayout with two AppCompatImageButtons, a divider view, a
 * RadioButton, an AppCompatImageView and two MaterialTextViews, all required. The field names do
 * not follow the types: textView holds the RadioButton and textViewOne an image view. bind
 * resolves the children in a fixed order and either returns a full binding or throws naming the
 * first missing id. inflate always ends in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class RadioRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A different view from appCompatImageButtons. The two are found under separate ids, so renaming
   * one in the layout leaves the other intact.
   */
  @NonNull
  public final AppCompatImageButton appCompatImageButton;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton appCompatImageButtons;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Declared as a RadioButton, so a view of another type under its id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final RadioButton textView;

  @NonNull
  public final AppCompatImageView textViewOne;

  @NonNull
  public final MaterialTextView textViewOnes;

  private RadioRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton appCompatImageButton, @NonNull View divider,
      @NonNull AppCompatImageButton appCompatImageButtons, @NonNull MaterialTextView titleText,
      @NonNull RadioButton textView, @NonNull AppCompatImageView textViewOne,
      @NonNull MaterialTextView textViewOnes) {
    this.rootView = rootView;
    this.appCompatImageButton = appCompatImageButton;
    this.divider = divider;
    this.appCompatImageButtons = appCompatImageButtons;
    this.titleText = titleText;
    this.textView = textView;
    this.textViewOne = textViewOne;
    this.textViewOnes = textViewOnes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioRowBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this labeled block with id still holding that lookup's
    // value. The error path resolves it to a resource name for the exception message.
    missingId: {
      id = 2131362174;
      AppCompatImageButton appCompatImageButton = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageButton == null) {
        break missingId;
      }

      id = 2131362209;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362234;
      AppCompatImageButton appCompatImageButtons = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageButtons == null) {
        break missingId;
      }

      id = 2131362493;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // If the four earlier views exist and this one does not, the message reports resource
      // 2131362883. Later lookups are never tried, so additional missing views stay unreported.
      id = 2131362883;
      RadioButton textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362971;
      AppCompatImageView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      // This is the last check. Only after it passes does the method move on to the root cast and
      // the constructor.
      id = 2131362973;
      MaterialTextView textViewOnes = ViewBindings.findChildViewById(rootView, id);
      if (textViewOnes == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. All seven
      // children are non-null by this point.
      return new RadioRowBinding((ConstraintLayout) rootView, appCompatImageButton, divider,
          appCompatImageButtons, titleText, textView, textViewOne, textViewOnes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RadioRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and then added by hand. Callers that pass true must also pass a
    // parent, because addView is called on it.
    View root = inflater.inflate(2131558578, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
