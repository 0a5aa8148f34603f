/*
 * Binds the shared dialog layout: a FrameLayout root holding an animation view, negative, neutral
 * and positive buttons, a close image button, a LinearLayout container, message and title texts,
 * and an underlined text button. Inflate builds the tree and delegates to bind. Bind resolves all
 * nine children by ID in a fixed order and stops at the first one missing, then throws with that
 * ID's resource name. When bind succeeds, every public field is non-null and stays fixed for the
 * binding's life.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class DialogBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final MaterialButton neutralButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final AppCompatImageButton close;

  /**
   * Only the container is referenced. Views that other code adds to it are not tracked by this
   * binding.
   */
  @NonNull
  public final LinearLayout dynamicsViews;

  @NonNull
  public final MaterialTextView message;

  /**
   * The generic lookup result is cast on assignment, so a view with ID text_button that is not an
   * UnderlinedTextButton makes bind throw ClassCastException.
   */
  @NonNull
  public final UnderlinedTextButton textButton;

  @NonNull
  public final MaterialTextView title;

  /**
   * The parameter order matches the order of the lookups in bind. Several parameters share a type,
   * so swapping two of them would still compile and would bind the wrong view.
   */
  private DialogBaseBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull MaterialButton negativeButton,
      @NonNull MaterialButton neutralButton, @NonNull MaterialButton positiveButton,
      @NonNull AppCompatImageButton close, @NonNull LinearLayout dynamicsViews,
      @NonNull MaterialTextView message, @NonNull UnderlinedTextButton textButton,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.animation = animation;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.close = close;
    this.dynamicsViews = dynamicsViews;
    this.message = message;
    this.textButton = textButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // This form creates the dialog root detached, with a null parent, so no parent-derived layout
    // parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false on purpose: the parent, when given, only supplies layout parameters, and the
    // add happens below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The checks run in the order of the fields. As soon as one lookup returns null, control jumps
    // past the constructor call and the remaining lookups are skipped.
    missingId: {
      id = R.id.animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      // The IDs use a btn_ prefix while the fields do not. For example, btn_negative fills
      // negativeButton, and the same holds for neutral and positive.
      id = R.id.btn_negative;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.btn_neutral;
      MaterialButton neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dynamics_views;
      LinearLayout dynamicsViews = ViewBindings.findChildViewById(rootView, id);
      if (dynamicsViews == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.text_button;
      UnderlinedTextButton textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws even when all nine children were
      // found.
      return new DialogBaseBinding((FrameLayout) rootView, animation, negativeButton, neutralButton,
          positiveButton, close, dynamicsViews, message, textButton, title);
    }
    // Id still holds the lookup that failed. For example, if message is missing, the text names
    // R.id.message even though close and dynamics_views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
