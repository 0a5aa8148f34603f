/*
 * Wraps a ConstraintLayout-rooted layout that combines a Lottie animation view, a circular
 * progress indicator and two text views. bind finds all four children by ID in that order. It
 * either hands them to the private constructor or throws a NullPointerException naming the first
 * missing one's resource. inflate creates the tree and delegates to bind, optionally attaching the
 * root to a parent afterwards.
 */
package app.ui.binding;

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

public final class LoadingIndicatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding only stores this reference and calls nothing on it; starting or stopping playback
   * is left to callers.
   */
  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  private LoadingIndicatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView title, @NonNull MaterialTextView subtitle) {
    this.rootView = rootView;
    this.animation = animation;
    this.progress = progress;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingIndicatorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID still set for the error message.
    int id;
    // If the animation view is absent, the search stops at once: the progress, title and subtitle
    // lookups never run, and the message names the animation's ID.
    missingId: {
      id = 2131361938;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = 2131362764;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131362767;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362768;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root cast happens last; a root of a different type throws ClassCastException even
      // though every child was found.
      return new LoadingIndicatorBinding((ConstraintLayout) rootView, animation, progress, title,
          subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation is needed for the call to return the inflated root; addView below
    // attaches only on request and expects a non-null parent.
    View root = inflater.inflate(2131558729, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
