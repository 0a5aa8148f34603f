/*
 * Binds a LinearLayout row holding a seek bar and two text views, tvMin and tvMax, as typed final
 * fields. inflate builds the row from a layout resource and passes its root to bind. bind requires
 * all three children, checks them in order and throws a NullPointerException with the resource
 * name of the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SeekBarRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvMax;

  private SeekBarRowBinding(@NonNull LinearLayout rootView, @NonNull AppCompatSeekBar seekBar,
      @NonNull TextView tvMin, @NonNull TextView tvMax) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvMin = tvMin;
    this.tvMax = tvMax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekBarRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID still set for the error message.
    int id;
    // If the seek bar is missing, tvMin and tvMax are never searched and the error names the seek
    // bar's ID.
    missingId: {
      id = 2131362924;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131363115;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      id = 2131363117;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      // The row root is cast here; a root other than a LinearLayout throws ClassCastException.
      return new SeekBarRowBinding((LinearLayout) rootView, seekBar, tvMin, tvMax);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SeekBarRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false makes the call return the row root itself; addView then
    // attaches it on request.
    View root = inflater.inflate(2131558711, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
