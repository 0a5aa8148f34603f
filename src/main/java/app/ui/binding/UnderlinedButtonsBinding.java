/*
 * Binds an existing view holding three underlined text buttons and a label; with no inflate
 * method, the caller supplies the root. bind searches for the four children in order. It returns a
 * binding only when all are present and otherwise throws, naming the first absent one.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class UnderlinedButtonsBinding implements ViewBinding {
  /**
   * Stored as a plain View without a cast, so any root type works.
   */
  @NonNull
  private final View root;

  @NonNull
  public final UnderlinedTextButton primaryButton;

  @NonNull
  public final UnderlinedTextButton secondaryButton;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final UnderlinedTextButton tertiaryButton;

  private UnderlinedButtonsBinding(@NonNull View root,
      @NonNull UnderlinedTextButton primaryButton,
      @NonNull UnderlinedTextButton secondaryButton, @NonNull MaterialTextView label,
      @NonNull UnderlinedTextButton tertiaryButton) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.label = label;
    this.tertiaryButton = tertiaryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static UnderlinedButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Only the id of the first missing view is reported; for example, if both the label and the
    // tertiary button are absent, only the name for 2131362844 appears.
    missingId: {
      id = 2131362549;
      UnderlinedTextButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362760;
      UnderlinedTextButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131362844;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131363075;
      UnderlinedTextButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      return new UnderlinedButtonsBinding(rootView, primaryButton, secondaryButton, label,
          tertiaryButton);
    }
    // getResourceName turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
