/*
 * Binds the item_billing_subscription layout, a FrameLayout root wrapping a ConstraintLayout with
 * a barrier, text views and a purchased icon. inflate builds the tree, and bind looks up seven
 * children, all required, before calling the private constructor. It mirrors
 * ItemBillingDiscountSubscriptionBinding, except that it has no checkbox or price view and its
 * discount is a MaterialTextView rather than a TextView.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemBillingSubscriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A layout helper Barrier that draws nothing; bind still fails if its id is absent.
   */
  @NonNull
  public final Barrier barrierDiscountPurchased;

  @NonNull
  public final MaterialTextView discount;

  @NonNull
  public final MaterialTextView favorite;

  @NonNull
  public final AppCompatImageView iconPurchased;

  /**
   * The inner ConstraintLayout, distinct from rootView, which is the FrameLayout root.
   */
  @NonNull
  public final ConstraintLayout subscription;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemBillingSubscriptionBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrierDiscountPurchased, @NonNull MaterialTextView discount,
      @NonNull MaterialTextView favorite, @NonNull AppCompatImageView iconPurchased,
      @NonNull ConstraintLayout subscription, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.barrierDiscountPurchased = barrierDiscountPurchased;
    this.discount = discount;
    this.favorite = favorite;
    this.iconPurchased = iconPurchased;
    this.subscription = subscription;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillingSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root is returned; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.item_billing_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillingSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup that misses breaks with id set to that view, so the first gap in this
    // order decides the error message.
    missingId: {
      id = R.id.barrier_discount_purchased;
      Barrier barrierDiscountPurchased = ViewBindings.findChildViewById(rootView, id);
      if (barrierDiscountPurchased == null) {
        break missingId;
      }

      id = R.id.discount;
      MaterialTextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.favorite;
      MaterialTextView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.icon_purchased;
      AppCompatImageView iconPurchased = ViewBindings.findChildViewById(rootView, id);
      if (iconPurchased == null) {
        break missingId;
      }

      // Example: a layout with every view except subscription exits the block here with id equal
      // to R.id.subscription; subtitle and title are never searched.
      id = R.id.subscription;
      ConstraintLayout subscription = ViewBindings.findChildViewById(rootView, id);
      if (subscription == null) {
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

      // The FrameLayout cast throws ClassCastException for any other root type.
      return new ItemBillingSubscriptionBinding((FrameLayout) rootView, barrierDiscountPurchased,
          discount, favorite, iconPurchased, subscription, subtitle, title);
    }
    // Runs only after a break and turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
