/*
 * Binds a billing footer made of a sale intro text and three UnderlinedTextButton links for
 * managing subscriptions, the privacy policy and the terms. bind finds them under the given root
 * in a fixed order and returns a binding only when all four exist; otherwise it throws and names
 * the first missing id.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class MergeBillingFooterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final UnderlinedTextButton manageSubscriptions;

  @NonNull
  public final UnderlinedTextButton privacyPolicy;

  @NonNull
  public final MaterialTextView saleIntro;

  @NonNull
  public final UnderlinedTextButton tos;

  /**
   * Private, so bind, which checks every child first, is the only way to build one, and no field
   * can hold null.
   */
  private MergeBillingFooterBinding(@NonNull View rootView,
      @NonNull UnderlinedTextButton manageSubscriptions,
      @NonNull UnderlinedTextButton privacyPolicy, @NonNull MaterialTextView saleIntro,
      @NonNull UnderlinedTextButton tos) {
    this.rootView = rootView;
    this.manageSubscriptions = manageSubscriptions;
    this.privacyPolicy = privacyPolicy;
    this.saleIntro = saleIntro;
    this.tos = tos;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeBillingFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.manage_subscriptions;
      UnderlinedTextButton manageSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptions == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      UnderlinedTextButton privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.sale_intro;
      MaterialTextView saleIntro = ViewBindings.findChildViewById(rootView, id);
      if (saleIntro == null) {
        break missingId;
      }

      // tos is looked up last, so when several views are missing the error reports whichever
      // earlier lookup fails first.
      id = R.id.tos;
      UnderlinedTextButton tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      return new MergeBillingFooterBinding(rootView, manageSubscriptions, privacyPolicy, saleIntro,
          tos);
    }
    // getResourceName turns the numeric id into its resource name for the message; this runs only
    // on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
