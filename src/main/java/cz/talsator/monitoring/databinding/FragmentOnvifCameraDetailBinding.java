/*
 * Binds the camera detail form layout to sixteen final typed fields: a ConstraintLayout holding
 * text inputs with their wrapping layouts, labels, a Group and a save button. inflate inflates
 * R.layout.fragment_onvif_camera_detail, optionally attaches it to parent, and hands the root to
 * bind. bind looks up each child by id in a fixed order, stops at the first missing one, and
 * throws a NullPointerException carrying its resource name. Only a complete set reaches the
 * private constructor. No other state is kept, and the fields never change after construction.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentOnvifCameraDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A ConstraintLayout Group is found by id like any other child, but changing its visibility
   * affects the views it references in the layout, not just the Group itself.
   */
  @NonNull
  public final Group groupInfoCredentials;

  @NonNull
  public final MaterialTextView infoOnvifAuthSubtitle;

  @NonNull
  public final MaterialTextView infoOnvifAuthTitle;

  /**
   * Each TextInputEditText field is paired with a TextInputLayout field whose id adds the _layout
   * suffix; both are bound separately, so text is read from the edit field while hint and error
   * display is a TextInputLayout feature.
   */
  @NonNull
  public final TextInputEditText inputCameraName;

  @NonNull
  public final TextInputLayout inputCameraNameLayout;

  @NonNull
  public final TextInputEditText inputIpAddress;

  @NonNull
  public final TextInputLayout inputIpAddressLayout;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputLayout inputPasswordLayout;

  /**
   * inputPort is a plain TextInputEditText, and nothing in this binding restricts it to numbers.
   */
  @NonNull
  public final TextInputEditText inputPort;

  @NonNull
  public final TextInputLayout inputPortLayout;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final TextInputLayout inputUsernameLayout;

  @NonNull
  public final MaterialTextView labelCameraAuthCredentials;

  @NonNull
  public final MaterialTextView labelCameraInfo;

  @NonNull
  public final MaterialButton saveChanges;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentOnvifCameraDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupInfoCredentials, @NonNull MaterialTextView infoOnvifAuthSubtitle,
      @NonNull MaterialTextView infoOnvifAuthTitle, @NonNull TextInputEditText inputCameraName,
      @NonNull TextInputLayout inputCameraNameLayout, @NonNull TextInputEditText inputIpAddress,
      @NonNull TextInputLayout inputIpAddressLayout, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputLayout inputPasswordLayout, @NonNull TextInputEditText inputPort,
      @NonNull TextInputLayout inputPortLayout, @NonNull TextInputEditText inputUsername,
      @NonNull TextInputLayout inputUsernameLayout,
      @NonNull MaterialTextView labelCameraAuthCredentials,
      @NonNull MaterialTextView labelCameraInfo, @NonNull MaterialButton saveChanges) {
    this.root = rootView;
    this.groupInfoCredentials = groupInfoCredentials;
    this.infoOnvifAuthSubtitle = infoOnvifAuthSubtitle;
    this.infoOnvifAuthTitle = infoOnvifAuthTitle;
    this.inputCameraName = inputCameraName;
    this.inputCameraNameLayout = inputCameraNameLayout;
    this.inputIpAddress = inputIpAddress;
    this.inputIpAddressLayout = inputIpAddressLayout;
    this.inputPassword = inputPassword;
    this.inputPasswordLayout = inputPasswordLayout;
    this.inputPort = inputPort;
    this.inputPortLayout = inputPortLayout;
    this.inputUsername = inputUsername;
    this.inputUsernameLayout = inputUsernameLayout;
    this.labelCameraAuthCredentials = labelCameraAuthCredentials;
    this.labelCameraInfo = labelCameraInfo;
    this.saveChanges = saveChanges;
  }

  /**
   * Returns the root that was given to bind; the children are reached through the public fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Only the three-argument form exists here; when attachToParent is true, a non-null parent is
   * required because addView is called on it.
   */
  @NonNull
  public static FragmentOnvifCameraDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater only uses parent for the root's
    // layout parameters and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_onvif_camera_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnvifCameraDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups follow the constructor's argument order; a layout lacking both input_port and
    // save_changes reports only input_port, since the first break ends the search.
    missingId: {
      id = R.id.group_info_credentials;
      Group groupInfoCredentials = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoCredentials == null) {
        break missingId;
      }

      id = R.id.info_onvif_auth_subtitle;
      MaterialTextView infoOnvifAuthSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (infoOnvifAuthSubtitle == null) {
        break missingId;
      }

      id = R.id.info_onvif_auth_title;
      MaterialTextView infoOnvifAuthTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoOnvifAuthTitle == null) {
        break missingId;
      }

      id = R.id.input_camera_name;
      // The type of the lookup comes from the variable, so a view of a different class under
      // input_camera_name throws ClassCastException here instead of reporting a missing id.
      TextInputEditText inputCameraName = ViewBindings.findChildViewById(rootView, id);
      if (inputCameraName == null) {
        break missingId;
      }

      id = R.id.input_camera_name_layout;
      TextInputLayout inputCameraNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputCameraNameLayout == null) {
        break missingId;
      }

      id = R.id.input_ip_address;
      TextInputEditText inputIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputIpAddress == null) {
        break missingId;
      }

      id = R.id.input_ip_address_layout;
      TextInputLayout inputIpAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputIpAddressLayout == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_password_layout;
      TextInputLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordLayout == null) {
        break missingId;
      }

      id = R.id.input_port;
      TextInputEditText inputPort = ViewBindings.findChildViewById(rootView, id);
      if (inputPort == null) {
        break missingId;
      }

      id = R.id.input_port_layout;
      TextInputLayout inputPortLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPortLayout == null) {
        break missingId;
      }

      id = R.id.input_username;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.input_username_layout;
      TextInputLayout inputUsernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputUsernameLayout == null) {
        break missingId;
      }

      id = R.id.label_camera_auth_credentials;
      MaterialTextView labelCameraAuthCredentials = ViewBindings.findChildViewById(rootView, id);
      if (labelCameraAuthCredentials == null) {
        break missingId;
      }

      id = R.id.label_camera_info;
      MaterialTextView labelCameraInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelCameraInfo == null) {
        break missingId;
      }

      id = R.id.save_changes;
      MaterialButton saveChanges = ViewBindings.findChildViewById(rootView, id);
      if (saveChanges == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null; the cast requires the root
      // element of the layout to be a ConstraintLayout.
      return new FragmentOnvifCameraDetailBinding((ConstraintLayout) rootView, groupInfoCredentials,
          infoOnvifAuthSubtitle, infoOnvifAuthTitle, inputCameraName, inputCameraNameLayout,
          inputIpAddress, inputIpAddressLayout, inputPassword, inputPasswordLayout, inputPort,
          inputPortLayout, inputUsername, inputUsernameLayout, labelCameraAuthCredentials,
          labelCameraInfo, saveChanges);
    }
    // Converts the numeric id to a package:id/entry name, for example ending in
    // id/input_password_layout when that view was the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it; a layout missing
    // a required id fails on every bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
