/*
 * Binds an IP camera list row: two icons, a camera name, an IP address text and a divider under a
 * ConstraintLayout root. Callers get a binding from inflate, which inflates item_ip_camera and
 * passes the result to bind, or from bind on an existing view. Either way, every field is non-null
 * or an exception is thrown.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemIpCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final AppCompatImageView cameraIcon;

  @NonNull
  public final MaterialTextView cameraNameText;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView ipAddressText;

  private ItemIpCameraBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView arrowIcon, @NonNull AppCompatImageView cameraIcon,
      @NonNull MaterialTextView cameraNameText, @NonNull View divider,
      @NonNull MaterialTextView ipAddressText) {
    this.rootLayout = rootLayout;
    this.arrowIcon = arrowIcon;
    this.cameraIcon = cameraIcon;
    this.cameraNameText = cameraNameText;
    this.divider = divider;
    this.ipAddressText = ipAddressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemIpCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the parent's layout params still apply, then added
    // explicitly; a null parent with attachToParent true cannot be added to.
    View root = inflater.inflate(R.layout.item_ip_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIpCameraBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, in the order arrow, camera_icon, camera_name, divider,
    // ip_address, and id keeps that id for the message after the block.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.camera_icon;
      AppCompatImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.camera_name;
      MaterialTextView cameraNameText = ViewBindings.findChildViewById(rootView, id);
      if (cameraNameText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ip_address;
      MaterialTextView ipAddressText = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressText == null) {
        break missingId;
      }

      return new ItemIpCameraBinding((ConstraintLayout) rootView, arrowIcon, cameraIcon,
          cameraNameText, divider, ipAddressText);
    }
    // Maps the failing id to its resource name; an id unknown to these resources would make
    // getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
