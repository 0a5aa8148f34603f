/*
 * Binds the selectable_options layout, a ScrollView root with two SelectableImageRadioButton
 * children found by ID. inflate builds the tree and hands it to bind, which wraps both buttons and
 * throws if either is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;
import cz.talsator.monitoring.ui.views.SelectableImageRadioButton;

public final class SelectableOptionsBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SelectableImageRadioButton firstOption;

  @NonNull
  public final SelectableImageRadioButton secondOption;

  private SelectableOptionsBinding(@NonNull ScrollView rootView,
      @NonNull SelectableImageRadioButton firstOption,
      @NonNull SelectableImageRadioButton secondOption) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectableOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view as the new root for bind.
    View root = inflater.inflate(R.layout.selectable_options, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectableOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.firstOption;
      SelectableImageRadioButton firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.secondOption;
      SelectableImageRadioButton secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      // The cast runs after both lookups; a root that is not a ScrollView fails here with
      // ClassCastException.
      return new SelectableOptionsBinding((ScrollView) rootView, firstOption, secondOption);
    }
    // Example: if firstOption exists but secondOption does not, id is R.id.secondOption at the
    // break, and the message ends in id/secondOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
