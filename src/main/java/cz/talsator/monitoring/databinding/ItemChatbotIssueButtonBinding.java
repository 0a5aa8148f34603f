/*
 * Binds the chatbot issue button item: a ConstraintLayout root with a start guideline and one
 * MaterialButton. inflate creates the view and bind resolves its children. bind returns a binding
 * only when both children are found and otherwise throws an exception naming the missing id.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.gartelix.lois.R;

public final class ItemChatbotIssueButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Populated from the child whose id is guideline_start.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton issueButton;

  private ItemChatbotIssueButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull MaterialButton issueButton) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.issueButton = issueButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatbotIssueButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root instead of the parent. This matters
    // because bind expects the item's own ConstraintLayout.
    View root = inflater.inflate(R.layout.item_chatbot_issue_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatbotIssueButtonBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Because id is assigned before each lookup, a missing issue_button leaves id at
    // R.id.issue_button, and the message below reports that name.
    missingId: {
      id = R.id.guideline_start;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.issue_button;
      MaterialButton issueButton = ViewBindings.findChildViewById(rootView, id);
      if (issueButton == null) {
        break missingId;
      }

      return new ItemChatbotIssueButtonBinding((ConstraintLayout) rootView, guideline, issueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
