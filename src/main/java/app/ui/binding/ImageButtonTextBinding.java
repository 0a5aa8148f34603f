/*
 * Binds a layout with an image button and a text label. bind resolves both by id, the image button
 * first, and builds the binding around the root cast to ConstraintLayout. inflate creates that
 * root detached, attaches it to parent if asked, and calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ImageButtonTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton imageButton;

  @NonNull
  public final MaterialTextView labelText;

  private ImageButtonTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton imageButton, @NonNull MaterialTextView labelText) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs; with true
    // the parent would be returned instead.
    View root = inflater.inflate(2131558747, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageButtonTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing image button stops the lookups at once, so the label is not searched for and the
      // exception names the button.
      id = 2131362058;
      AppCompatImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = 2131362914;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new ImageButtonTextBinding((ConstraintLayout) rootView, imageButton, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
