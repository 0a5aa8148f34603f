/*
 * Holds typed references to the views of a selectable device row: a divider, a phone name text, a
 * platform icon and a radio button, plus the root layout. inflate creates the row from
 * item_free_device and calls bind. bind looks each child up by id and throws with the missing id's
 * name if any lookup fails.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;

public final class ItemFreeDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView phoneNameText;

  @NonNull
  public final AppCompatImageView platformIcon;

  /**
   * Refers to the same ConstraintLayout object as rootLayout, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RadioButton selectRadio;

  private ItemFreeDeviceBinding(@NonNull ConstraintLayout rootLayout, @NonNull View divider,
      @NonNull MaterialTextView phoneNameText, @NonNull AppCompatImageView platformIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull RadioButton selectRadio) {
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.phoneNameText = phoneNameText;
    this.platformIcon = platformIcon;
    this.contentLayout = contentLayout;
    this.selectRadio = selectRadio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemFreeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is only used for layout params; the attach step below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_free_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.phone_name;
      MaterialTextView phoneNameText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNameText == null) {
        break missingId;
      }

      id = R.id.platform_icon;
      AppCompatImageView platformIcon = ViewBindings.findChildViewById(rootView, id);
      if (platformIcon == null) {
        break missingId;
      }

      // The root view itself doubles as the content layout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The root is cast before select_radio is checked, so a root of another type fails with
      // ClassCastException before the select_radio lookup runs. findChildViewById searches only
      // below the root, which is why the root itself is taken directly rather than by id.
      id = R.id.select_radio;
      RadioButton selectRadio = ViewBindings.findChildViewById(rootView, id);
      if (selectRadio == null) {
        break missingId;
      }

      return new ItemFreeDeviceBinding((ConstraintLayout) rootView, divider, phoneNameText,
          platformIcon, contentLayout, selectRadio);
    }
    // Reached only through a break; id then holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
