/*
 * Binds a screen rooted at a ConstraintLayout: two divider views, an AppCompatImageView, two
 * Guidelines, five QuestionnaireRadioButtons, two MaterialTextViews, a MaterialButton and a
 * ScrollView. Unlike the other bindings here, two children are optional. materialSpaceViewOne and
 * textViewOness1 are stored even when their lookup returns null, so callers must null-check them.
 * Every other child is required, and bind throws on the first one missing in lookup order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.QuestionnaireRadioButton;

public final class QuestionnaireBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final Guideline materialSpaceView;

  /**
   * May be null after bind, because its lookup has no null check and does not abort the binding.
   */
  @Nullable
  public final Guideline materialSpaceViewOne;

  @NonNull
  public final QuestionnaireRadioButton textView;

  @NonNull
  public final MaterialTextView textViewOne;

  @NonNull
  public final QuestionnaireRadioButton textViewOnes;

  @NonNull
  public final QuestionnaireRadioButton textViewOness;

  /**
   * May be null after bind. bind tolerates its absence, so code that scrolls through this field
   * must check it first.
   */
  @Nullable
  public final ScrollView textViewOness1;

  @NonNull
  public final MaterialButton textViewTwo;

  @NonNull
  public final MaterialTextView textViewTwos;

  @NonNull
  public final QuestionnaireRadioButton textViewTwos1;

  @NonNull
  public final QuestionnaireRadioButton textViewTwos2;

  private QuestionnaireBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull View dividerOne, @NonNull AppCompatImageView imageView,
      @NonNull Guideline materialSpaceView, @Nullable Guideline materialSpaceViewOne,
      @NonNull QuestionnaireRadioButton textView, @NonNull MaterialTextView textViewOne,
      @NonNull QuestionnaireRadioButton textViewOnes,
      @NonNull QuestionnaireRadioButton textViewOness, @Nullable ScrollView textViewOness1,
      @NonNull MaterialButton textViewTwo, @NonNull MaterialTextView textViewTwos,
      @NonNull QuestionnaireRadioButton textViewTwos1,
      @NonNull QuestionnaireRadioButton textViewTwos2) {
    this.rootView = rootView;
    this.divider = divider;
    this.dividerOne = dividerOne;
    this.imageView = imageView;
    this.materialSpaceView = materialSpaceView;
    this.materialSpaceViewOne = materialSpaceViewOne;
    this.textView = textView;
    this.textViewOne = textViewOne;
    this.textViewOnes = textViewOnes;
    this.textViewOness = textViewOness;
    this.textViewOness1 = textViewOness1;
    this.textViewTwo = textViewTwo;
    this.textViewTwos = textViewTwos;
    this.textViewTwos1 = textViewTwos1;
    this.textViewTwos2 = textViewTwos2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id and breaks out on null, so the error path below always reports
    // the most recent required id that was searched and not found.
    missingId: {
      id = 2131361994;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131361995;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = 2131362084;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362414;
      Guideline materialSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (materialSpaceView == null) {
        break missingId;
      }

      id = 2131362415;
      // No null check follows, so a missing guideline just leaves this field null. Its id is
      // overwritten by the next step before any break can read it: if textView is then missing,
      // the message names 2131362419, not 2131362415.
      Guideline materialSpaceViewOne = ViewBindings.findChildViewById(rootView, id);

      id = 2131362419;
      QuestionnaireRadioButton textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362588;
      MaterialTextView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = 2131362704;
      QuestionnaireRadioButton textViewOnes = ViewBindings.findChildViewById(rootView, id);
      if (textViewOnes == null) {
        break missingId;
      }

      id = 2131362757;
      // Any of the five radio-button lookups can also throw ClassCastException if the view under
      // the id has a different type. That path bypasses the missing-view message.
      QuestionnaireRadioButton textViewOness = ViewBindings.findChildViewById(rootView, id);
      if (textViewOness == null) {
        break missingId;
      }

      id = 2131362858;
      // Like materialSpaceViewOne, this optional lookup never breaks, and bind continues with the
      // next required child.
      ScrollView textViewOness1 = ViewBindings.findChildViewById(rootView, id);

      id = 2131362886;
      MaterialButton textViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwo == null) {
        break missingId;
      }

      id = 2131363048;
      // ImageButtonPanelBinding uses this same id for textViewTwo. The search runs only under this
      // root, so the shared id does not mix the two layouts.
      MaterialTextView textViewTwos = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwos == null) {
        break missingId;
      }

      id = 2131363129;
      QuestionnaireRadioButton textViewTwos1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwos1 == null) {
        break missingId;
      }

      id = 2131363173;
      QuestionnaireRadioButton textViewTwos2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwos2 == null) {
        break missingId;
      }

      // The root cast happens only after every required child is found. A root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new QuestionnaireBinding((ConstraintLayout) rootView, divider, dividerOne, imageView,
          materialSpaceView, materialSpaceViewOne, textView, textViewOne, textViewOnes,
          textViewOness, textViewOness1, textViewTwo, textViewTwos, textViewTwos1, textViewTwos2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent for layout params without attaching. addView follows only on
    // request and requires a non-null parent.
    View root = inflater.inflate(2131558517, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
