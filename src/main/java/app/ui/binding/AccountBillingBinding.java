/*
 * Gives callers typed references to the twenty-two child views of one inflated layout whose root
 * is a ConstraintLayout, so they read fields instead of looking views up by id. inflate builds the
 * view tree and passes its root to bind. bind looks up each required child in a fixed order and
 * creates the binding only when every lookup succeeds. The first id that finds no view ends the
 * search and is reported by resource name in a NullPointerException. All fields are final and set
 * once in the private constructor, so a binding keeps pointing at the views it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.AccountBillingView;
import cz.talsator.monitoring.ui.views.BannerView;

public final class AccountBillingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and typed as ConstraintLayout because bind casts the root to that
   * type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountBillingView accountBilling;

  @NonNull
  public final View billingDivider;

  @NonNull
  public final BannerView billingErrorBanner;

  @NonNull
  public final View billingFallbackProgress;

  @NonNull
  public final ConstraintLayout billingFallbackSection;

  @NonNull
  public final ConstraintLayout billingFibaroSection;

  @NonNull
  public final BannerView billingInfoBanner;

  @NonNull
  public final AppCompatImageView billingPhoneToggleIcon;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final MaterialTextView label1;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final MaterialTextView description1;

  @NonNull
  public final MaterialTextView description2;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies its visibility to the views it
   * references, so hiding this field hides all of those views together.
   */
  @NonNull
  public final Group footerGroup;

  @NonNull
  public final LinearLayout footerLinksContainer;

  @NonNull
  public final MaterialCheckBox icon2;

  @NonNull
  public final MaterialTextView label2;

  @NonNull
  public final AppCompatImageView billingInfoImage;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView value;

  @NonNull
  public final AppCompatImageView billingLinksChevron;

  @NonNull
  public final MaterialTextView billingResetCode;

  /**
   * Private so that instances come only from bind, which passes a view here only after checking
   * that it is non-null.
   */
  private AccountBillingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountBillingView accountBilling, @NonNull View billingDivider,
      @NonNull BannerView billingErrorBanner, @NonNull View billingFallbackProgress,
      @NonNull ConstraintLayout billingFallbackSection,
      @NonNull ConstraintLayout billingFibaroSection, @NonNull BannerView billingInfoBanner,
      @NonNull AppCompatImageView billingPhoneToggleIcon, @NonNull MaterialButton button1,
      @NonNull MaterialTextView label1, @NonNull MaterialButton button2,
      @NonNull MaterialTextView description1, @NonNull MaterialTextView description2,
      @NonNull Group footerGroup, @NonNull LinearLayout footerLinksContainer,
      @NonNull MaterialCheckBox icon2, @NonNull MaterialTextView label2,
      @NonNull AppCompatImageView billingInfoImage, @NonNull MaterialTextView title,
      @NonNull MaterialTextView value, @NonNull AppCompatImageView billingLinksChevron,
      @NonNull MaterialTextView billingResetCode) {
    this.rootView = rootView;
    this.accountBilling = accountBilling;
    this.billingDivider = billingDivider;
    this.billingErrorBanner = billingErrorBanner;
    this.billingFallbackProgress = billingFallbackProgress;
    this.billingFallbackSection = billingFallbackSection;
    this.billingFibaroSection = billingFibaroSection;
    this.billingInfoBanner = billingInfoBanner;
    this.billingPhoneToggleIcon = billingPhoneToggleIcon;
    this.button1 = button1;
    this.label1 = label1;
    this.button2 = button2;
    this.description1 = description1;
    this.description2 = description2;
    this.footerGroup = footerGroup;
    this.footerLinksContainer = footerLinksContainer;
    this.icon2 = icon2;
    this.label2 = label2;
    this.billingInfoImage = billingInfoImage;
    this.title = title;
    this.value = value;
    this.billingLinksChevron = billingLinksChevron;
    this.billingResetCode = billingResetCode;
  }

  /**
   * Returns the same view that was given to bind, typically used as the content view of the screen
   * or list item that owns this binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static AccountBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater returns the parent
    // rather than the new view, and bind needs the inflated root itself; attaching is then done by
    // hand below.
    View root = inflater.inflate(2131558512, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a view inflated from the matching layout; returns a fully populated binding or throws,
   * and never returns a partial one.
   */
  @NonNull
  public static AccountBillingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the error message needs.
    int id;
    // Every failed lookup breaks out of this block, and success returns from inside it, so code
    // after the block runs only on failure.
    missingId: {
      id = 2131362032;
      // findChildViewById searches the views below rootView, not rootView itself. If the view
      // found under an id has a different class, the typed assignment throws ClassCastException
      // rather than yielding null.
      AccountBillingView accountBilling = ViewBindings.findChildViewById(rootView, id);
      if (accountBilling == null) {
        break missingId;
      }

      id = 2131362033;
      View billingDivider = ViewBindings.findChildViewById(rootView, id);
      if (billingDivider == null) {
        break missingId;
      }

      id = 2131362100;
      BannerView billingErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (billingErrorBanner == null) {
        break missingId;
      }

      id = 2131362101;
      View billingFallbackProgress = ViewBindings.findChildViewById(rootView, id);
      if (billingFallbackProgress == null) {
        break missingId;
      }

      id = 2131362146;
      ConstraintLayout billingFallbackSection = ViewBindings.findChildViewById(rootView, id);
      if (billingFallbackSection == null) {
        break missingId;
      }

      id = 2131362147;
      ConstraintLayout billingFibaroSection = ViewBindings.findChildViewById(rootView, id);
      if (billingFibaroSection == null) {
        break missingId;
      }

      id = 2131362175;
      BannerView billingInfoBanner = ViewBindings.findChildViewById(rootView, id);
      if (billingInfoBanner == null) {
        break missingId;
      }

      id = 2131362349;
      AppCompatImageView billingPhoneToggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (billingPhoneToggleIcon == null) {
        break missingId;
      }

      id = 2131362350;
      MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = 2131362351;
      MaterialTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = 2131362352;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = 2131362353;
      MaterialTextView description1 = ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = 2131362354;
      MaterialTextView description2 = ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      id = 2131362389;
      Group footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = 2131362520;
      LinearLayout footerLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerLinksContainer == null) {
        break missingId;
      }

      id = 2131362794;
      MaterialCheckBox icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = 2131362795;
      MaterialTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = 2131362797;
      AppCompatImageView billingInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (billingInfoImage == null) {
        break missingId;
      }

      id = 2131362798;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362799;
      MaterialTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = 2131362800;
      AppCompatImageView billingLinksChevron = ViewBindings.findChildViewById(rootView, id);
      if (billingLinksChevron == null) {
        break missingId;
      }

      id = 2131362801;
      MaterialTextView billingResetCode = ViewBindings.findChildViewById(rootView, id);
      if (billingResetCode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. The arguments
      // must follow the constructor's parameter order; several share a type, such as the
      // MaterialTextView ones, so swapping two of them would still compile but would bind the
      // wrong views.
      return new AccountBillingBinding((ConstraintLayout) rootView, accountBilling, billingDivider,
          billingErrorBanner, billingFallbackProgress, billingFallbackSection,
          billingFibaroSection, billingInfoBanner, billingPhoneToggleIcon, button1, label1,
          button2, description1, description2, footerGroup, footerLinksContainer, icon2, label2,
          billingInfoImage, title, value, billingLinksChevron, billingResetCode);
    }
    // getResourceName turns the numeric id into its package:type/entry name so that the message is
    // readable; it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the lookup for billingInfoBanner returns null, id still holds 2131362175, so
    // the message names that resource and none of the later ids are looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
