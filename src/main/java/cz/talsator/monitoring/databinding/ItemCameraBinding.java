/*
 * Looks up the seven child views of the camera item layout by id and keeps them in public final
 * fields next to the ConstraintLayout root. inflate creates the layout and passes it to bind. bind
 * checks each id in a fixed order and either builds the binding once every view is present or
 * throws with the name of the first id it could not find. Instances share nothing, and each
 * binding holds the views of exactly one item.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton delete;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton edit;

  @NonNull
  public final MaterialTextView ipAddress;

  @NonNull
  public final RadioButton selectRadio;

  @NonNull
  public final AppCompatImageView subjectIcon;

  @NonNull
  public final MaterialTextView subjectName;

  private ItemCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton delete, @NonNull View divider,
      @NonNull AppCompatImageButton edit, @NonNull MaterialTextView ipAddress,
      @NonNull RadioButton selectRadio, @NonNull AppCompatImageView subjectIcon,
      @NonNull MaterialTextView subjectName) {
    this.rootView = rootView;
    this.delete = delete;
    this.divider = divider;
    this.edit = edit;
    this.ipAddress = ipAddress;
    this.selectRadio = selectRadio;
    this.subjectIcon = subjectIcon;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the item itself with layout parameters taken
    // from the parent. Attaching is left to the flag below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it still holds the failing id. For example,
    // if delete and divider are found but edit is not, the message names R.id.edit.
    missingId: {
      id = R.id.delete;
      AppCompatImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatImageButton edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.ip_address;
      MaterialTextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.select_radio;
      RadioButton selectRadio = ViewBindings.findChildViewById(rootView, id);
      if (selectRadio == null) {
        break missingId;
      }

      id = R.id.subject_icon;
      AppCompatImageView subjectIcon = ViewBindings.findChildViewById(rootView, id);
      if (subjectIcon == null) {
        break missingId;
      }

      id = R.id.subject_name;
      MaterialTextView subjectName = ViewBindings.findChildViewById(rootView, id);
      if (subjectName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast assumes the root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ItemCameraBinding((ConstraintLayout) rootView, delete, divider, edit, ipAddress,
          selectRadio, subjectIcon, subjectName);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
