/*
 * Gives typed access to a form layout built on a ConstraintLayout root, with two text input
 * layouts, an edit text, a dropdown, two buttons, an icon, a ConstraintLayout Group and two text
 * views. inflate creates the layout and hands its root to bind. bind looks up all ten children by
 * id in a fixed order. A binding exists only if every one of them is found; otherwise bind throws,
 * naming the first missing id.
 */
package app.ui.binding;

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

public final class DropdownInputFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * A ConstraintLayout helper rather than a visible widget, yet it is still required, so a layout
   * without it fails to bind.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final TextInputLayout secondaryInputLayout;

  /**
   * Typed as MaterialAutoCompleteTextView. The view with this id must be that type or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView dropdown;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * The parameter order matches the order in which bind resolves the views, not the order of the
   * field declarations. Only bind calls this constructor.
   */
  private DropdownInputFormBinding(@NonNull ConstraintLayout root, @NonNull TextInputEditText editText,
      @NonNull TextInputLayout inputLayout, @NonNull MaterialButton actionButton, @NonNull Group group,
      @NonNull AppCompatImageView iconImage, @NonNull TextInputLayout secondaryInputLayout,
      @NonNull MaterialAutoCompleteTextView dropdown, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull MaterialButton secondaryButton) {
    this.root = root;
    this.editText = editText;
    this.inputLayout = inputLayout;
    this.actionButton = actionButton;
    this.group = group;
    this.iconImage = iconImage;
    this.secondaryInputLayout = secondaryInputLayout;
    this.dropdown = dropdown;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DropdownInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the call returns this layout's own root. When a parent
    // is given, its layout params still apply. Attaching happens separately below, and it needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(2131558536, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownInputFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = 2131362081;
      // The lookups run in a fixed order, and the first one that returns null ends the block. For
      // example, if editText and inputLayout are found but actionButton is missing, id is left at
      // 2131362215 and the error reports that name.
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = 2131362082;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131362215;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362390;
      // A Group carries its own id in the layout, so it is found and null-checked the same way as
      // the other children.
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362422;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362551;
      TextInputLayout secondaryInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondaryInputLayout == null) {
        break missingId;
      }

      id = 2131362552;
      // The lookup is generic, so the view is cast to the declared type on assignment. A view of
      // another class under this id throws ClassCastException instead of breaking out of the
      // block.
      MaterialAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      id = 2131362985;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363051;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363135;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // This line is reached only with all ten references non-null. The cast of the root throws
      // ClassCastException if it is not a ConstraintLayout.
      return new DropdownInputFormBinding((ConstraintLayout) rootView, editText, inputLayout, actionButton,
          group, iconImage, secondaryInputLayout, dropdown, titleText, subtitleText,
          secondaryButton);
    }
    // The message uses the resource name, not the raw number. getResourceName throws
    // Resources.NotFoundException if the id does not belong to any resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
