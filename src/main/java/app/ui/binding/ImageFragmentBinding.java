/*
 * Holds the views of the image_fragment layout, an image view and a fragment container inside a
 * ConstraintLayout root. Either inflate overload inflates the layout and passes the root to bind.
 * bind looks up both children by ID and throws on the first missing one, then stores the root
 * twice, as rootView and as containerLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.R;

public final class ImageFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * This is the root itself, not a child: bind stores the same object here and in rootView, so
   * containerLayout and getRoot() are identical.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  private ImageFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.fragmentContainer = fragmentContainer;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the XML are not applied until a
    // container gives it layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps inflate's return value as the new root,
    // which bind needs.
    View root = inflater.inflate(R.layout.image_fragment, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The image view is looked up first, so if both children are missing the error names
      // imageView.
      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Reuses the root instead of searching, so this step cannot fail and leaves id unchanged; a
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new ImageFragmentBinding((ConstraintLayout) rootView, imageView, fragmentContainer,
          containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
