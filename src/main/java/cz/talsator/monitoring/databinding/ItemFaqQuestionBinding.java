/*
 * Binds a question-and-answer row: a question text, an answer text, a caret icon, a divider and a
 * constraint Group are looked up once from the row root and held as final fields. inflate builds
 * the view from the item_faq_question layout and hands it to bind. bind either returns a complete
 * binding or throws, naming the first child it could not find.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemFaqQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialTextView answerText;

  @NonNull
  public final AppCompatImageView caretIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final Group answerGroup;

  @NonNull
  public final MaterialTextView questionText;

  private ItemFaqQuestionBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialTextView answerText, @NonNull AppCompatImageView caretIcon,
      @NonNull View divider, @NonNull Group answerGroup,
      @NonNull MaterialTextView questionText) {
    this.rootLayout = rootLayout;
    this.answerText = answerText;
    this.caretIcon = caretIcon;
    this.divider = divider;
    this.answerGroup = answerGroup;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemFaqQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false attach flag keeps the inflater from adding the view itself; addView below does
    // that only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_faq_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaqQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order (answer, caret, divider, group_answer, question), and the first
    // null ends the block, so only the first absent id is reported even if several are absent.
    missingId: {
      id = R.id.answer;
      MaterialTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.caret;
      AppCompatImageView caretIcon = ViewBindings.findChildViewById(rootView, id);
      if (caretIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_answer;
      // A Group is found by id like any other view, since findChildViewById searches the views
      // below the root.
      Group answerGroup = ViewBindings.findChildViewById(rootView, id);
      if (answerGroup == null) {
        break missingId;
      }

      id = R.id.question;
      MaterialTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      return new ItemFaqQuestionBinding((ConstraintLayout) rootView, answerText, caretIcon, divider,
          answerGroup, questionText);
    }
    // getResourceName turns the numeric id back into its readable package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
