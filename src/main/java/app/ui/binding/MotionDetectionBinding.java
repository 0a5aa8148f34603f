/*
 * Holds the three child views of a ConstraintLayout-rooted layout: a FrameLayout container, an
 * ImageView and a MotionDetectionButton. inflate creates the tree and passes its root to bind.
 * bind resolves the children by ID in that order and either returns the binding or throws, naming
 * the first absent view. The container and image IDs are the same values SwitchRowBinding looks
 * up, so layouts used with either binding carry those two IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.MotionDetectionButton;

public final class MotionDetectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MotionDetectionButton motionButton;

  private MotionDetectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ImageView iconView,
      @NonNull MotionDetectionButton motionButton) {
    this.rootView = rootView;
    this.container = container;
    this.iconView = iconView;
    this.motionButton = motionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MotionDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the layout's own root; attaching with attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(2131558750, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MotionDetectionBinding bind(@NonNull View rootView) {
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

      id = 2131362580;
      // findChildViewById returns whatever type the variable asks for, so a view with this ID but
      // of another class raises ClassCastException at this assignment instead of yielding null.
      MotionDetectionButton motionButton = ViewBindings.findChildViewById(rootView, id);
      if (motionButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new MotionDetectionBinding((ConstraintLayout) rootView, container, iconView,
          motionButton);
    }
    // id is the ID that was not found, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
