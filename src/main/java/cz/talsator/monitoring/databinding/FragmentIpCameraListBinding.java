/*
 * Binds the fragment_ip_camera_list layout to five typed fields: an add button, a RecyclerView,
 * two text views and a plain divider view. Both entry paths end in bind, which resolves every view
 * before the private constructor runs, so a returned binding never holds a null field. A missing
 * view instead raises an exception carrying that view's resource name.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentIpCameraListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is set from the view passed to bind after a cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addCamera;

  @NonNull
  public final RecyclerView cameraList;

  @NonNull
  public final MaterialTextView camerasCount;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView labelListOfIpCameras;

  private FragmentIpCameraListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addCamera, @NonNull RecyclerView cameraList,
      @NonNull MaterialTextView camerasCount, @NonNull View divider,
      @NonNull MaterialTextView labelListOfIpCameras) {
    this.rootView = rootView;
    this.addCamera = addCamera;
    this.cameraList = cameraList;
    this.camerasCount = camerasCount;
    this.divider = divider;
    this.labelListOfIpCameras = labelListOfIpCameras;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIpCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view the layout root instead of
    // parent, while parent still shapes its layout params. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ip_camera_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIpCameraListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Suppose add_camera and camera_list are found but cameras_count is not. The break leaves id
    // at R.id.cameras_count, the two found views are discarded, and the code below throws with
    // that name.
    missingId: {
      id = R.id.add_camera;
      MaterialButton addCamera = ViewBindings.findChildViewById(rootView, id);
      if (addCamera == null) {
        break missingId;
      }

      id = R.id.camera_list;
      RecyclerView cameraList = ViewBindings.findChildViewById(rootView, id);
      if (cameraList == null) {
        break missingId;
      }

      id = R.id.cameras_count;
      MaterialTextView camerasCount = ViewBindings.findChildViewById(rootView, id);
      if (camerasCount == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_list_of_ip_cameras;
      MaterialTextView labelListOfIpCameras = ViewBindings.findChildViewById(rootView, id);
      if (labelListOfIpCameras == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires a ConstraintLayout root.
      return new FragmentIpCameraListBinding((ConstraintLayout) rootView, addCamera, cameraList,
          camerasCount, divider, labelListOfIpCameras);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
