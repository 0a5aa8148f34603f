/*
 * Gives typed access to a selectable row that lays out a divider, a text view, an icon and a
 * RadioButton in a ConstraintLayout. inflate builds the row and defers to bind, which looks up the
 * children in a fixed order and throws on the first one missing. The container field is not a
 * separate child but the root itself, so getRoot and container return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class IconRadioRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Same object as root; it is set from the cast in bind, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RadioButton radio;

  private IconRadioRowBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MaterialTextView text, @NonNull AppCompatImageView icon,
      @NonNull ConstraintLayout container, @NonNull RadioButton radio) {
    this.root = rootView;
    this.divider = divider;
    this.text = text;
    this.icon = icon;
    this.container = container;
    this.radio = radio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static IconRadioRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558589, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconRadioRowBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = 2131362209;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362737;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131362742;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // This cast happens before the radio lookup, so a root that is not a ConstraintLayout fails
      // here with ClassCastException even when the radio button is absent.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // This is the last lookup. If only the radio is missing, id still holds this value at the
      // break, and the message names the radio's resource.
      id = 2131362883;
      RadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      return new IconRadioRowBinding((ConstraintLayout) rootView, divider, text, icon, container,
          radio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
