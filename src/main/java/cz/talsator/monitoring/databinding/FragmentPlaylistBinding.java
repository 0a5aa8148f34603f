/*
 * Binds the fragment_playlist layout: a CoordinatorLayout root with a title, a close image, a
 * divider, and two RecyclerViews for categories and tracks. Either inflate overload produces the
 * tree from the layout resource and passes it to bind. bind finds all five children by id and
 * returns a binding with final references, or throws on the first one that is absent.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

/**
 * ViewBinding implementation of layout fragment_playlist
 */
public final class FragmentPlaylistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final RecyclerView categoriesList;

  /**
   * Typed as plain View, so whatever widget carries the divider id is accepted without a narrower
   * type.
   */
  @NonNull
  public final View divider;

  /**
   * Bound from imgClose; titleText comes from title, and the two lists come from categories and
   * tracks.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView tracksList;

  private FragmentPlaylistBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull RecyclerView categoriesList, @NonNull View divider, @NonNull ImageView closeImage,
      @NonNull TextView titleText, @NonNull RecyclerView tracksList) {
    this.rootLayout = rootLayout;
    this.categoriesList = categoriesList;
    this.divider = divider;
    this.closeImage = closeImage;
    this.titleText = titleText;
    this.tracksList = tracksList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root gets no layout params from a
    // parent and is never added to one; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's root; a true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaylistBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.categories;
      RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tracks;
      RecyclerView tracksList = ViewBindings.findChildViewById(rootView, id);
      if (tracksList == null) {
        break missingId;
      }

      // The given root view must be a CoordinatorLayout, otherwise this cast throws
      // ClassCastException.
      return new FragmentPlaylistBinding((CoordinatorLayout) rootView, categoriesList, divider,
          closeImage, titleText, tracksList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
