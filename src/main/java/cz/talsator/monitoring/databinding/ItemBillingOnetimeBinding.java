/*
 * Binds the item_billing_onetime layout, a FrameLayout root around a ConstraintLayout with text,
 * icon and end-text views. inflate builds the tree and hands its root to bind, which requires
 * seven children and otherwise throws a NullPointerException naming the first missing id.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemBillingOnetimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView babyTracker;

  @NonNull
  public final AppCompatImageView iconPurchased;

  @NonNull
  public final ConstraintLayout onetime;

  @NonNull
  public final AppCompatImageView productIcon;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  /**
   * Filled from the view with id txt_end; the field name does not follow the id, so search for
   * txt_end when editing the layout.
   */
  @NonNull
  public final TextView endText;

  private ItemBillingOnetimeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView babyTracker, @NonNull AppCompatImageView iconPurchased,
      @NonNull ConstraintLayout onetime, @NonNull AppCompatImageView productIcon,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title,
      @NonNull TextView endText) {
    this.rootView = rootView;
    this.babyTracker = babyTracker;
    this.iconPurchased = iconPurchased;
    this.onetime = onetime;
    this.productIcon = productIcon;
    this.subtitle = subtitle;
    this.title = title;
    this.endText = endText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillingOnetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root comes back for bind; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.item_billing_onetime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillingOnetimeBinding bind(@NonNull View rootView) {
    int id;
    // A null from any required lookup breaks to the throw below with id still naming that view.
    missingId: {
      id = R.id.baby_tracker;
      MaterialTextView babyTracker = ViewBindings.findChildViewById(rootView, id);
      if (babyTracker == null) {
        break missingId;
      }

      id = R.id.icon_purchased;
      AppCompatImageView iconPurchased = ViewBindings.findChildViewById(rootView, id);
      if (iconPurchased == null) {
        break missingId;
      }

      // The onetime container is looked up like any child; it is not the root, which stays a
      // FrameLayout.
      id = R.id.onetime;
      ConstraintLayout onetime = ViewBindings.findChildViewById(rootView, id);
      if (onetime == null) {
        break missingId;
      }

      id = R.id.product_icon;
      AppCompatImageView productIcon = ViewBindings.findChildViewById(rootView, id);
      if (productIcon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Last required view: if only txt_end is missing, all six earlier lookups succeed and the
      // error names txt_end.
      id = R.id.txt_end;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException for any other root type.
      return new ItemBillingOnetimeBinding((FrameLayout) rootView, babyTracker, iconPurchased,
          onetime, productIcon, subtitle, title, endText);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
