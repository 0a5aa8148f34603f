/*
 * Binds a progress layout with a ConstraintLayout root holding a Lottie animation view, a circular
 * Material progress indicator and two text views. inflate builds the tree against the optional
 * parent without letting the inflater attach it, adds it by hand when asked, and then calls bind.
 * bind finds the four children by ID in declaration order. It either returns a fully populated
 * instance or throws, naming the first absent ID.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ProgressBarWithAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animProgress;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialTextView progressLabel;

  @NonNull
  public final MaterialTextView progressValue;

  /**
   * Private and reached only from bind, which has already checked each argument for null.
   */
  private ProgressBarWithAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animProgress,
      @NonNull CircularProgressIndicator progressBar, @NonNull MaterialTextView progressLabel,
      @NonNull MaterialTextView progressValue) {
    this.rootView = rootView;
    this.animProgress = animProgress;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
    this.progressValue = progressValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarWithAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's own root, which bind needs; true
    // would return the parent instead.
    View root = inflater.inflate(R.layout.progress_bar_with_animation, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If anim_progress and progress_value were both missing, the exception would name anim_progress,
   * because it is checked first.
   */
  @NonNull
  public static ProgressBarWithAnimationBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID below.
    int id;
    missingId: {
      id = R.id.anim_progress;
      LottieAnimationView animProgress = ViewBindings.findChildViewById(rootView, id);
      if (animProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_label;
      MaterialTextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.progress_value;
      MaterialTextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws even though every child
      // was found.
      return new ProgressBarWithAnimationBinding((ConstraintLayout) rootView, animProgress,
          progressBar, progressLabel, progressValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
