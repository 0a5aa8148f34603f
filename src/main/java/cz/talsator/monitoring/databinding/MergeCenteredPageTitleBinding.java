/*
 * Binds a centered page title: a toolbar Group, background views for the status bar and toolbar,
 * and the title text. bind looks up the four under the given root in that order and throws naming
 * the first one that is absent. The binding keeps no state beyond the references.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class MergeCenteredPageTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Group groupToolbar;

  /**
   * Typed as a plain View, so any widget class under status_bar_bg passes the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View statusBarBg;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final View toolbarBg;

  private MergeCenteredPageTitleBinding(@NonNull View rootView, @NonNull Group groupToolbar,
      @NonNull View statusBarBg, @NonNull MaterialTextView title, @NonNull View toolbarBg) {
    this.rootView = rootView;
    this.groupToolbar = groupToolbar;
    this.statusBarBg = statusBarBg;
    this.title = title;
    this.toolbarBg = toolbarBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeCenteredPageTitleBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the throw after the block reports the last id tried,
    // which is the missing one.
    missingId: {
      id = R.id.group_toolbar;
      Group groupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupToolbar == null) {
        break missingId;
      }

      id = R.id.status_bar_bg;
      View statusBarBg = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBg == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_bg;
      View toolbarBg = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBg == null) {
        break missingId;
      }

      // The root is passed without a cast, so bind accepts any container whose descendants hold
      // all four ids.
      return new MergeCenteredPageTitleBinding(rootView, groupToolbar, statusBarBg, title,
          toolbarBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
