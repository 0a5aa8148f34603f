/*
 * Binds the item_billing_discount_subscription layout: a FrameLayout root containing a
 * ConstraintLayout and the text, image and barrier views inside it. inflate creates the tree and
 * passes the root to bind, which looks up nine children, all required, and hands them with the
 * root to the private constructor. Unlike ItemBillingSubscriptionBinding, discount here is typed
 * as a plain TextView, and the layout also carries a checkbox image and a price view.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemBillingDiscountSubscriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout Barrier positions other views and draws nothing, yet bind still requires it
   * to be present.
   */
  @NonNull
  public final Barrier barrierDiscountPurchased;

  @NonNull
  public final ImageView checkbox;

  /**
   * Typed as TextView, so only TextView methods are available without a cast.
   */
  @NonNull
  public final TextView discount;

  @NonNull
  public final MaterialTextView favorite;

  @NonNull
  public final AppCompatImageView iconPurchased;

  @NonNull
  public final TextView price;

  /**
   * The ConstraintLayout inside the FrameLayout root, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout subscription;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemBillingDiscountSubscriptionBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrierDiscountPurchased, @NonNull ImageView checkbox,
      @NonNull TextView discount, @NonNull MaterialTextView favorite,
      @NonNull AppCompatImageView iconPurchased, @NonNull TextView price,
      @NonNull ConstraintLayout subscription, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.barrierDiscountPurchased = barrierDiscountPurchased;
    this.checkbox = checkbox;
    this.discount = discount;
    this.favorite = favorite;
    this.iconPurchased = iconPurchased;
    this.price = price;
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
  public static ItemBillingDiscountSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root comes back; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_billing_discount_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillingDiscountSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup that returns null breaks with id set to that view's id; lookups run in
    // field order, so the first gap decides the message.
    missingId: {
      id = R.id.barrier_discount_purchased;
      Barrier barrierDiscountPurchased = ViewBindings.findChildViewById(rootView, id);
      if (barrierDiscountPurchased == null) {
        break missingId;
      }

      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Example: if checkbox through price exist but subscription is absent, id is
      // R.id.subscription when the block exits, and subtitle and title are never searched.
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

      // Throws ClassCastException if the root is not a FrameLayout, even when all nine children
      // were found.
      return new ItemBillingDiscountSubscriptionBinding((FrameLayout) rootView,
          barrierDiscountPurchased, checkbox, discount, favorite, iconPurchased, price,
          subscription, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
