/*
 * Binds the fragment_discount_success layout to an object whose public fields point at its six
 * required children, with the root exposed through getRoot. Both inflate overloads create the view
 * tree and pass its root to bind. bind looks each child up by id in a fixed order and throws for
 * the first one it cannot find, so a returned instance always has every field set.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class FragmentDiscountSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UnderlinedTextButton alreadyPurchased;

  @NonNull
  public final RecyclerView billingItems;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final TextView discountValidity;

  @NonNull
  public final TextView subtitle;

  /**
   * R.id.title is the same int that FragmentFollowUsBinding looks up; the search only covers this
   * rootView's tree, so views of another layout with that id are never returned.
   */
  @NonNull
  public final TextView title;

  private FragmentDiscountSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull UnderlinedTextButton alreadyPurchased, @NonNull RecyclerView billingItems,
      @NonNull MaterialButton btnApply, @NonNull TextView discountValidity,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.alreadyPurchased = alreadyPurchased;
    this.billingItems = billingItems;
    this.btnApply = btnApply;
    this.discountValidity = discountValidity;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: nothing is attached, and the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the new root, and bind receives the
    // layout itself even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_discount_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountSuccessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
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

      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.discount_validity;
      TextView discountValidity = ViewBindings.findChildViewById(rootView, id);
      if (discountValidity == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost element is a ConstraintLayout. The children were
      // typed only by the generic assignments above, so a view of a different class under one of
      // these ids fails with ClassCastException during its lookup, before this line.
      return new FragmentDiscountSuccessBinding((ConstraintLayout) rootView, alreadyPurchased,
          billingItems, btnApply, discountValidity, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
