/*
 * Binds the other-cameras layout's ConstraintLayout root and ten required children to final typed
 * fields; the children include an autocomplete field, text inputs, a Group and two
 * MaterialButtons. inflate inflates R.layout.fragment_other_cameras, optionally attaches the root
 * to parent, then calls bind. bind searches for the children in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Only a fully resolved set reaches the
 * private constructor, so every field of a returned instance is non-null.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentOtherCamerasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextInputEditText cameraTypeInput;

  @NonNull
  public final TextInputLayout cameraTypeInputLayout;

  @NonNull
  public final MaterialButton done;

  /**
   * A Group is itself a view found by id, but its visibility setting is applied to the views it
   * references in the layout.
   */
  @NonNull
  public final Group groupVerifySupport;

  @NonNull
  public final AppCompatImageView icCamera;

  @NonNull
  public final TextInputLayout manufacturerInputLayout;

  /**
   * Held as MaterialAutoCompleteTextView, so the view under manufacturers_autocomplete must be
   * that class or a subclass, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView manufacturersAutocomplete;

  @NonNull
  public final MaterialTextView subtitleCheckCameraSupport;

  @NonNull
  public final MaterialTextView titleCheckCameraSupport;

  @NonNull
  public final MaterialButton verify;

  private FragmentOtherCamerasBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText cameraTypeInput,
      @NonNull TextInputLayout cameraTypeInputLayout, @NonNull MaterialButton done,
      @NonNull Group groupVerifySupport, @NonNull AppCompatImageView icCamera,
      @NonNull TextInputLayout manufacturerInputLayout,
      @NonNull MaterialAutoCompleteTextView manufacturersAutocomplete,
      @NonNull MaterialTextView subtitleCheckCameraSupport,
      @NonNull MaterialTextView titleCheckCameraSupport, @NonNull MaterialButton verify) {
    this.root = rootView;
    this.cameraTypeInput = cameraTypeInput;
    this.cameraTypeInputLayout = cameraTypeInputLayout;
    this.done = done;
    this.groupVerifySupport = groupVerifySupport;
    this.icCamera = icCamera;
    this.manufacturerInputLayout = manufacturerInputLayout;
    this.manufacturersAutocomplete = manufacturersAutocomplete;
    this.subtitleCheckCameraSupport = subtitleCheckCameraSupport;
    this.titleCheckCameraSupport = titleCheckCameraSupport;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; the root
   * is inflated detached, so parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentOtherCamerasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_other_cameras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherCamerasBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The order here decides which id the error names: if done and verify were both missing, only
    // done would be reported, because the search stops at the first null.
    missingId: {
      id = R.id.camera_type_input;
      TextInputEditText cameraTypeInput = ViewBindings.findChildViewById(rootView, id);
      if (cameraTypeInput == null) {
        break missingId;
      }

      id = R.id.camera_type_input_layout;
      TextInputLayout cameraTypeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraTypeInputLayout == null) {
        break missingId;
      }

      id = R.id.done;
      MaterialButton done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.group_verify_support;
      Group groupVerifySupport = ViewBindings.findChildViewById(rootView, id);
      if (groupVerifySupport == null) {
        break missingId;
      }

      id = R.id.ic_camera;
      AppCompatImageView icCamera = ViewBindings.findChildViewById(rootView, id);
      if (icCamera == null) {
        break missingId;
      }

      id = R.id.manufacturer_input_layout;
      TextInputLayout manufacturerInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (manufacturerInputLayout == null) {
        break missingId;
      }

      id = R.id.manufacturers_autocomplete;
      // findChildViewById returns null rather than throwing when nothing matches, and each break
      // relies on that.
      MaterialAutoCompleteTextView manufacturersAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (manufacturersAutocomplete == null) {
        break missingId;
      }

      id = R.id.subtitle_check_camera_support;
      MaterialTextView subtitleCheckCameraSupport = ViewBindings.findChildViewById(rootView, id);
      if (subtitleCheckCameraSupport == null) {
        break missingId;
      }

      id = R.id.title_check_camera_support;
      MaterialTextView titleCheckCameraSupport = ViewBindings.findChildViewById(rootView, id);
      if (titleCheckCameraSupport == null) {
        break missingId;
      }

      id = R.id.verify;
      MaterialButton verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the root element to be a
      // ConstraintLayout.
      return new FragmentOtherCamerasBinding((ConstraintLayout) rootView, cameraTypeInput,
          cameraTypeInputLayout, done, groupVerifySupport, icCamera, manufacturerInputLayout,
          manufacturersAutocomplete, subtitleCheckCameraSupport, titleCheckCameraSupport, verify);
    }
    // Yields a name of the form package:id/entry, for example ending in id/camera_type_input when
    // that was the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
