/*
 * Binds the billing-items section: a RecyclerView of items, an already-purchased link, a
 * discount-code row with its title, icon and caret, a spacer view and a text view. bind searches
 * under the supplied root for eight ids in declaration order, and the first absent one aborts with
 * a NullPointerException that carries its resource name. Once built, the object hands out the
 * found views through public final fields and getRoot.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class MergeBillingItemsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final UnderlinedTextButton alreadyPurchased;

  @NonNull
  public final RecyclerView billingItems;

  /**
   * The discount-code row is itself a ConstraintLayout. caret, icon and discountCodeTitle are
   * looked up separately from the root, so bind succeeds whether or not they sit inside this row.
   */
  @NonNull
  public final ConstraintLayout btnDiscountCode;

  @NonNull
  public final AppCompatImageView caret;

  @NonNull
  public final TextView discountCodeTitle;

  /**
   * The ids icon and text are also bound by MergeBillingReloadBinding. The lookup returns the
   * first match it finds, so if both sections sit under the same root, the views bound here can
   * belong to the other section.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final View space;

  @NonNull
  public final MaterialTextView text;

  private MergeBillingItemsBinding(@NonNull View rootView,
      @NonNull UnderlinedTextButton alreadyPurchased, @NonNull RecyclerView billingItems,
      @NonNull ConstraintLayout btnDiscountCode, @NonNull AppCompatImageView caret,
      @NonNull TextView discountCodeTitle, @NonNull AppCompatImageView icon,
      @NonNull View space, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.alreadyPurchased = alreadyPurchased;
    this.billingItems = billingItems;
    this.btnDiscountCode = btnDiscountCode;
    this.caret = caret;
    this.discountCodeTitle = discountCodeTitle;
    this.icon = icon;
    this.space = space;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeBillingItemsBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and goes to the throw below, with id still set to the lookup that
    // failed; a root missing only caret reports caret.
    missingId: {
      id = R.id.already_purchased;
      UnderlinedTextButton alreadyPurchased = ViewBindings.findChildViewById(rootView, id);
      if (alreadyPurchased == null) {
        break missingId;
      }

      id = R.id.billing_items;
      RecyclerView billingItems = ViewBindings.findChildViewById(rootView, id);
      if (billingItems == null) {
        break missingId;
      }

      id = R.id.btn_discount_code;
      ConstraintLayout btnDiscountCode = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscountCode == null) {
        break missingId;
      }

      id = R.id.caret;
      AppCompatImageView caret = ViewBindings.findChildViewById(rootView, id);
      if (caret == null) {
        break missingId;
      }

      id = R.id.discount_code_title;
      TextView discountCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (discountCodeTitle == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new MergeBillingItemsBinding(rootView, alreadyPurchased, billingItems, btnDiscountCode,
          caret, discountCodeTitle, icon, space, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
