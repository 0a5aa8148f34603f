/*
 * Binds the fragment_feedback layout, whose views are a category spinner, a free-text
 * AppCompatEditText, an email field with its TextInputLayout wrapper, labels, a divider and a send
 * button. They are all held in final fields beside the ConstraintLayout root. Both inflate
 * overloads produce the root and pass it to bind. bind resolves the nine required children in
 * order and builds the object only when none is absent; the first absent id is reported in a
 * NullPointerException. Nothing changes after construction.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView emailLabel;

  @NonNull
  public final AppCompatSpinner feedbackCategoriesSpinner;

  @NonNull
  public final MaterialTextView feedbackTypeLabel;

  /**
   * inputEmail and inputEmailLayout are separate required views: the edit text is looked up by its
   * own id rather than obtained from the wrapper, so both ids must exist in the layout.
   */
  @NonNull
  public final TextInputEditText inputEmail;

  @NonNull
  public final TextInputLayout inputEmailLayout;

  /**
   * Unlike inputEmail, the feedback text is a plain AppCompatEditText with no TextInputLayout
   * field beside it.
   */
  @NonNull
  public final AppCompatEditText inputFeedback;

  @NonNull
  public final MaterialTextView issueLabel;

  @NonNull
  public final MaterialButton sendFeedback;

  /**
   * Ten parameters map one-to-one onto the fields; private access means an instance exists only
   * after bind has confirmed every argument.
   */
  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MaterialTextView emailLabel, @NonNull AppCompatSpinner feedbackCategoriesSpinner,
      @NonNull MaterialTextView feedbackTypeLabel, @NonNull TextInputEditText inputEmail,
      @NonNull TextInputLayout inputEmailLayout, @NonNull AppCompatEditText inputFeedback,
      @NonNull MaterialTextView issueLabel, @NonNull MaterialButton sendFeedback) {
    this.rootView = rootView;
    this.divider = divider;
    this.emailLabel = emailLabel;
    this.feedbackCategoriesSpinner = feedbackCategoriesSpinner;
    this.feedbackTypeLabel = feedbackTypeLabel;
    this.inputEmail = inputEmail;
    this.inputEmailLayout = inputEmailLayout;
    this.inputFeedback = inputFeedback;
    this.issueLabel = issueLabel;
    this.sendFeedback = sendFeedback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is created detached and without
    // parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so that it returns the layout root; when
    // attachToParent is true the code adds that root itself, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // R.id.divider is the same id FragmentDevicesBinding requires; the lookup is confined to
      // this rootView's tree, so the two layouts never see each other's divider.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.email_label;
      MaterialTextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.feedback_categories_spinner;
      AppCompatSpinner feedbackCategoriesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (feedbackCategoriesSpinner == null) {
        break missingId;
      }

      id = R.id.feedback_type_label;
      MaterialTextView feedbackTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTypeLabel == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.input_email_layout;
      TextInputLayout inputEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputEmailLayout == null) {
        break missingId;
      }

      id = R.id.input_feedback;
      AppCompatEditText inputFeedback = ViewBindings.findChildViewById(rootView, id);
      if (inputFeedback == null) {
        break missingId;
      }

      id = R.id.issue_label;
      MaterialTextView issueLabel = ViewBindings.findChildViewById(rootView, id);
      if (issueLabel == null) {
        break missingId;
      }

      id = R.id.send_feedback;
      MaterialButton sendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedback == null) {
        break missingId;
      }

      return new FragmentFeedbackBinding((ConstraintLayout) rootView, divider, emailLabel,
          feedbackCategoriesSpinner, feedbackTypeLabel, inputEmail, inputEmailLayout, inputFeedback,
          issueLabel, sendFeedback);
    }
    // Only a break reaches here; for instance, a layout lacking send_feedback passes the first
    // eight checks and produces a message ending in id/send_feedback.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
