/*
 * Holds typed references to a control strip laid out in a ConstraintLayout: six ImageViews, a
 * TextView label and a SeekBar, plus the root again as container. There is no inflate method here,
 * so callers must hand bind a root that is already inflated. bind looks up the eight children in a
 * fixed order and casts the root once for container. It then either constructs the binding or
 * throws, naming the first child it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set only by the private constructor, so a binding always points at the
 * views found when it was created.
 */
public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView imageStart;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final ImageView imageFourth;

  /**
   * Same object as root, taken from the cast in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final ImageView imageSixth;

  @NonNull
  public final SeekBar seekBar;

  private PlayerControlsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageStart,
      @NonNull TextView label, @NonNull ImageView imageSecond, @NonNull ImageView imageThird,
      @NonNull ImageView imageFourth, @NonNull ConstraintLayout container,
      @NonNull ImageView imageFifth, @NonNull ImageView imageSixth, @NonNull SeekBar seekBar) {
    this.root = rootView;
    this.imageStart = imageStart;
    this.label = label;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.imageFourth = imageFourth;
    this.container = container;
    this.imageFifth = imageFifth;
    this.imageSixth = imageSixth;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = 2131362583;
      ImageView imageStart = ViewBindings.findChildViewById(rootView, id);
      if (imageStart == null) {
        break missingId;
      }

      id = 2131362640;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362666;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = 2131362743;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = 2131362756;
      ImageView imageFourth = ViewBindings.findChildViewById(rootView, id);
      if (imageFourth == null) {
        break missingId;
      }

      // The cast sits midway through the lookups. A root of another type fails here with
      // ClassCastException after the first five lookups succeed, before imageFifth, imageSixth and
      // seekBar are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131362934;
      ImageView imageFifth = ViewBindings.findChildViewById(rootView, id);
      if (imageFifth == null) {
        break missingId;
      }

      id = 2131362935;
      ImageView imageSixth = ViewBindings.findChildViewById(rootView, id);
      if (imageSixth == null) {
        break missingId;
      }

      // If every view except the SeekBar is present, the break leaves id at this value and the
      // thrown message names the SeekBar's resource.
      id = 2131363162;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new PlayerControlsBinding((ConstraintLayout) rootView, imageStart, label, imageSecond,
          imageThird, imageFourth, container, imageFifth, imageSixth, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
