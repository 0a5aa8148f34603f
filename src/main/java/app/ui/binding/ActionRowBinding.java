/*
 * Holds direct references to the five child views of one inflated row layout whose root is a
 * ConstraintLayout: a button, an icon and three text views. A caller either uses inflate, which
 * creates the layout and hands the new root to bind, or passes an existing root straight to bind.
 * bind looks up each child by id and builds an instance only after all five are found, so a
 * constructed binding never holds a null view.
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

public final class ActionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView detailText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * The constructor is private, so bind is the only caller, and it passes only views it has
   * already checked for null.
   */
  private ActionRowBinding(@NonNull ConstraintLayout root, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialButton button,
      @NonNull MaterialTextView detailText, @NonNull AppCompatImageView iconImage) {
    this.root = root;
    this.button = button;
    this.detailText = detailText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when the caller asks to attach it,
    // because inflating with true returns the parent instead of the new root, and bind needs the
    // root. A non-null parent still lets the root's layout params be built for that parent.
    // Passing attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(2131558538, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = 2131362128;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362129;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362323;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362406;
      MaterialTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131362423;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // This line is reached only when every lookup found its view. The cast throws
      // ClassCastException if the given root is not a ConstraintLayout.
      return new ActionRowBinding((ConstraintLayout) rootView, titleText, subtitleText, button,
          detailText, iconImage);
    }
    // id still holds the value set just before the lookup that failed. For example, if titleText
    // is found but subtitleText is not, the break leaves id at 2131362129, and that resource's
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
