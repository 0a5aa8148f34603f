/*
 * Binds a layout whose root is a ScrollView and resolves a TextView, a Group, an
 * AppCompatImageView and a MaterialTextView as required children. inflate builds the tree and
 * passes it to bind. bind either returns all four children plus the root or throws naming the
 * first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ScrollTextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final Group materialSpace;

  @NonNull
  public final AppCompatImageView textViewOne;

  @NonNull
  public final MaterialTextView textViewOnes;

  private ScrollTextBinding(@NonNull ScrollView rootView, @NonNull TextView label,
      @NonNull Group materialSpace, @NonNull AppCompatImageView textViewOne,
      @NonNull MaterialTextView textViewOnes) {
    this.rootView = rootView;
    this.label = label;
    this.materialSpace = materialSpace;
    this.textViewOne = textViewOne;
    this.textViewOnes = textViewOnes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    int id;
    // id follows the lookups in order, so a break from any step leaves the id of the view that was
    // missing.
    missingId: {
      id = 2131362110;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362375;
      Group materialSpace = ViewBindings.findChildViewById(rootView, id);
      if (materialSpace == null) {
        break missingId;
      }

      // For example, if label and materialSpace exist but this image view does not, id is
      // 2131362963 when the block exits and the message names that resource.
      id = 2131362963;
      AppCompatImageView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = 2131362964;
      MaterialTextView textViewOnes = ViewBindings.findChildViewById(rootView, id);
      if (textViewOnes == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails with ClassCastException here, after every child
      // lookup has passed.
      return new ScrollTextBinding((ScrollView) rootView, label, materialSpace, textViewOne,
          textViewOnes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params while inflating. Attaching happens afterwards when
    // asked, and needs a non-null parent.
    View root = inflater.inflate(2131558514, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
