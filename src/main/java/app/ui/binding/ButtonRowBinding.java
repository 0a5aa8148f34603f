/*
 * Binds a layout whose root is a ConstraintLayout to three child views and to the root itself,
 * exposed as billingPhoneToggleBadge. bind looks up the children in a fixed order and throws,
 * naming the first id with no matching view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ButtonRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton billingInputWrapper;

  @NonNull
  public final TextView billingErrorBanner;

  /**
   * This is the root view itself, the same object that getRoot returns, not a child.
   */
  @NonNull
  public final ConstraintLayout billingPhoneToggleBadge;

  @NonNull
  public final TextView value;

  private ButtonRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton billingInputWrapper, @NonNull TextView billingErrorBanner,
      @NonNull ConstraintLayout billingPhoneToggleBadge, @NonNull TextView value) {
    this.rootView = rootView;
    this.billingInputWrapper = billingInputWrapper;
    this.billingErrorBanner = billingErrorBanner;
    this.billingPhoneToggleBadge = billingPhoneToggleBadge;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind receives the new view itself; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(2131558734, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, with id holding the value that
    // failed.
    missingId: {
      id = 2131362068;
      MaterialButton billingInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (billingInputWrapper == null) {
        break missingId;
      }

      id = 2131362588;
      TextView billingErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (billingErrorBanner == null) {
        break missingId;
      }

      // Taken straight from the root instead of by id, because findChildViewById only searches
      // below the root and would never match it; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout billingPhoneToggleBadge = (ConstraintLayout) rootView;

      id = 2131363048;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root appears twice here, once as rootView and once as billingPhoneToggleBadge, so both
      // fields refer to the same view.
      return new ButtonRowBinding((ConstraintLayout) rootView, billingInputWrapper,
          billingErrorBanner, billingPhoneToggleBadge, value);
    }
    // Resolves the failing id to its resource name for the message; an id unknown to the resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
