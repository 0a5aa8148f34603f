/*
 * Exposes a retry button, a LottieAnimationView and a message text from the
 * R.layout.lottie_empty_state layout, under a ConstraintLayout root. Callers inflate through
 * either overload or bind an existing tree. bind requires all three views and throws
 * NullPointerException naming the first one missing.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import cz.talsator.monitoring.R;

public final class LottieEmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton retryButton;

  /**
   * bind only finds this view; picking and starting an animation is left to the caller.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final MaterialTextView messageText;

  private LottieEmptyStateBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton retryButton, @NonNull LottieAnimationView animationView,
      @NonNull MaterialTextView messageText) {
    this.root = root;
    this.retryButton = retryButton;
    this.animationView = animationView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LottieEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent; add getRoot() to a container yourself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lottie_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // retryButton is checked first, so if it and later views are absent the error names
      // retryButton.
      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.messageText;
      MaterialTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new LottieEmptyStateBinding((ConstraintLayout) rootView, retryButton, animationView,
          messageText);
    }
    // id here holds the lookup that failed, since each check breaks before id is reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
