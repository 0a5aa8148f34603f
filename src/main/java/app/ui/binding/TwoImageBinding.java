/*
 * Binds a layout rooted at a ConstraintLayout with two required AppCompatImageViews. The root
 * field is the same object as getRoot. inflate builds the tree and bind resolves both images,
 * throwing with the missing resource name if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * The same instance that getRoot returns, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout root;

  private TwoImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView icon,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.icon = icon;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // CheckBoxRowBinding uses this same id for its divider. Here the lookup runs only under this
      // root and must find an AppCompatImageView, or the assignment throws ClassCastException.
      id = 2131361993;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      // If the first image is present and this one is not, the exception names resource
      // 2131362343.
      id = 2131362343;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is used directly rather than looked up. A root that is not a ConstraintLayout
      // fails this cast and the one in the constructor call.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new TwoImageBinding((ConstraintLayout) rootView, appCompatImageView, icon, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and that case needs a non-null
    // parent.
    View root = inflater.inflate(2131558745, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
