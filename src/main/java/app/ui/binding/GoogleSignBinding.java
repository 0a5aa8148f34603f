/*
 * Binds a layout rooted at a ConstraintLayout and resolves four required children by id. The field
 * names do not match the declared types: imageView holds a Barrier, materialSpaceView a Group and
 * textView an ImageView, so go by the types. Both inflate overloads end in bind, which throws on
 * the first missing child instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.GoogleSignView;

public final class GoogleSignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier imageView;

  @NonNull
  public final Group materialSpaceView;

  @NonNull
  public final ImageView textView;

  @NonNull
  public final GoogleSignView textViewOne;

  private GoogleSignBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier imageView,
      @NonNull Group materialSpaceView, @NonNull ImageView textView,
      @NonNull GoogleSignView textViewOne) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.materialSpaceView = materialSpaceView;
    this.textView = textView;
    this.textViewOne = textViewOne;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleSignBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id at that step's value, and getResourceName below turns it into the
    // name used in the NullPointerException message.
    missingId: {
      id = 2131362017;
      Barrier imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362383;
      Group materialSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (materialSpaceView == null) {
        break missingId;
      }

      id = 2131362438;
      ImageView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362915;
      // If the view found under this id is not a GoogleSignView, the assignment fails with
      // ClassCastException instead of taking the null path.
      GoogleSignView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws after all four lookups
      // have passed.
      return new GoogleSignBinding((ConstraintLayout) rootView, imageView, materialSpaceView,
          textView, textViewOne);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GoogleSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. addView runs only when attachToParent is true, and it
    // needs a non-null parent.
    View root = inflater.inflate(2131558516, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
