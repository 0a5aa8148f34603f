/*
 * Binds the online/offline indicator layout, a LinearLayout root holding a required state icon and
 * status text. inflate creates the layout unattached, optionally adds it to the parent, and passes
 * it to bind. bind resolves the icon and then the text, and throws naming whichever ID is missing
 * first. A returned binding always carries both children.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ViewOnlineOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from the ID state, so renaming that ID in the layout breaks bind at runtime, not at
   * compile time.
   */
  @NonNull
  public final AppCompatImageView stateIcon;

  /**
   * Resolved from the ID text; if this lookup fails but state succeeded, the error message names
   * text.
   */
  @NonNull
  public final TextView statusText;

  private ViewOnlineOfflineBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView stateIcon, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.stateIcon = stateIcon;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnlineOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the explicit addView requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_online_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnlineOfflineBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup below skips construction and reaches the error code with id still
    // set to the failing ID.
    missingId: {
      id = R.id.state;
      AppCompatImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ViewOnlineOfflineBinding((LinearLayout) rootView, stateIcon, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
