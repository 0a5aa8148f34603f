/*
 * Binds a ConstraintLayout-rooted layout holding a RecyclerView, three TextViews, a MaterialButton
 * and an UnderlinedTextButton. Both inflate overloads end in bind. bind resolves the six children
 * in a fixed order and returns a binding only when all are present; otherwise it throws with the
 * resource name of the first absent one. The one-argument overload yields a detached tree that the
 * caller places itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final UnderlinedTextButton linkButton;

  private ListScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull UnderlinedTextButton linkButton, @NonNull RecyclerView listView,
      @NonNull MaterialButton actionButton, @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull TextView labelThree) {
    this.rootView = rootView;
    this.linkButton = linkButton;
    this.listView = listView;
    this.actionButton = actionButton;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind, not the parent;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(2131558522, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Lookups go in this order, so if both the list and a label are absent, the list's ID is the
    // one reported.
    missingId: {
      id = 2131361934;
      UnderlinedTextButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = 2131362034;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131362052;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362207;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362983;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131363048;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // labelOne, labelTwo and labelThree share the TextView type and are passed by position, so
      // their order here must match the constructor's or the fields would point at the wrong
      // labels.
      return new ListScreenBinding((ConstraintLayout) rootView, linkButton, listView, actionButton,
          labelOne, labelTwo, labelThree);
    }
    // The ID of the first missing view becomes its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
