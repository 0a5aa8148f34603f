/*
 * Gives typed access to a FrameLayout-rooted layout containing a MasterSurfaceViewRenderer.
 * Inflate builds the tree and passes it to bind. Bind finds the renderer by id and reuses the root
 * itself as the layout field. The only lookup that can fail is the renderer's, and if it does the
 * thrown NullPointerException names that view's resource.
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

import cz.talsator.monitoring.ui.views.MasterSurfaceViewRenderer;

public final class SurfaceRendererBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MasterSurfaceViewRenderer renderer;

  /**
   * Refers to the same FrameLayout object that getRoot returns.
   */
  @NonNull
  public final FrameLayout layout;

  private SurfaceRendererBinding(@NonNull FrameLayout rootView,
      @NonNull MasterSurfaceViewRenderer renderer, @NonNull FrameLayout layout) {
    this.rootView = rootView;
    this.renderer = renderer;
    this.layout = layout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurfaceRendererBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; with attachToParent true a
    // null parent fails at addView.
    View root = inflater.inflate(2131558731, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurfaceRendererBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view is reported by its resource name.
    int id;
    missingId: {
      // This is the only lookup, so it is the only id the missing-view message can name.
      id = 2131362994;
      MasterSurfaceViewRenderer renderer = ViewBindings.findChildViewById(rootView, id);
      if (renderer == null) {
        break missingId;
      }

      // The layout field is the root itself, taken by cast instead of by lookup, so a root that is
      // not a FrameLayout throws ClassCastException here rather than reporting a missing view.
      FrameLayout layout = (FrameLayout) rootView;

      // The root is passed both as rootView and as layout, so the two fields refer to one object.
      return new SurfaceRendererBinding((FrameLayout) rootView, renderer, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
