/*
 * Holds typed references to the views of the fragment_devices layout, built either by inflating
 * that layout or by binding a root that was already inflated. inflate always produces the layout
 * root and hands it to bind. bind resolves seven required children by id and constructs the object
 * only when all of them exist; otherwise it throws, naming the first missing id. The object keeps
 * no other state, and its fields never change after bind returns, so callers read views through
 * the public fields and the root through getRoot.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addDevice;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final MaterialTextView devicesCount;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView infoLabel;

  @NonNull
  public final MaterialTextView labelListOfDevices;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addDevice, @NonNull RecyclerView deviceList,
      @NonNull MaterialTextView devicesCount, @NonNull View divider,
      @NonNull MaterialTextView infoLabel, @NonNull MaterialTextView labelListOfDevices,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.deviceList = deviceList;
    this.devicesCount = devicesCount;
    this.divider = divider;
    this.infoLabel = infoLabel;
    this.labelListOfDevices = labelListOfDevices;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root rather
    // than parent, while a non-null parent still supplies layout params for it; attaching is then
    // done by hand, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.add_device;
      MaterialButton addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.devices_count;
      MaterialTextView devicesCount = ViewBindings.findChildViewById(rootView, id);
      if (devicesCount == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.info_label;
      MaterialTextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = R.id.label_list_of_devices;
      MaterialTextView labelListOfDevices = ViewBindings.findChildViewById(rootView, id);
      if (labelListOfDevices == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all seven children have been found.
      return new FragmentDevicesBinding((ConstraintLayout) rootView, addDevice, deviceList,
          devicesCount, divider, infoLabel, labelListOfDevices, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
