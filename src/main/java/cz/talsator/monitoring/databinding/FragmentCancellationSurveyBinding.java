/*
 * Binds the fragment_cancellation_survey layout: five QuestionnaireRadioButton options, texts, two
 * backgrounds, a cancel image, a send button and guidelines. horizontal_2 and scroll are looked up
 * without a null check, so bind succeeds when they are absent and stores null, which is why those
 * two fields are @Nullable. Every other child is required. inflate always routes through bind, so
 * the same checks apply whichever entry point is used.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.QuestionnaireRadioButton;

public final class FragmentCancellationSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundLower;

  @NonNull
  public final View backgroundUpper;

  @NonNull
  public final AppCompatImageView cancel;

  /**
   * Required, unlike horizontal2: a missing horizontal_1 makes bind throw.
   */
  @NonNull
  public final Guideline horizontal1;

  /**
   * Callers must check this against null before use.
   */
  @Nullable
  public final Guideline horizontal2;

  @NonNull
  public final QuestionnaireRadioButton how;

  @NonNull
  public final MaterialTextView message;

  @NonNull
  public final QuestionnaireRadioButton other;

  @NonNull
  public final QuestionnaireRadioButton price;

  /**
   * Read only after a null check, since bind stores null when the layout lacks scroll.
   */
  @Nullable
  public final ScrollView scroll;

  @NonNull
  public final MaterialButton send;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final QuestionnaireRadioButton use;

  @NonNull
  public final QuestionnaireRadioButton work;

  /**
   * Parameter order matches the field order; bind passes the two optional views straight through,
   * null or not.
   */
  private FragmentCancellationSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundLower, @NonNull View backgroundUpper, @NonNull AppCompatImageView cancel,
      @NonNull Guideline horizontal1, @Nullable Guideline horizontal2,
      @NonNull QuestionnaireRadioButton how,
      @NonNull MaterialTextView message, @NonNull QuestionnaireRadioButton other,
      @NonNull QuestionnaireRadioButton price, @Nullable ScrollView scroll,
      @NonNull MaterialButton send, @NonNull MaterialTextView title,
      @NonNull QuestionnaireRadioButton use, @NonNull QuestionnaireRadioButton work) {
    this.rootView = rootView;
    this.backgroundLower = backgroundLower;
    this.backgroundUpper = backgroundUpper;
    this.cancel = cancel;
    this.horizontal1 = horizontal1;
    this.horizontal2 = horizontal2;
    this.how = how;
    this.message = message;
    this.other = other;
    this.price = price;
    this.scroll = scroll;
    this.send = send;
    this.title = title;
    this.use = use;
    this.work = work;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancellationSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is not attached here, so bind receives the
    // survey's own ConstraintLayout root; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cancellation_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancellationSurveyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    // Views present only in some layout variants may be null.
    int id;
    // Only a required lookup can break out; the optional lookups never do, so id always names a
    // required view when the throw is reached.
    missingId: {
      id = R.id.background_lower;
      View backgroundLower = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLower == null) {
        break missingId;
      }

      id = R.id.background_upper;
      View backgroundUpper = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUpper == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.horizontal_1;
      Guideline horizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontal1 == null) {
        break missingId;
      }

      // Looked up with the literal ID instead of through id, so a later failure still reports the
      // ID of the view that actually failed, not horizontal_2.
      Guideline horizontal2 = ViewBindings.findChildViewById(rootView, R.id.horizontal_2);

      id = R.id.how;
      QuestionnaireRadioButton how = ViewBindings.findChildViewById(rootView, id);
      if (how == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.other;
      QuestionnaireRadioButton other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.price;
      QuestionnaireRadioButton price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Same pattern as horizontal_2: absence yields null and the lookup continues with send.
      ScrollView scroll = ViewBindings.findChildViewById(rootView, R.id.scroll);

      id = R.id.send;
      MaterialButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.use;
      QuestionnaireRadioButton use = ViewBindings.findChildViewById(rootView, id);
      if (use == null) {
        break missingId;
      }

      id = R.id.work;
      QuestionnaireRadioButton work = ViewBindings.findChildViewById(rootView, id);
      if (work == null) {
        break missingId;
      }

      // At this point all twelve required views are non-null, while horizontal2 and scroll may
      // each be null.
      return new FragmentCancellationSurveyBinding((ConstraintLayout) rootView, backgroundLower,
          backgroundUpper, cancel, horizontal1, horizontal2, how, message, other, price, scroll,
          send, title, use, work);
    }
    // If work is missing, for instance, every earlier check has passed, id holds the work ID, and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
