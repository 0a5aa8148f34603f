/*
 * Holds the views of a chatbot confirmation message item: an icon, the message text, yes and no
 * buttons, and a ConstraintLayout Group. inflate creates the layout and delegates to bind, which
 * resolves the five children by id in a fixed order. A binding exists only if every child was
 * found; otherwise bind throws with the name of the first absent id.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemChatbotMessageConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView chatbotIcon;

  /**
   * The Group is found by id like the other children. As a ConstraintLayout helper, any visibility
   * set on it is applied to the views it references.
   */
  @NonNull
  public final Group groupButtons;

  @NonNull
  public final MaterialTextView messageContent;

  @NonNull
  public final MaterialButton noBtn;

  @NonNull
  public final MaterialButton yesBtn;

  private ItemChatbotMessageConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chatbotIcon, @NonNull Group groupButtons,
      @NonNull MaterialTextView messageContent, @NonNull MaterialButton noBtn,
      @NonNull MaterialButton yesBtn) {
    this.rootView = rootView;
    this.chatbotIcon = chatbotIcon;
    this.groupButtons = groupButtons;
    this.messageContent = messageContent;
    this.noBtn = noBtn;
    this.yesBtn = yesBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatbotMessageConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent controls only the addView call below. Inflation itself never attaches, so the
    // returned view is always the item root.
    View root = inflater.inflate(R.layout.item_chatbot_message_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatbotMessageConfirmationBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // The checks run in this order: chatbot_icon, group_buttons, message_content, no_btn, yes_btn.
    // If both buttons are missing, id stops at R.id.no_btn and only that name is reported.
    missingId: {
      id = R.id.chatbot_icon;
      AppCompatImageView chatbotIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatbotIcon == null) {
        break missingId;
      }

      id = R.id.group_buttons;
      Group groupButtons = ViewBindings.findChildViewById(rootView, id);
      if (groupButtons == null) {
        break missingId;
      }

      id = R.id.message_content;
      MaterialTextView messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.no_btn;
      MaterialButton noBtn = ViewBindings.findChildViewById(rootView, id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.yes_btn;
      MaterialButton yesBtn = ViewBindings.findChildViewById(rootView, id);
      if (yesBtn == null) {
        break missingId;
      }

      // The cast assumes the inflated or supplied root is a ConstraintLayout. Any other root type
      // fails here with ClassCastException.
      return new ItemChatbotMessageConfirmationBinding((ConstraintLayout) rootView, chatbotIcon,
          groupButtons, messageContent, noBtn, yesBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
