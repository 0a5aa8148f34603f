/*
 * Wraps an inflated banner layout whose root is a ConstraintLayout and exposes the caret image,
 * icon image and title text as typed fields. The static inflate builds the view tree and hands it
 * to bind. Bind looks up each child by ID and returns a binding only when every one is present;
 * otherwise it throws, naming the first ID it could not find. The fields are final, so a binding
 * keeps pointing at the same views for its whole life.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class BannerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView caret;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final MaterialTextView title;

  private BannerViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView caret,
      @NonNull AppCompatImageView icon, @NonNull ConstraintLayout root,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.caret = caret;
    this.icon = icon;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent here, so callers always pass one. If attachToParent is
   * true, parent must not be null, or the addView call fails.
   */
  @NonNull
  public static BannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Id is set before each lookup, so after a break it still names the view that was missing. For
    // example, if caret is found but icon is not, the exception message ends with the resource
    // name of R.id.icon.
    missingId: {
      id = R.id.caret;
      AppCompatImageView caret = ViewBindings.findChildViewById(rootView, id);
      if (caret == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BannerViewBinding((ConstraintLayout) rootView, caret, icon, root, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
