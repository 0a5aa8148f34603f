/*
 * Binds the fragment_records layout, whose ConstraintLayout root holds a Barrier, a ComposeView
 * and an image button. inflate builds the tree and then calls bind, which resolves the three views
 * by id and fails on the first one that is absent.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class FragmentRecordsBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierToolbar;

  @NonNull
  public final ComposeView composeView;

  /**
   * Found under the img_more id, not under an id named more.
   */
  @NonNull
  public final AppCompatImageButton more;

  private FragmentRecordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierToolbar, @NonNull ComposeView composeView,
      @NonNull AppCompatImageButton more) {
    this.rootView = rootView;
    this.barrierToolbar = barrierToolbar;
    this.composeView = composeView;
    this.more = more;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching; without a parent the inflater has nothing to derive
   * the root's layout params from.
   */
  @NonNull
  public static FragmentRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, on a miss, the exception names the view that broke the
    // chain; the order is barrier_toolbar, compose_view, then img_more.
    missingId: {
      id = R.id.barrier_toolbar;
      Barrier barrierToolbar = ViewBindings.findChildViewById(rootView, id);
      if (barrierToolbar == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.img_more;
      AppCompatImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other type fails with ClassCastException.
      return new FragmentRecordsBinding((ConstraintLayout) rootView, barrierToolbar, composeView,
          more);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
