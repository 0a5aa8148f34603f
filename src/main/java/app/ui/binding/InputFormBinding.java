/*
 * Binds a ConstraintLayout-rooted form layout to typed fields: a MaterialButton, an icon, title
 * and subtitle text views, a TextInputLayout with its TextInputEditText, an UnderlinedTextButton,
 * and a nested TextLabelsBinding for an included sub-layout. Callers get an instance from either
 * inflate overload, or by passing an already inflated root to bind. bind resolves the views in a
 * fixed order and stops at the first missing one, throwing with that view's resource name. Because
 * the constructor is private and bind calls it only after every lookup succeeds, no binding is
 * built with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class InputFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final UnderlinedTextButton linkButton;

  @NonNull
  public final AppCompatImageView iconView;

  /**
   * The included sub-layout is held as its own binding, so its inner views are reached through
   * this field rather than directly from this class.
   */
  @NonNull
  public final TextLabelsBinding includedLayout;

  @NonNull
  public final MaterialTextView subtitleView;

  @NonNull
  public final MaterialTextView titleView;

  private InputFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull AppCompatImageView iconView,
      @NonNull MaterialTextView titleView, @NonNull MaterialTextView subtitleView,
      @NonNull TextLabelsBinding includedLayout, @NonNull TextInputLayout inputLayout,
      @NonNull UnderlinedTextButton linkButton, @NonNull TextInputEditText inputField) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.includedLayout = includedLayout;
    this.inputLayout = inputLayout;
    this.linkButton = linkButton;
    this.inputField = inputField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes produce no layout params yet, and
    // nothing is attached; placing the tree is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back for bind; when attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(2131558521, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Lookups run in this order, so when several views are absent the message names the one
    // checked first: for example, a missing title and a missing input field report the title.
    missingId: {
      id = 2131362054;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131362204;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362205;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362206;
      MaterialTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131362754;
      // Found as a plain View because it is the root of an included layout; it is then handed to
      // TextLabelsBinding.bind, and the binding that call returns is stored in place of the raw
      // view.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      TextLabelsBinding binding_includedLayout = TextLabelsBinding.bind(includedLayout);

      id = 2131362796;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131362853;
      UnderlinedTextButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = 2131363132;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws. The two MaterialTextView arguments
      // are passed by position, so swapping them would still compile but bind the title and
      // subtitle the wrong way round.
      return new InputFormBinding((ConstraintLayout) rootView, confirmButton, iconView, titleView,
          subtitleView, binding_includedLayout, inputLayout, linkButton, inputField);
    }
    // id holds the ID that failed, resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
