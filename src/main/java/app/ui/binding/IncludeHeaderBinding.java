/*
 * Binds the header views inside a view tree the caller already holds; with no inflate method, the
 * caller passes a view it inflated or included itself. bind looks up five required children in
 * turn and throws NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import cz.talsator.monitoring.R;

public final class IncludeHeaderBinding implements ViewBinding {
  /**
   * Kept as a plain View and never cast, so bind accepts any root type, unlike bindings that cast
   * their root to ConstraintLayout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  private IncludeHeaderBinding(@NonNull View root, @NonNull Group group,
      @NonNull AppCompatImageView iconImage, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText) {
    this.root = root;
    this.group = group;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static IncludeHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      // The field is named iconImage but the lookup ID is headerIconImage, and the fields below
      // likewise map to header-prefixed IDs. A layout must use these IDs, not the field names.
      id = R.id.headerIconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.headerContentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerTitleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.headerSubtitleText;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new IncludeHeaderBinding(rootView, group, iconImage, contentLayout, titleText,
          subtitleText);
    }
    // Reached only through a break, with id still set to the lookup that returned null, so the
    // exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
