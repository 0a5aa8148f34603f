/*
 * Wraps a ConstraintLayout root holding two image buttons, an icon, a divider and two text views,
 * and exposes them as fields. inflate creates the layout and passes its root to bind. bind looks
 * up all six children by id in a fixed order. It builds the binding only when every child is
 * present, and otherwise throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Typed as plain View, so any widget under this id satisfies the lookup. Only its presence is
   * checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton menuButton;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * Only bind calls this constructor, passing views already checked for null.
   */
  private ToolbarBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageButton backButton,
      @NonNull View divider, @NonNull AppCompatImageButton menuButton,
      @NonNull AppCompatImageView iconImage, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText) {
    this.root = root;
    this.backButton = backButton;
    this.divider = divider;
    this.menuButton = menuButton;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the call returns it and not the parent. It is
    // added by hand afterwards when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(2131558602, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = 2131362174;
      // Each step sets id before its lookup, so a break leaves id naming the missing view. The two
      // buttons must be AppCompatImageButton instances, or the generic assignment throws
      // ClassCastException.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131362209;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362495;
      AppCompatImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = 2131362963;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363131;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363134;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Reached only with all six views found. The cast of the root throws ClassCastException if
      // it is not a ConstraintLayout.
      return new ToolbarBinding((ConstraintLayout) rootView, backButton, divider, menuButton,
          iconImage, titleText, subtitleText);
    }
    // Example: with every view present except subtitleText, id is 2131363134 here, and that
    // resource's name is placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
