/*
 * Binds the item_noise_dot layout, whose only required child is the image view with ID imgDot,
 * exposed as dotImage. inflate builds the tree and hands it to bind, and bind throws a
 * NullPointerException naming imgDot if that child is absent.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemNoiseDotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dotImage;

  private ItemNoiseDotBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dotImage) {
    this.rootView = rootView;
    this.dotImage = dotImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoiseDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that layout params from parent apply, then attaches only when
    // requested. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_noise_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoiseDotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgDot;
      ImageView dotImage = ViewBindings.findChildViewById(rootView, id);
      if (dotImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree whose root is another type throws
      // ClassCastException.
      return new ItemNoiseDotBinding((ConstraintLayout) rootView, dotImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
