/*
 * Gives typed access to a FrameLayout-rooted layout holding an animation view, three
 * MaterialButtons, a close image button, a LinearLayout, two text views and an
 * UnderlinedTextButton. One inflate overload delegates to the other, and both end in bind. Bind
 * resolves all nine children by id in a fixed order and throws at the first one missing, naming
 * that id's resource. Fields are assigned once in the private constructor, so a binding never
 * holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class LottieFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * A LinearLayout found by id beneath the root; it is not the root itself.
   */
  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final UnderlinedTextButton linkButton;

  @NonNull
  public final MaterialTextView footerText;

  private LottieFrameBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
      @NonNull AppCompatImageButton closeButton, @NonNull LinearLayout actionsLayout,
      @NonNull MaterialTextView titleText, @NonNull UnderlinedTextButton linkButton,
      @NonNull MaterialTextView footerText) {
    this.rootView = rootView;
    this.animation = animation;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.closeButton = closeButton;
    this.actionsLayout = actionsLayout;
    this.titleText = titleText;
    this.linkButton = linkButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout params from the layout
    // file are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches separately below; with attachToParent true a null parent
    // fails at addView.
    View root = inflater.inflate(2131558499, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieFrameBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view is reported by its resource name.
    int id;
    missingId: {
      // Each lookup must succeed before the next runs, so a missing animation view is reported
      // even if buttons later in the order are also missing.
      id = 2131361941;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = 2131362061;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      // The first and second button ids are adjacent values, but each is looked up and
      // null-checked separately; the third button's id does not follow directly.
      id = 2131362062;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362066;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131362122;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131362228;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = 2131362588;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The link button must be an UnderlinedTextButton; if the id matches a view of another type,
      // the lookup's generic cast fails with ClassCastException instead of taking the missing-view
      // path.
      id = 2131363028;
      UnderlinedTextButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // All nine arguments are non-null at this point; the root cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new LottieFrameBinding((FrameLayout) rootView, animation, firstButton, secondButton,
          thirdButton, closeButton, actionsLayout, titleText, linkButton, footerText);
    }
    // Only the id stored before the failing lookup is named; lookups after it never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
