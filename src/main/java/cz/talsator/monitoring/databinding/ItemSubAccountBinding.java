/*
 * Binds the item_sub_account layout, exposing delete and invite image buttons, a divider view, a
 * status icon, and the email and status text views. inflate builds the tree and delegates to bind,
 * which looks up the six children in a fixed order. It builds the binding only when every one is
 * present. A missing child ends binding with a NullPointerException naming its ID, so a returned
 * instance never holds a null reference.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemSubAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton delete;

  @NonNull
  public final View divider;

  /**
   * Bound from the layout ID is_invited, not from an ID matching the field name. Keep the two in
   * step when renaming either.
   */
  @NonNull
  public final AppCompatImageButton isInvited;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final MaterialTextView userEmail;

  @NonNull
  public final MaterialTextView userStatus;

  private ItemSubAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton delete, @NonNull View divider,
      @NonNull AppCompatImageButton isInvited, @NonNull AppCompatImageView statusIcon,
      @NonNull MaterialTextView userEmail, @NonNull MaterialTextView userStatus) {
    this.rootView = rootView;
    this.delete = delete;
    this.divider = divider;
    this.isInvited = isInvited;
    this.statusIcon = statusIcon;
    this.userEmail = userEmail;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached manually only when requested. parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_sub_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubAccountBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below. id always holds the
    // ID of the lookup that failed.
    missingId: {
      id = R.id.delete;
      AppCompatImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as a plain View, so a view of any class with this ID satisfies the
      // lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.is_invited;
      AppCompatImageButton isInvited = ViewBindings.findChildViewById(rootView, id);
      if (isInvited == null) {
        break missingId;
      }

      id = R.id.status_icon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.user_email;
      MaterialTextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_status;
      MaterialTextView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Otherwise ClassCastException is thrown, even
      // though all lookups succeeded.
      return new ItemSubAccountBinding((ConstraintLayout) rootView, delete, divider, isInvited,
          statusIcon, userEmail, userStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
