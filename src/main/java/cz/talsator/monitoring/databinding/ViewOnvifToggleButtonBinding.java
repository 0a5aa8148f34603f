/*
 * Binds the ONVIF toggle button layout, whose ConstraintLayout root contains a required background
 * view, an image and a text label. inflate builds it unattached and calls bind. bind resolves
 * background, image and text in turn and throws naming the first that is missing. container is the
 * root cast directly, so it and getRoot are the same object.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ViewOnvifToggleButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Any View with the ID background passes, since the lookup is typed as plain View.
   */
  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Not a child lookup; bind assigns the cast root here, so changes to it affect the whole button.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView label;

  private ViewOnvifToggleButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull AppCompatImageView image,
      @NonNull ConstraintLayout container, @NonNull TextView label) {
    this.rootView = rootView;
    this.background = background;
    this.image = image;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnvifToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is the separate addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_onvif_toggle_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnvifToggleButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot break out of the block; a non-ConstraintLayout
      // root throws ClassCastException instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The label uses the ID text; a missing text view is reported only after background and
      // image were found.
      id = R.id.text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ViewOnvifToggleButtonBinding((ConstraintLayout) rootView, background, image,
          container, label);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
