/*
 * Gives typed access to the views of the fragment_discount_code layout, including an included
 * layout bound through its own LayoutPremiumInfoBinding. Both inflate overloads end in bind. bind
 * resolves the direct children by id, wraps the premium_info view in its nested binding, and only
 * then constructs the object. If any required id is absent, it throws with that id's resource
 * name. Fields are assigned once in the private constructor and read directly by callers.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class FragmentDiscountCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final AppCompatImageView discountIcon;

  @NonNull
  public final MaterialTextView discountProposal;

  @NonNull
  public final MaterialTextView discountTitle;

  /**
   * Holds a binding rather than a view: the views of the included layout are reached through its
   * fields, and its root is the view found under premium_info.
   */
  @NonNull
  public final LayoutPremiumInfoBinding premiumInfo;

  @NonNull
  public final TextInputLayout registeredEmailLayout;

  @NonNull
  public final UnderlinedTextButton scanQrButton;

  @NonNull
  public final TextInputEditText userEmailInput;

  private FragmentDiscountCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull AppCompatImageView discountIcon,
      @NonNull MaterialTextView discountProposal, @NonNull MaterialTextView discountTitle,
      @NonNull LayoutPremiumInfoBinding premiumInfo, @NonNull TextInputLayout registeredEmailLayout,
      @NonNull UnderlinedTextButton scanQrButton, @NonNull TextInputEditText userEmailInput) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.discountIcon = discountIcon;
    this.discountProposal = discountProposal;
    this.discountTitle = discountTitle;
    this.premiumInfo = premiumInfo;
    this.registeredEmailLayout = registeredEmailLayout;
    this.scanQrButton = scanQrButton;
    this.userEmailInput = userEmailInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the layout_ attributes on the layout's root, so the
    // returned root has no layout params until it is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root instead of parent; attachToParent
    // is honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_discount_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.discount_icon;
      AppCompatImageView discountIcon = ViewBindings.findChildViewById(rootView, id);
      if (discountIcon == null) {
        break missingId;
      }

      id = R.id.discount_proposal;
      MaterialTextView discountProposal = ViewBindings.findChildViewById(rootView, id);
      if (discountProposal == null) {
        break missingId;
      }

      id = R.id.discount_title;
      MaterialTextView discountTitle = ViewBindings.findChildViewById(rootView, id);
      if (discountTitle == null) {
        break missingId;
      }

      id = R.id.premium_info;
      View premiumInfo = ViewBindings.findChildViewById(rootView, id);
      if (premiumInfo == null) {
        break missingId;
      }
      // The nested binding is created partway through the checks, so if this call throws,
      // registered_email_layout, scan_qr_button and user_email_input are never looked up and its
      // exception is the one the caller sees.
      LayoutPremiumInfoBinding binding_premiumInfo = LayoutPremiumInfoBinding.bind(premiumInfo);

      id = R.id.registered_email_layout;
      TextInputLayout registeredEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (registeredEmailLayout == null) {
        break missingId;
      }

      id = R.id.scan_qr_button;
      UnderlinedTextButton scanQrButton = ViewBindings.findChildViewById(rootView, id);
      if (scanQrButton == null) {
        break missingId;
      }

      id = R.id.user_email_input;
      TextInputEditText userEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (userEmailInput == null) {
        break missingId;
      }

      return new FragmentDiscountCodeBinding((ConstraintLayout) rootView, btnContinue,
          discountIcon, discountProposal, discountTitle, binding_premiumInfo, registeredEmailLayout,
          scanQrButton, userEmailInput);
    }
    // Reached only through a break, since the complete path returns from inside the block;
    // getResourceName turns the int id into its package:type/entry name, so a missing
    // scan_qr_button yields a message ending in id/scan_qr_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
