/*
 * Holds typed references to the views of a layout whose root is a ConstraintLayout, so callers
 * reach the icons, button and title without their own lookups. inflate builds the view tree and
 * hands its root to bind. bind looks up each required child by ID in a fixed order and stops at
 * the first one it cannot find, throwing a NullPointerException that names that ID's resource.
 * Only when every child is found does it call the private constructor. The fields are final, so a
 * binding stays tied to the views it was built from.
 */
package app.ui.binding;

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
import com.google.android.material.textview.MaterialTextView;

public final class CardActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final MaterialButton action;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final AppCompatImageView arrowView;

  /**
   * Refers to the same object as rootView: bind passes the cast root for both, not a child looked
   * up by ID.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialTextView titleView;

  private CardActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView leftIcon, @NonNull MaterialButton action,
      @NonNull AppCompatImageView badge, @NonNull AppCompatImageView arrowView,
      @NonNull ConstraintLayout container, @NonNull MaterialTextView titleView) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.action = action;
    this.badge = badge;
    this.arrowView = arrowView;
    this.container = container;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The lookups run in a fixed order and the first absent view wins, so if leftIcon and titleView
   * are both missing, the message names leftIcon's ID.
   */
  @NonNull
  public static CardActionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID still set for the error message.
    int id;
    missingId: {
      id = 2131362088;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131362156;
      MaterialButton action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = 2131362424;
      AppCompatImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362663;
      AppCompatImageView arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      // The root itself doubles as container; this cast throws ClassCastException if the root is
      // not a ConstraintLayout, before titleView is ever searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131363048;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new CardActionBinding((ConstraintLayout) rootView, leftIcon, action, badge, arrowView,
          container, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params, and it returns
    // the inflated root rather than parent, which bind needs. Attaching is then done by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558565, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
