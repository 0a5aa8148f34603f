/*
 * Binds a panel rooted at a ConstraintLayout with three AppCompatImageViews, an ImageView, a
 * MaterialButton and a MaterialTextView, all required. textViewOnes is never searched for: it is
 * the root itself, so textViewOnes and getRoot return the same object. bind resolves the children
 * in a fixed order and throws naming the first missing id. inflate always ends in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ImageButtonPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final AppCompatImageView materialSpaceView;

  @NonNull
  public final ImageView textView;

  @NonNull
  public final AppCompatImageView textViewOne;

  @NonNull
  public final ConstraintLayout textViewOnes;

  @NonNull
  public final MaterialTextView textViewTwo;

  private ImageButtonPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull MaterialButton materialButton,
      @NonNull AppCompatImageView materialSpaceView, @NonNull ImageView textView,
      @NonNull AppCompatImageView textViewOne, @NonNull ConstraintLayout textViewOnes,
      @NonNull MaterialTextView textViewTwo) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.materialButton = materialButton;
    this.materialSpaceView = materialSpaceView;
    this.textView = textView;
    this.textViewOne = textViewOne;
    this.textViewOnes = textViewOnes;
    this.textViewTwo = textViewTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonPanelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block keeps the id of the step that failed. Every break lands on the error path
    // below with id already set, so the message names the exact missing view.
    missingId: {
      id = 2131362088;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362156;
      MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = 2131362424;
      AppCompatImageView materialSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (materialSpaceView == null) {
        break missingId;
      }

      id = 2131362540;
      ImageView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362663;
      // If every earlier view is present and this one is absent, the thrown message names resource
      // 2131362663.
      AppCompatImageView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup because findChildViewById searches beneath
      // the root. No id is set here, and a non-ConstraintLayout root fails with ClassCastException
      // before the last lookup runs.
      ConstraintLayout textViewOnes = (ConstraintLayout) rootView;

      // textViewTwos in QuestionnaireBinding uses the same id. Each lookup searches only its own
      // root, so the two layouts never cross.
      id = 2131363048;
      MaterialTextView textViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwo == null) {
        break missingId;
      }

      // rootView is cast twice, once here and once for textViewOnes, and both casts succeed or
      // fail together.
      return new ImageButtonPanelBinding((ConstraintLayout) rootView, imageView, materialButton,
          materialSpaceView, textView, textViewOne, textViewOnes, textViewTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ImageButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only shapes the root's layout params during inflation. Attaching happens
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558738, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
