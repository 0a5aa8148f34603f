/*
 * Holds typed references to the image view and text view inside the item_user_message layout,
 * whose root must be a ConstraintLayout. inflate builds the view tree and hands it to bind. bind
 * looks up each child by id in a fixed order. It either returns a binding with every reference set
 * or throws a NullPointerException naming the first id it could not find.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemUserMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconIssue;

  @NonNull
  public final MaterialTextView messageContent;

  private ItemUserMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconIssue, @NonNull MaterialTextView messageContent) {
    this.rootView = rootView;
    this.iconIssue = iconIssue;
    this.messageContent = messageContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params. Attaching is left to the addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserMessageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id tried last, so a break reports exactly the view that was missing.
    missingId: {
      id = R.id.icon_issue;
      AppCompatImageView iconIssue = ViewBindings.findChildViewById(rootView, id);
      if (iconIssue == null) {
        break missingId;
      }

      id = R.id.message_content;
      MaterialTextView messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      return new ItemUserMessageBinding((ConstraintLayout) rootView, iconIssue, messageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
