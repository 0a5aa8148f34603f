/*
 * Binds a ConstraintLayout-rooted layout made of a FrameLayout container, an ImageView, a
 * MaterialSwitch and a TextView label. inflate builds the tree, and bind resolves the four
 * children by ID in that order. It returns the binding or throws with the resource name of the
 * first missing view. The container and image lookups use the same IDs as MotionDetectionBinding,
 * so layouts for either binding share those child IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class SwitchRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final MaterialSwitch switchView;

  private SwitchRowBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView iconView, @NonNull MaterialSwitch switchView,
      @NonNull TextView labelView) {
    this.rootView = rootView;
    this.container = container;
    this.iconView = iconView;
    this.switchView = switchView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is what bind receives;
    // attaching through attachToParent needs a non-null parent.
    View root = inflater.inflate(2131558751, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = 2131362200;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362445;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362997;
      // A view with this ID that is not a MaterialSwitch raises ClassCastException at this
      // assignment rather than taking the missing-view path.
      MaterialSwitch switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = 2131363112;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // The switch comes before the label in the constructor's parameter list, unlike the field
      // order, so arguments must follow the constructor.
      return new SwitchRowBinding((ConstraintLayout) rootView, container, iconView, switchView,
          labelView);
    }
    // id names the first child that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
