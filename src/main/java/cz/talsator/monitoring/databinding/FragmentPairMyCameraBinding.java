/*
 * Holds typed references to the views of the fragment_pair_my_camera layout: a ConstraintLayout
 * root with two MaterialTextView title and subtitle pairs and two IconOptionWithArrowView options.
 * inflate builds the view tree from the layout resource and hands its root to bind. bind looks up
 * every required child by id and returns a binding whose references never change, or throws if any
 * child is absent. Callers use the views through the public final fields and the root through
 * getRoot.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.IconOptionWithArrowView;

/**
 * ViewBinding implementation of layout fragment_pair_my_camera
 */
public final class FragmentPairMyCameraBinding implements ViewBinding {
  /**
   * The inflated root view itself, not a child; bind gets it by casting rootView rather than by an
   * id lookup.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Bound from info_camera_subtitle, not from an id matching the field name; cameraTitle likewise
   * comes from info_camera_title.
   */
  @NonNull
  public final MaterialTextView cameraSubtitle;

  @NonNull
  public final MaterialTextView cameraTitle;

  @NonNull
  public final IconOptionWithArrowView ipCameras;

  @NonNull
  public final IconOptionWithArrowView otherCameras;

  @NonNull
  public final MaterialTextView pairSubtitle;

  @NonNull
  public final MaterialTextView pairTitle;

  private FragmentPairMyCameraBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialTextView cameraSubtitle, @NonNull MaterialTextView cameraTitle,
      @NonNull IconOptionWithArrowView ipCameras, @NonNull IconOptionWithArrowView otherCameras,
      @NonNull MaterialTextView pairSubtitle, @NonNull MaterialTextView pairTitle) {
    this.rootLayout = rootLayout;
    this.cameraSubtitle = cameraSubtitle;
    this.cameraTitle = cameraTitle;
    this.ipCameras = ipCameras;
    this.otherCameras = otherCameras;
    this.pairSubtitle = pairSubtitle;
    this.pairTitle = pairTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPairMyCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the inflater build layout params from
    // parent without adding the view, so the call returns the layout's own root for bind. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_pair_my_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairMyCameraBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    // The ids are checked in this fixed order and id keeps the last one tried; if ip_cameras and
    // pair_title were both missing, the message would name ip_cameras and later views would not be
    // looked up.
    missingId: {
      id = R.id.info_camera_subtitle;
      MaterialTextView cameraSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cameraSubtitle == null) {
        break missingId;
      }

      id = R.id.info_camera_title;
      MaterialTextView cameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (cameraTitle == null) {
        break missingId;
      }

      id = R.id.ip_cameras;
      IconOptionWithArrowView ipCameras = ViewBindings.findChildViewById(rootView, id);
      if (ipCameras == null) {
        break missingId;
      }

      id = R.id.other_cameras;
      IconOptionWithArrowView otherCameras = ViewBindings.findChildViewById(rootView, id);
      if (otherCameras == null) {
        break missingId;
      }

      id = R.id.pair_subtitle;
      MaterialTextView pairSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pairSubtitle == null) {
        break missingId;
      }

      id = R.id.pair_title;
      MaterialTextView pairTitle = ViewBindings.findChildViewById(rootView, id);
      if (pairTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root view is not a ConstraintLayout.
      return new FragmentPairMyCameraBinding((ConstraintLayout) rootView, cameraSubtitle,
          cameraTitle, ipCameras, otherCameras, pairSubtitle, pairTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
