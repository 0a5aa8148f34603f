/*
 * Binds the five views of the fragment_billing layout, whose root is a ScrollView, to typed
 * fields. inflate creates the view hierarchy and hands it to bind. bind finds each child by ID and
 * either builds the binding or throws with the name of the first child it cannot find. Fields are
 * assigned once in the private constructor and never change afterwards.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentBillingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView chooseText;

  @NonNull
  public final MaterialButton exploreBonusTools;

  /**
   * A ConstraintLayout Group, which applies visibility to the views it lists; it is bound like any
   * other child and is required.
   */
  @NonNull
  public final Group groupDetails;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final MaterialTextView statusMessage;

  private FragmentBillingBinding(@NonNull ScrollView rootView, @NonNull TextView chooseText,
      @NonNull MaterialButton exploreBonusTools, @NonNull Group groupDetails,
      @NonNull AppCompatImageView statusIcon, @NonNull MaterialTextView statusMessage) {
    this.rootView = rootView;
    this.chooseText = chooseText;
    this.exploreBonusTools = exploreBonusTools;
    this.groupDetails = groupDetails;
    this.statusIcon = statusIcon;
    this.statusMessage = statusMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, as bind expects;
    // attaching, if asked, is done by the explicit addView that follows, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Control leaves this block either by returning the finished binding or by break, with id set
    // to the ID whose lookup returned null.
    missingId: {
      id = R.id.choose_text;
      TextView chooseText = ViewBindings.findChildViewById(rootView, id);
      if (chooseText == null) {
        break missingId;
      }

      id = R.id.explore_bonus_tools;
      MaterialButton exploreBonusTools = ViewBindings.findChildViewById(rootView, id);
      if (exploreBonusTools == null) {
        break missingId;
      }

      id = R.id.group_details;
      Group groupDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupDetails == null) {
        break missingId;
      }

      id = R.id.status_icon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_message;
      MaterialTextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      // The cast assumes bind got the ScrollView root of this layout; any other root type throws
      // ClassCastException here.
      return new FragmentBillingBinding((ScrollView) rootView, chooseText, exploreBonusTools,
          groupDetails, statusIcon, statusMessage);
    }
    // If status_icon is absent, for instance, id still equals the status_icon ID and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
