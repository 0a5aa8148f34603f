/*
 * Binds a row whose root is a FrameLayout and looks up four required children by resource id: a
 * divider view, an inner FrameLayout, a MaterialCheckBox and a MaterialTextView. inflate builds
 * the tree and hands it to bind. bind either returns a binding with every view set or throws, so
 * no field is ever left null.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

public final class CheckBoxRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final MaterialCheckBox titleText;

  @NonNull
  public final MaterialTextView viewSnapshot;

  private CheckBoxRowBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout surfaceContainer, @NonNull MaterialCheckBox titleText,
      @NonNull MaterialTextView viewSnapshot) {
    this.rootView = rootView;
    this.divider = divider;
    this.surfaceContainer = surfaceContainer;
    this.titleText = titleText;
    this.viewSnapshot = viewSnapshot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. A failed lookup breaks out of this labeled block
    // with id still naming the absent view, which the error path below turns into a message.
    missingId: {
      id = 2131361993;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so only the first absent view is reported. For example,
      // if the divider is found but this child is missing, id stays 2131362141 and the exception
      // names that resource.
      id = 2131362141;
      FrameLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = 2131362246;
      MaterialCheckBox titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362247;
      MaterialTextView viewSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (viewSnapshot == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a FrameLayout, even
      // after every child lookup has succeeded.
      return new CheckBoxRowBinding((FrameLayout) rootView, divider, surfaceContainer, titleText,
          viewSnapshot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only on request, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(2131558744, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
