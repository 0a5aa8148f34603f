/*
 * Binds the brightness slider layout, a LinearLayout root holding a high image, a low image and a
 * seek bar. Inflate creates the views from the layout resource and delegates to bind, which finds
 * the three children by ID and builds an immutable holder. If any child is absent, bind reports it
 * with its resource name.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class BrightnessSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView highImage;

  @NonNull
  public final ImageView lowImage;

  @NonNull
  public final AppCompatSeekBar slider;

  private BrightnessSliderBinding(@NonNull LinearLayout rootView, @NonNull ImageView highImage,
      @NonNull ImageView lowImage, @NonNull AppCompatSeekBar slider) {
    this.rootView = rootView;
    this.highImage = highImage;
    this.lowImage = lowImage;
    this.slider = slider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrightnessSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is false so that the root gets layout parameters built
    // from the parent's type. The view is then added by hand only when asked.
    View root = inflater.inflate(R.layout.brightness_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrightnessSliderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order img_high, img_low, slider decides which ID the error names when several are
    // missing.
    missingId: {
      id = R.id.img_high;
      ImageView highImage = ViewBindings.findChildViewById(rootView, id);
      if (highImage == null) {
        break missingId;
      }

      id = R.id.img_low;
      ImageView lowImage = ViewBindings.findChildViewById(rootView, id);
      if (lowImage == null) {
        break missingId;
      }

      id = R.id.slider;
      AppCompatSeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // If bind receives a root that is not a LinearLayout, this cast throws ClassCastException,
      // even when all three children were found.
      return new BrightnessSliderBinding((LinearLayout) rootView, highImage, lowImage, slider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
