/*
 * Binds the billing reload section: a Group, an icon, a ConstraintLayout named reload, a reload
 * message and a text view. bind finds the five children under the given root in order and throws
 * with the name of the first missing id. The binding stores the references unchanged and keeps no
 * other state.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class MergeBillingReloadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * A ConstraintLayout Group draws nothing itself but is required like any visible view, so a
   * layout without group_reload fails in bind.
   */
  @NonNull
  public final Group groupReload;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ConstraintLayout reload;

  @NonNull
  public final MaterialTextView reloadMessage;

  @NonNull
  public final MaterialTextView text;

  private MergeBillingReloadBinding(@NonNull View rootView, @NonNull Group groupReload,
      @NonNull AppCompatImageView icon, @NonNull ConstraintLayout reload,
      @NonNull MaterialTextView reloadMessage, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.groupReload = groupReload;
    this.icon = icon;
    this.reload = reload;
    this.reloadMessage = reloadMessage;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeBillingReloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_reload;
      Group groupReload = ViewBindings.findChildViewById(rootView, id);
      if (groupReload == null) {
        break missingId;
      }

      // These are the same icon and text ids the billing-items binding uses, so under a shared
      // root these lookups return whichever match comes first.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.reload;
      ConstraintLayout reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      id = R.id.reload_message;
      MaterialTextView reloadMessage = ViewBindings.findChildViewById(rootView, id);
      if (reloadMessage == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new MergeBillingReloadBinding(rootView, groupReload, icon, reload, reloadMessage,
          text);
    }
    // Reached only by a break from the block above; the success path never calls getResources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
