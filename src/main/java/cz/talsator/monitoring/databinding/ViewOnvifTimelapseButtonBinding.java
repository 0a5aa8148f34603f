/*
 * Binds the ONVIF timelapse button layout, a ConstraintLayout root holding an image, a recording
 * indicator, a recording time text and a label. inflate creates the layout unattached, optionally
 * adds it to the parent, and hands it to bind. bind looks up image, recordingIndicator,
 * recordingTime and text in that order and throws at the first one absent. container is the root
 * cast directly, so it matches getRoot. Only a complete set of views yields a binding.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ViewOnvifTimelapseButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Typed as plain ImageView, unlike image, so the layout may use any ImageView subclass for this
   * ID.
   */
  @NonNull
  public final ImageView recordingIndicator;

  /**
   * Resolved from the ID recordingTime; it is distinct from label, which comes from the ID text.
   */
  @NonNull
  public final TextView recordingTime;

  /**
   * The root view itself, not a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView label;

  private ViewOnvifTimelapseButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView image, @NonNull ImageView recordingIndicator,
      @NonNull TextView recordingTime, @NonNull ConstraintLayout container,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.recordingIndicator = recordingIndicator;
    this.recordingTime = recordingTime;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnvifTimelapseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; when attachToParent is true it must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.view_onvif_timelapse_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnvifTimelapseButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The lookup order sets which ID is reported: if recordingIndicator and text are both
      // missing, the error names recordingIndicator.
      id = R.id.recordingIndicator;
      ImageView recordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicator == null) {
        break missingId;
      }

      id = R.id.recordingTime;
      TextView recordingTime = ViewBindings.findChildViewById(rootView, id);
      if (recordingTime == null) {
        break missingId;
      }

      // This cast happens only after the first three lookups succeed, so a missing child is
      // reported before a wrong root type would raise ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ViewOnvifTimelapseButtonBinding((ConstraintLayout) rootView, image,
          recordingIndicator, recordingTime, container, label);
    }
    // The message carries the full resource name of the first ID that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
