/*
 * Binds the device list item: a ConstraintLayout root with icons for delete, device status and
 * platform, three text views, a divider and a Group. inflate creates the item and passes it to
 * bind, which looks up the eight children by id in a fixed order. bind returns a binding only when
 * all eight are present. A failed lookup stops the search at once and raises an exception naming
 * that view's resource.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here delete is an AppCompatImageView, unlike the AppCompatImageButton with the same id in the
   * camera item. Code shared between the two items must not rely on button behaviour.
   */
  @NonNull
  public final AppCompatImageView delete;

  @NonNull
  public final AppCompatImageView deviceStatusIcon;

  @NonNull
  public final View divider;

  /**
   * As a ConstraintLayout Group, its visibility is passed on to the views it references in the
   * layout.
   */
  @NonNull
  public final Group groupForeignDevice;

  @NonNull
  public final MaterialTextView myCurrentDevice;

  @NonNull
  public final MaterialTextView phoneName;

  @NonNull
  public final MaterialTextView phoneType;

  @NonNull
  public final AppCompatImageView platformIcon;

  private ItemDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView delete, @NonNull AppCompatImageView deviceStatusIcon,
      @NonNull View divider, @NonNull Group groupForeignDevice,
      @NonNull MaterialTextView myCurrentDevice, @NonNull MaterialTextView phoneName,
      @NonNull MaterialTextView phoneType, @NonNull AppCompatImageView platformIcon) {
    this.rootView = rootView;
    this.delete = delete;
    this.deviceStatusIcon = deviceStatusIcon;
    this.divider = divider;
    this.groupForeignDevice = groupForeignDevice;
    this.myCurrentDevice = myCurrentDevice;
    this.phoneName = phoneName;
    this.phoneType = phoneType;
    this.platformIcon = platformIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the item root while still giving it the
    // parent's layout parameters.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup. If delete and device_status_icon are found but divider
    // is absent, the block exits with id equal to R.id.divider.
    missingId: {
      id = R.id.delete;
      AppCompatImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.device_status_icon;
      AppCompatImageView deviceStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_foreign_device;
      Group groupForeignDevice = ViewBindings.findChildViewById(rootView, id);
      if (groupForeignDevice == null) {
        break missingId;
      }

      id = R.id.my_current_device;
      MaterialTextView myCurrentDevice = ViewBindings.findChildViewById(rootView, id);
      if (myCurrentDevice == null) {
        break missingId;
      }

      id = R.id.phone_name;
      MaterialTextView phoneName = ViewBindings.findChildViewById(rootView, id);
      if (phoneName == null) {
        break missingId;
      }

      id = R.id.phone_type;
      MaterialTextView phoneType = ViewBindings.findChildViewById(rootView, id);
      if (phoneType == null) {
        break missingId;
      }

      id = R.id.platform_icon;
      AppCompatImageView platformIcon = ViewBindings.findChildViewById(rootView, id);
      if (platformIcon == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root must be a ConstraintLayout or the
      // cast throws.
      return new ItemDeviceBinding((ConstraintLayout) rootView, delete, deviceStatusIcon, divider,
          groupForeignDevice, myCurrentDevice, phoneName, phoneType, platformIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
