/*
 * Binds a layout whose FrameLayout root holds a SnapshotSurfaceViewRenderer. viewSnapshot is the
 * root itself, so surfaceView is the only child looked up, and viewSnapshot and getRoot return the
 * same object. inflate hands the tree to bind, which throws if the renderer is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.SnapshotSurfaceViewRenderer;

public final class SnapshotViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SnapshotSurfaceViewRenderer surfaceView;

  @NonNull
  public final FrameLayout viewSnapshot;

  private SnapshotViewBinding(@NonNull FrameLayout rootView,
      @NonNull SnapshotSurfaceViewRenderer surfaceView, @NonNull FrameLayout viewSnapshot) {
    this.rootView = rootView;
    this.surfaceView = surfaceView;
    this.viewSnapshot = viewSnapshot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path can only ever report id 2131362994.
    missingId: {
      id = 2131362994;
      SnapshotSurfaceViewRenderer surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // Taken by cast because the child lookup searches beneath the root. A root that is not a
      // FrameLayout fails here with ClassCastException.
      FrameLayout viewSnapshot = (FrameLayout) rootView;

      return new SnapshotViewBinding((FrameLayout) rootView, surfaceView, viewSnapshot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SnapshotViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params. attachToParent set
    // to true requires a non-null parent for addView.
    View root = inflater.inflate(2131558739, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
