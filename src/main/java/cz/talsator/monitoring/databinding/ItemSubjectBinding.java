/*
 * Binds the item_subject layout: delete and edit buttons, a divider, a selection radio button, an
 * icon, a status icon, and the name and used-by text views. inflate creates the tree and passes it
 * to bind, which resolves the eight children in a fixed order. It builds the binding only when all
 * are found. The first missing child stops binding with a NullPointerException naming its ID, so
 * callers get either a fully populated instance or none.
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

public final class ItemSubjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton delete;

  /**
   * Declared as a plain View, so the lookup in bind accepts a view of any type that carries the
   * divider ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton edit;

  @NonNull
  public final RadioButton selectRadio;

  @NonNull
  public final AppCompatImageView subjectIcon;

  @NonNull
  public final MaterialTextView subjectName;

  @NonNull
  public final AppCompatImageView subjectStatus;

  @NonNull
  public final MaterialTextView usedBy;

  private ItemSubjectBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageButton delete,
      @NonNull View divider, @NonNull AppCompatImageButton edit, @NonNull RadioButton selectRadio,
      @NonNull AppCompatImageView subjectIcon, @NonNull MaterialTextView subjectName,
      @NonNull AppCompatImageView subjectStatus, @NonNull MaterialTextView usedBy) {
    this.rootView = rootView;
    this.delete = delete;
    this.divider = divider;
    this.edit = edit;
    this.selectRadio = selectRadio;
    this.subjectIcon = subjectIcon;
    this.subjectName = subjectName;
    this.subjectStatus = subjectStatus;
    this.usedBy = usedBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent's layout params apply, then attached only if asked. parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.item_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubjectBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a break jumps to the throw and skips construction. id is assigned before each
    // lookup, so it names the failed one. For example, if delete, divider and edit are found but
    // select_radio is missing, id is left at select_radio.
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

      id = R.id.subject_status;
      AppCompatImageView subjectStatus = ViewBindings.findChildViewById(rootView, id);
      if (subjectStatus == null) {
        break missingId;
      }

      id = R.id.used_by;
      MaterialTextView usedBy = ViewBindings.findChildViewById(rootView, id);
      if (usedBy == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root cast requires a ConstraintLayout.
      return new ItemSubjectBinding((ConstraintLayout) rootView, delete, divider, edit, selectRadio,
          subjectIcon, subjectName, subjectStatus, usedBy);
    }
    // getResourceName maps the numeric ID back to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
