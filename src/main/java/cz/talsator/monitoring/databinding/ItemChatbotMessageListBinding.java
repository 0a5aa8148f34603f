/*
 * Binds a chatbot message list item whose ConstraintLayout root contains an icon and a
 * LinearLayout named messages. inflate builds the view and calls bind, which finds both children
 * by id. It then either wraps them with the root or throws with the name of the one it could not
 * find.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemChatbotMessageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView chatbotIcon;

  /**
   * As a LinearLayout this is a ViewGroup, so child views can be added to it at run time.
   */
  @NonNull
  public final LinearLayout messages;

  private ItemChatbotMessageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chatbotIcon, @NonNull LinearLayout messages) {
    this.rootView = rootView;
    this.chatbotIcon = chatbotIcon;
    this.messages = messages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatbotMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the view is added to the parent
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chatbot_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatbotMessageListBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // If chatbot_icon is missing, the break happens before messages is looked up, so id and the
    // error both refer to chatbot_icon.
    missingId: {
      id = R.id.chatbot_icon;
      AppCompatImageView chatbotIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatbotIcon == null) {
        break missingId;
      }

      id = R.id.messages;
      LinearLayout messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      return new ItemChatbotMessageListBinding((ConstraintLayout) rootView, chatbotIcon, messages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
