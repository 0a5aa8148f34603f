/*
 * Gives typed access to a large layout rooted at a ConstraintLayout: a Lottie animation, an
 * included section bound through PlayerControlsBinding, four MonitoringPremiumButtons, four
 * MonitoringPremiumSwitches, four Groups, text views, image buttons, a CheckableImageButton and a
 * SlaveResizingVideoView. inflate creates the tree and hands it to bind, which resolves
 * twenty-four child ids in ascending order, wraps the included section's root in its own binding,
 * and throws on the first id it cannot find. Only a fully resolved tree produces an instance, so
 * every public field is non-null. The one-argument inflate yields a detached tree, and the
 * three-argument form supplies a parent or attaches to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.CheckableImageButton;
import cz.talsator.monitoring.ui.views.SlaveResizingVideoView;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton;
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumSwitch;

public final class PremiumMonitoringBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Not a view but a nested binding built from the included section's root, so that section's
   * children are reached through it rather than through this class.
   */
  @NonNull
  public final PlayerControlsBinding includedBinding;

  @NonNull
  public final LinearLayout innerLinearLayout;

  @NonNull
  public final MonitoringPremiumButton premiumButton;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing one
   * of these four Groups can show or hide several views at once.
   */
  @NonNull
  public final Group firstGroup;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final Group thirdGroup;

  @NonNull
  public final Group fourthGroup;

  @NonNull
  public final MonitoringPremiumButton secondPremiumButton;

  /**
   * Looked up by id like the other children, unlike rootView, which is the inflated root itself.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final MonitoringPremiumButton thirdPremiumButton;

  @NonNull
  public final MonitoringPremiumSwitch premiumSwitchOne;

  @NonNull
  public final MonitoringPremiumSwitch premiumSwitchTwo;

  @NonNull
  public final MonitoringPremiumSwitch premiumSwitchThree;

  @NonNull
  public final MonitoringPremiumSwitch premiumSwitchFour;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MonitoringPremiumButton fourthPremiumButton;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final CheckableImageButton checkableButton;

  @NonNull
  public final SlaveResizingVideoView videoView;

  /**
   * Only bind calls this private constructor, after every lookup has succeeded; it stores each
   * argument as given.
   */
  private PremiumMonitoringBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull PlayerControlsBinding includedBinding,
      @NonNull LinearLayout innerLinearLayout, @NonNull MonitoringPremiumButton premiumButton,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
      @NonNull Group firstGroup, @NonNull Group secondGroup, @NonNull Group thirdGroup,
      @NonNull Group fourthGroup, @NonNull MonitoringPremiumButton secondPremiumButton,
      @NonNull ConstraintLayout containerLayout, @NonNull MonitoringPremiumButton thirdPremiumButton,
      @NonNull MonitoringPremiumSwitch premiumSwitchOne,
      @NonNull MonitoringPremiumSwitch premiumSwitchTwo,
      @NonNull MonitoringPremiumSwitch premiumSwitchThree,
      @NonNull MonitoringPremiumSwitch premiumSwitchFour, @NonNull LinearLayout bottomLayout,
      @NonNull MonitoringPremiumButton fourthPremiumButton, @NonNull View divider,
      @NonNull AppCompatImageButton closeButton, @NonNull AppCompatImageButton backButton,
      @NonNull CheckableImageButton checkableButton, @NonNull SlaveResizingVideoView videoView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.includedBinding = includedBinding;
    this.innerLinearLayout = innerLinearLayout;
    this.premiumButton = premiumButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
    this.thirdGroup = thirdGroup;
    this.fourthGroup = fourthGroup;
    this.secondPremiumButton = secondPremiumButton;
    this.containerLayout = containerLayout;
    this.thirdPremiumButton = thirdPremiumButton;
    this.premiumSwitchOne = premiumSwitchOne;
    this.premiumSwitchTwo = premiumSwitchTwo;
    this.premiumSwitchThree = premiumSwitchThree;
    this.premiumSwitchFour = premiumSwitchFour;
    this.bottomLayout = bottomLayout;
    this.fourthPremiumButton = fourthPremiumButton;
    this.divider = divider;
    this.closeButton = closeButton;
    this.backButton = backButton;
    this.checkableButton = checkableButton;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached tree with no parent, so the root gets no layout params from a container until someone
   * adds it.
   */
  @NonNull
  public static PremiumMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumMonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only shapes the root's layout params,
    // and addView below throws NullPointerException when attachToParent is true but parent is
    // null.
    View root = inflater.inflate(2131558447, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumMonitoringBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // All twenty-four lookups run in ascending id order, so when several views are absent the
      // one with the lowest id is reported.
      id = 2131361976;
      // If a view with this id exists but is not a LottieAnimationView, the generic return throws
      // ClassCastException at this assignment rather than the missing-view exception.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = 2131361977;
      // Kept as a plain View because it serves only as the root handed to
      // PlayerControlsBinding.bind next.
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // Runs only after the null check, so bind never gets null; any exception it throws
      // propagates directly rather than through the missingId message.
      PlayerControlsBinding binding_includedBinding = PlayerControlsBinding.bind(includedBinding);

      id = 2131361993;
      LinearLayout innerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLinearLayout == null) {
        break missingId;
      }

      id = 2131362080;
      MonitoringPremiumButton premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = 2131362135;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362136;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362373;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = 2131362374;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = 2131362387;
      Group thirdGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdGroup == null) {
        break missingId;
      }

      id = 2131362391;
      Group fourthGroup = ViewBindings.findChildViewById(rootView, id);
      if (fourthGroup == null) {
        break missingId;
      }

      id = 2131362538;
      MonitoringPremiumButton secondPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (secondPremiumButton == null) {
        break missingId;
      }

      id = 2131362539;
      // Required like a leaf view even though it may contain other looked-up views; findViewById
      // searches a view's whole subtree, so nesting does not change the lookup.
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131362904;
      MonitoringPremiumButton thirdPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdPremiumButton == null) {
        break missingId;
      }

      id = 2131362998;
      // The four switches have consecutive ids and are bound in that order, so if the second and
      // fourth are both missing, the second is reported.
      MonitoringPremiumSwitch premiumSwitchOne = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitchOne == null) {
        break missingId;
      }

      id = 2131362999;
      MonitoringPremiumSwitch premiumSwitchTwo = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitchTwo == null) {
        break missingId;
      }

      id = 2131363000;
      MonitoringPremiumSwitch premiumSwitchThree = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitchThree == null) {
        break missingId;
      }

      id = 2131363001;
      MonitoringPremiumSwitch premiumSwitchFour = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitchFour == null) {
        break missingId;
      }

      id = 2131363045;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131363067;
      MonitoringPremiumButton fourthPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthPremiumButton == null) {
        break missingId;
      }

      id = 2131363069;
      // Typed as plain View, so a view of any type with this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131363070;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131363126;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131363142;
      CheckableImageButton checkableButton = ViewBindings.findChildViewById(rootView, id);
      if (checkableButton == null) {
        break missingId;
      }

      id = 2131363149;
      SlaveResizingVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout throws
      // ClassCastException after every child was found.
      return new PremiumMonitoringBinding((ConstraintLayout) rootView, animationView,
          binding_includedBinding, innerLinearLayout, premiumButton, titleText, subtitleText,
          firstGroup, secondGroup, thirdGroup, fourthGroup, secondPremiumButton, containerLayout,
          thirdPremiumButton, premiumSwitchOne, premiumSwitchTwo, premiumSwitchThree,
          premiumSwitchFour, bottomLayout, fourthPremiumButton, divider, closeButton, backButton,
          checkableButton, videoView);
    }
    // getResourceName gives the package:type/entry form of the failed id for the message, and
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
