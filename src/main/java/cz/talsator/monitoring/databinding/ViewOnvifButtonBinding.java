/*
 * Binds the ONVIF button layout, whose ConstraintLayout root contains a required background view,
 * an image and a text label. inflate creates the views unattached and delegates to bind. bind
 * looks up background, image and text in that order and throws at the first one missing. The
 * container field is not looked up; it is the root itself, so container and getRoot refer to the
 * same view.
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

public final class ViewOnvifButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget with the ID background satisfies the lookup.
   */
  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Same object as rootView; code that changes container changes the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView label;

  private ViewOnvifButtonBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull AppCompatImageView image, @NonNull ConstraintLayout container,
      @NonNull TextView label) {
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
  public static ViewOnvifButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is the separate addView below and
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.view_onvif_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnvifButtonBinding bind(@NonNull View rootView) {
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

      // A cast, not a lookup, so it cannot trigger the break; a root that is not a
      // ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The label comes from the ID text, which differs from the field name.
      id = R.id.text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ViewOnvifButtonBinding((ConstraintLayout) rootView, background, image, container,
          label);
    }
    // Names the ID that was being resolved when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
