/*
 * Binds the device-selection layout: a ConstraintLayout root holding a close image, a RecyclerView
 * device list, a divider, a guideline, a start button and a title. The inflate overloads create
 * the tree and delegate to bind, which finds all six children in a fixed order and builds the
 * binding only when every one of them is present. Callers show the screen through getRoot and use
 * the public fields for listeners, the list adapter and text.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * A view binding class for the layout 'res/layout/activity_select_free_devices.xml'.
 */
public final class ActivitySelectFreeDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final Guideline guideline50;

  @NonNull
  public final MaterialButton start;

  @NonNull
  public final MaterialTextView titleView;

  private ActivitySelectFreeDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull RecyclerView deviceList,
      @NonNull MaterialDivider divider, @NonNull Guideline guideline50,
      @NonNull MaterialButton start, @NonNull MaterialTextView titleView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deviceList = deviceList;
    this.divider = divider;
    this.guideline50 = guideline50;
    this.start = start;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectFreeDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectFreeDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater size the root from the parent's
    // layout parameters. Whether the root is actually added is decided by the flag below, which
    // needs a non-null parent when it is true.
    View root = inflater.inflate(R.layout.activity_select_free_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectFreeDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order from close to title, and the first null leaves the block with id
    // still set to that view's id. For example, if device_list and title are both absent, the
    // search stops at device_list and the exception names only that view.
    missingId: {
      id = R.id.close;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline_50;
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.start;
      MaterialButton start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even when all six children were found.
      return new ActivitySelectFreeDevicesBinding((ConstraintLayout) rootView, closeButton,
          deviceList, divider, guideline50, start, titleView);
    }
    // getResourceName turns the numeric id back into its qualified resource name, so the failure
    // names the missing view instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
