/*
 * Binds the item_playlist_category layout: a RelativeLayout root with a TextView child of ID
 * txtName, exposed as name. inflate creates the tree and passes it to bind, which checks for
 * txtName and throws if it is missing.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemPlaylistCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView. bind casts the root itself rather than looking up a child, so layout
   * and getRoot always return the same view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView name;

  private ItemPlaylistCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull TextView name) {
    this.rootView = rootView;
    this.layout = layout;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_playlist_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any ID lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even if txtName exists.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.txtName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemPlaylistCategoryBinding((RelativeLayout) rootView, layout, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
