/*
 * Binds an item layout rooted in a ConstraintLayout that holds an icon, a badge image and a label.
 * inflate builds the tree and passes its root to bind. bind resolves the three children by ID and
 * throws a NullPointerException naming the first one it cannot find. The root itself is stored
 * twice, as rootView and as container.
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

import com.google.android.material.textview.MaterialTextView;

public final class ListItemIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatImageView badgeView;

  /**
   * Same object as rootView and getRoot(), taken from the root cast in bind rather than from an ID
   * lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialTextView labelView;

  private ListItemIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatImageView badgeView,
      @NonNull ConstraintLayout container, @NonNull MaterialTextView labelView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.container = container;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemIconBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID still set for the error message.
    int id;
    missingId: {
      id = 2131362088;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362424;
      AppCompatImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The cast happens before labelView is searched, so a root that is not a ConstraintLayout
      // throws ClassCastException even when labelView would also be missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131363048;
      MaterialTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new ListItemIconBinding((ConstraintLayout) rootView, iconView, badgeView, container,
          labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the returned view the new root itself; the optional addView step
    // then attaches it.
    View root = inflater.inflate(2131558467, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
