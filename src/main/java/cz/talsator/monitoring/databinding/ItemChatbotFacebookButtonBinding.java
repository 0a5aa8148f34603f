/*
 * Binds a chatbot item layout that holds a guideline and a join button inside a ConstraintLayout
 * root. inflate produces the view and hands it to bind, which fetches the two children by id and
 * throws with the resource name of whichever one is absent.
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

public final class ItemChatbotFacebookButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is guideline_start, not one named guideline.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton joinGroup;

  private ItemChatbotFacebookButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull MaterialButton joinGroup) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.joinGroup = joinGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatbotFacebookButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. addView below attaches the view when asked,
    // so the parent must not be null in that case.
    View root = inflater.inflate(R.layout.item_chatbot_facebook_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatbotFacebookButtonBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run guideline_start first, then join_group, so if both are missing the error names
    // only guideline_start.
    missingId: {
      id = R.id.guideline_start;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.join_group;
      MaterialButton joinGroup = ViewBindings.findChildViewById(rootView, id);
      if (joinGroup == null) {
        break missingId;
      }

      return new ItemChatbotFacebookButtonBinding((ConstraintLayout) rootView, guideline,
          joinGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
