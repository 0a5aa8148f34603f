/*
 * Binds the account screen layout, a ConstraintLayout root with twenty-two children. These include
 * a billing view, two banner views, two containers for different user states, login and register
 * buttons, status and email texts, a ConstraintLayout Group and an agreement checkbox. Inflate
 * builds the tree and calls bind. Bind resolves every child by ID in a fixed order, stopping at
 * the first miss and throwing with that resource name. When bind succeeds, every public field
 * holds a non-null view of the declared class. No visibility, text or listener is set here, so the
 * two containers and their contents arrive in whatever state the layout defines.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.AccountBillingView;
import cz.talsator.monitoring.ui.views.BannerView;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is declared as a project view class, so the view with ID billing_banner must be an
   * AccountBillingView, or bind throws ClassCastException on assignment.
   */
  @NonNull
  public final AccountBillingView billingBanner;

  /**
   * This is typed as plain View, so any view class with this ID is accepted.
   */
  @NonNull
  public final View billingBannerSpace;

  @NonNull
  public final BannerView changePassword;

  @NonNull
  public final View changePasswordDivider;

  /**
   * Both containers are always bound, whichever one the screen later shows. Bind fails if either
   * is missing from the layout.
   */
  @NonNull
  public final ConstraintLayout containerFreeUser;

  @NonNull
  public final ConstraintLayout containerRegisteredUser;

  @NonNull
  public final BannerView deleteAccount;

  @NonNull
  public final AppCompatImageView freeIcon;

  @NonNull
  public final MaterialButton freeLogin;

  @NonNull
  public final MaterialTextView freeMessage;

  @NonNull
  public final MaterialButton freeRegister;

  @NonNull
  public final MaterialTextView freeStatus;

  @NonNull
  public final MaterialTextView freeTitle;

  /**
   * Group is a ConstraintLayout helper that extends View, so it is found by ID like any other
   * child.
   */
  @NonNull
  public final Group groupUserRegistered;

  @NonNull
  public final LinearLayout layoutBackground;

  @NonNull
  public final MaterialCheckBox registeredAgreement;

  @NonNull
  public final MaterialTextView registeredEmail;

  @NonNull
  public final AppCompatImageView registeredIcon;

  @NonNull
  public final MaterialTextView registeredStatus;

  /**
   * The field is declared as MaterialTextView, so the view with this ID must be a text view,
   * whatever its name.
   */
  @NonNull
  public final MaterialTextView registeredVerifiedButton;

  @NonNull
  public final AppCompatImageView registeredVerifiedIcon;

  @NonNull
  public final MaterialTextView registeredVerifiedText;

  /**
   * The arguments must arrive in the same order that bind passes them. Eight parameters are
   * MaterialTextView and several share other types, so a swapped pair would compile and silently
   * bind the wrong views.
   */
  private FragmentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountBillingView billingBanner, @NonNull View billingBannerSpace,
      @NonNull BannerView changePassword, @NonNull View changePasswordDivider,
      @NonNull ConstraintLayout containerFreeUser,
      @NonNull ConstraintLayout containerRegisteredUser, @NonNull BannerView deleteAccount,
      @NonNull AppCompatImageView freeIcon, @NonNull MaterialButton freeLogin,
      @NonNull MaterialTextView freeMessage, @NonNull MaterialButton freeRegister,
      @NonNull MaterialTextView freeStatus, @NonNull MaterialTextView freeTitle,
      @NonNull Group groupUserRegistered, @NonNull LinearLayout layoutBackground,
      @NonNull MaterialCheckBox registeredAgreement, @NonNull MaterialTextView registeredEmail,
      @NonNull AppCompatImageView registeredIcon, @NonNull MaterialTextView registeredStatus,
      @NonNull MaterialTextView registeredVerifiedButton,
      @NonNull AppCompatImageView registeredVerifiedIcon,
      @NonNull MaterialTextView registeredVerifiedText) {
    this.rootView = rootView;
    this.billingBanner = billingBanner;
    this.billingBannerSpace = billingBannerSpace;
    this.changePassword = changePassword;
    this.changePasswordDivider = changePasswordDivider;
    this.containerFreeUser = containerFreeUser;
    this.containerRegisteredUser = containerRegisteredUser;
    this.deleteAccount = deleteAccount;
    this.freeIcon = freeIcon;
    this.freeLogin = freeLogin;
    this.freeMessage = freeMessage;
    this.freeRegister = freeRegister;
    this.freeStatus = freeStatus;
    this.freeTitle = freeTitle;
    this.groupUserRegistered = groupUserRegistered;
    this.layoutBackground = layoutBackground;
    this.registeredAgreement = registeredAgreement;
    this.registeredEmail = registeredEmail;
    this.registeredIcon = registeredIcon;
    this.registeredStatus = registeredStatus;
    this.registeredVerifiedButton = registeredVerifiedButton;
    this.registeredVerifiedIcon = registeredVerifiedIcon;
    this.registeredVerifiedText = registeredVerifiedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // This form creates the root with a null parent and no attachment. Callers that need
    // parent-based layout parameters use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent supplies only layout parameters, and the add is done below. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Id is reassigned before each of the twenty-two lookups, so a break leaves it naming the
    // first view that was not found.
    missingId: {
      // For example, if billing_banner is present but billing_banner_space is absent, bind stops
      // at the second lookup and the message names billing_banner_space. None of the later views
      // are searched.
      id = R.id.billing_banner;
      AccountBillingView billingBanner = ViewBindings.findChildViewById(rootView, id);
      if (billingBanner == null) {
        break missingId;
      }

      id = R.id.billing_banner_space;
      View billingBannerSpace = ViewBindings.findChildViewById(rootView, id);
      if (billingBannerSpace == null) {
        break missingId;
      }

      id = R.id.change_password;
      BannerView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.change_password_divider;
      View changePasswordDivider = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordDivider == null) {
        break missingId;
      }

      id = R.id.container_free_user;
      ConstraintLayout containerFreeUser = ViewBindings.findChildViewById(rootView, id);
      if (containerFreeUser == null) {
        break missingId;
      }

      id = R.id.container_registered_user;
      ConstraintLayout containerRegisteredUser = ViewBindings.findChildViewById(rootView, id);
      if (containerRegisteredUser == null) {
        break missingId;
      }

      id = R.id.delete_account;
      BannerView deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.free_icon;
      AppCompatImageView freeIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeIcon == null) {
        break missingId;
      }

      id = R.id.free_login;
      MaterialButton freeLogin = ViewBindings.findChildViewById(rootView, id);
      if (freeLogin == null) {
        break missingId;
      }

      id = R.id.free_message;
      MaterialTextView freeMessage = ViewBindings.findChildViewById(rootView, id);
      if (freeMessage == null) {
        break missingId;
      }

      id = R.id.free_register;
      MaterialButton freeRegister = ViewBindings.findChildViewById(rootView, id);
      if (freeRegister == null) {
        break missingId;
      }

      id = R.id.free_status;
      MaterialTextView freeStatus = ViewBindings.findChildViewById(rootView, id);
      if (freeStatus == null) {
        break missingId;
      }

      id = R.id.free_title;
      MaterialTextView freeTitle = ViewBindings.findChildViewById(rootView, id);
      if (freeTitle == null) {
        break missingId;
      }

      // A missing group_user_registered stops bind here, even though every free-user view above
      // was already found.
      id = R.id.group_user_registered;
      Group groupUserRegistered = ViewBindings.findChildViewById(rootView, id);
      if (groupUserRegistered == null) {
        break missingId;
      }

      id = R.id.layout_background;
      LinearLayout layoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.registered_agreement;
      MaterialCheckBox registeredAgreement = ViewBindings.findChildViewById(rootView, id);
      if (registeredAgreement == null) {
        break missingId;
      }

      id = R.id.registered_email;
      MaterialTextView registeredEmail = ViewBindings.findChildViewById(rootView, id);
      if (registeredEmail == null) {
        break missingId;
      }

      id = R.id.registered_icon;
      AppCompatImageView registeredIcon = ViewBindings.findChildViewById(rootView, id);
      if (registeredIcon == null) {
        break missingId;
      }

      id = R.id.registered_status;
      MaterialTextView registeredStatus = ViewBindings.findChildViewById(rootView, id);
      if (registeredStatus == null) {
        break missingId;
      }

      id = R.id.registered_verified_button;
      MaterialTextView registeredVerifiedButton = ViewBindings.findChildViewById(rootView, id);
      if (registeredVerifiedButton == null) {
        break missingId;
      }

      id = R.id.registered_verified_icon;
      AppCompatImageView registeredVerifiedIcon = ViewBindings.findChildViewById(rootView, id);
      if (registeredVerifiedIcon == null) {
        break missingId;
      }

      id = R.id.registered_verified_text;
      MaterialTextView registeredVerifiedText = ViewBindings.findChildViewById(rootView, id);
      if (registeredVerifiedText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all the
      // lookups have succeeded.
      return new FragmentAccountBinding((ConstraintLayout) rootView, billingBanner,
          billingBannerSpace, changePassword, changePasswordDivider, containerFreeUser,
          containerRegisteredUser, deleteAccount, freeIcon, freeLogin, freeMessage, freeRegister,
          freeStatus, freeTitle, groupUserRegistered, layoutBackground, registeredAgreement,
          registeredEmail, registeredIcon, registeredStatus, registeredVerifiedButton,
          registeredVerifiedIcon, registeredVerifiedText);
    }
    // The resource name is written in package:type/entry form, so the message identifies the
    // failing ID by name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
