/*
 * Binds a zoom-controls layout made of two image views and a text view, found by ID under the
 * given root. Unlike the ConstraintLayout and LinearLayout bindings, this one keeps the root as a
 * plain View and never casts it. Any view type can therefore serve as the root, as long as it
 * contains the three children.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class MergeMasterZoomControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView zoomIn;

  @NonNull
  public final AppCompatImageView zoomOut;

  @NonNull
  public final MaterialTextView zoomText;

  private MergeMasterZoomControlsBinding(@NonNull View rootView,
      @NonNull AppCompatImageView zoomIn, @NonNull AppCompatImageView zoomOut,
      @NonNull MaterialTextView zoomText) {
    this.rootView = rootView;
    this.zoomIn = zoomIn;
    this.zoomOut = zoomOut;
    this.zoomText = zoomText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Checks the children in the order zoom_in, zoom_out, zoom_text; if both zoom_in and zoom_text
   * are missing, only zoom_in is reported.
   */
  @NonNull
  public static MergeMasterZoomControlsBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID below.
    int id;
    missingId: {
      id = R.id.zoom_in;
      AppCompatImageView zoomIn = ViewBindings.findChildViewById(rootView, id);
      if (zoomIn == null) {
        break missingId;
      }

      id = R.id.zoom_out;
      AppCompatImageView zoomOut = ViewBindings.findChildViewById(rootView, id);
      if (zoomOut == null) {
        break missingId;
      }

      id = R.id.zoom_text;
      MaterialTextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      // The root is stored without a cast, so getRoot returns exactly the view passed in.
      return new MergeMasterZoomControlsBinding(rootView, zoomIn, zoomOut, zoomText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
