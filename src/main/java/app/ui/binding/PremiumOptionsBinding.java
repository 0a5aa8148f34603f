/*
 * Binds a ConstraintLayout-rooted layout of eight MonitoringPremiumButtons, two Lottie animations,
 * two CheckableImageButtons, an image, a text, a separator, a Space and an optional LinearLayout.
 * inflate builds the tree and passes it to bind, which looks up sixteen required ids, stops at the
 * first missing one and throws naming it. The optional layout is fetched without a check and may
 * be null, and contentLayout is the root itself rather than a looked-up child. Every public field
 * except optionalLayout is therefore non-null on a constructed binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import cz.talsator.monitoring.ui.views.CheckableImageButton;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton;

public final class PremiumOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final MonitoringPremiumButton premiumButton;

  @NonNull
  public final MonitoringPremiumButton premiumButtonTwo;

  /**
   * Same object as rootView and getRoot(); it is never looked up, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MonitoringPremiumButton premiumButtonThree;

  @NonNull
  public final MonitoringPremiumButton premiumButtonFour;

  /**
   * The only nullable field, because its lookup is never checked; callers must test it before use.
   */
  @Nullable
  public final LinearLayout optionalLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View separator;

  @NonNull
  public final MonitoringPremiumButton premiumButtonFive;

  @NonNull
  public final MonitoringPremiumButton premiumButtonSix;

  @NonNull
  public final CheckableImageButton checkableButton;

  @NonNull
  public final MonitoringPremiumButton premiumButtonSeven;

  @NonNull
  public final LottieAnimationView secondAnimationView;

  @NonNull
  public final MonitoringPremiumButton premiumButtonEight;

  @NonNull
  public final Space spacer;

  @NonNull
  public final CheckableImageButton secondCheckableButton;

  /**
   * Private and reached only from bind; optionalLayout is the only argument allowed to be null.
   */
  private PremiumOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull MonitoringPremiumButton premiumButton,
      @NonNull MonitoringPremiumButton premiumButtonTwo,
      @NonNull ConstraintLayout contentLayout,
      @NonNull MonitoringPremiumButton premiumButtonThree,
      @NonNull MonitoringPremiumButton premiumButtonFour,
      @Nullable LinearLayout optionalLayout, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull View separator,
      @NonNull MonitoringPremiumButton premiumButtonFive,
      @NonNull MonitoringPremiumButton premiumButtonSix,
      @NonNull CheckableImageButton checkableButton,
      @NonNull MonitoringPremiumButton premiumButtonSeven,
      @NonNull LottieAnimationView secondAnimationView,
      @NonNull MonitoringPremiumButton premiumButtonEight, @NonNull Space spacer,
      @NonNull CheckableImageButton secondCheckableButton) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.premiumButton = premiumButton;
    this.premiumButtonTwo = premiumButtonTwo;
    this.contentLayout = contentLayout;
    this.premiumButtonThree = premiumButtonThree;
    this.premiumButtonFour = premiumButtonFour;
    this.optionalLayout = optionalLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.separator = separator;
    this.premiumButtonFive = premiumButtonFive;
    this.premiumButtonSix = premiumButtonSix;
    this.checkableButton = checkableButton;
    this.premiumButtonSeven = premiumButtonSeven;
    this.secondAnimationView = secondAnimationView;
    this.premiumButtonEight = premiumButtonEight;
    this.spacer = spacer;
    this.secondCheckableButton = secondCheckableButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached tree with no parent, so no container supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only informs layout params; attaching is done by addView, and true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(2131558657, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Required lookups run in ascending id order, so if both premiumButton and iconImage are
      // absent, premiumButton's id is reported.
      id = 2131361976;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = 2131362080;
      MonitoringPremiumButton premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = 2131362369;
      MonitoringPremiumButton premiumButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonTwo == null) {
        break missingId;
      }

      // Takes the root itself instead of searching, so this and the first constructor argument are
      // one object; a root that is not a ConstraintLayout throws ClassCastException here, before
      // the remaining lookups.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131362638;
      MonitoringPremiumButton premiumButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonThree == null) {
        break missingId;
      }

      id = 2131362782;
      MonitoringPremiumButton premiumButtonFour = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonFour == null) {
        break missingId;
      }

      // May be absent, so it is not checked.
      LinearLayout optionalLayout = ViewBindings.findChildViewById(rootView, 2131362783);

      // The optional lookup above leaves id untouched and this line moves on, so an absent
      // optional layout is never named in the error.
      id = 2131362785;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362786;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362894;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Same id as thirdPremiumButton in PremiumMonitoringBinding; the lookup searches only this
      // tree, so the shared id finds the view in this layout.
      id = 2131362904;
      MonitoringPremiumButton premiumButtonFive = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonFive == null) {
        break missingId;
      }

      id = 2131362906;
      MonitoringPremiumButton premiumButtonSix = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonSix == null) {
        break missingId;
      }

      id = 2131362908;
      // A view with this id that is not a CheckableImageButton throws ClassCastException at this
      // assignment, not the missing-view error.
      CheckableImageButton checkableButton = ViewBindings.findChildViewById(rootView, id);
      if (checkableButton == null) {
        break missingId;
      }

      id = 2131363018;
      MonitoringPremiumButton premiumButtonSeven = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonSeven == null) {
        break missingId;
      }

      id = 2131363019;
      LottieAnimationView secondAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (secondAnimationView == null) {
        break missingId;
      }

      id = 2131363067;
      MonitoringPremiumButton premiumButtonEight = ViewBindings.findChildViewById(rootView, id);
      if (premiumButtonEight == null) {
        break missingId;
      }

      id = 2131363073;
      // A Space draws nothing but is still required; its absence fails bind like any other view.
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131363143;
      CheckableImageButton secondCheckableButton = ViewBindings.findChildViewById(rootView, id);
      if (secondCheckableButton == null) {
        break missingId;
      }

      // contentLayout and the root argument are the same view, and the constructor stores both
      // fields as given.
      return new PremiumOptionsBinding((ConstraintLayout) rootView, animationView, premiumButton,
          premiumButtonTwo, contentLayout, premiumButtonThree, premiumButtonFour, optionalLayout,
          iconImage, titleText, separator, premiumButtonFive, premiumButtonSix, checkableButton,
          premiumButtonSeven, secondAnimationView, premiumButtonEight, spacer,
          secondCheckableButton);
    }
    // Resolves the last assigned id to its resource name; getResourceName throws
    // Resources.NotFoundException for an id these resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
