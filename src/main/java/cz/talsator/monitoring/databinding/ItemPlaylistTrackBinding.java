/*
 * Binds the item_playlist_track layout, exposing the name and order text views and the playButton
 * image view. inflate creates the tree and passes it to bind. bind looks up the three children in
 * order and builds the binding only when all are present; otherwise it throws, naming the first
 * missing ID.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemPlaylistTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView order;

  @NonNull
  public final ImageView playButton;

  private ItemPlaylistTrackBinding(@NonNull ConstraintLayout rootView, @NonNull TextView name,
      @NonNull TextView order, @NonNull ImageView playButton) {
    this.rootView = rootView;
    this.name = name;
    this.order = order;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand only when attachToParent is true. parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.item_playlist_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup. If name and order exist but playButton does not, the
      // block breaks with id set to playButton, and the message reports that resource.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.order;
      TextView order = ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      return new ItemPlaylistTrackBinding((ConstraintLayout) rootView, name, order, playButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
