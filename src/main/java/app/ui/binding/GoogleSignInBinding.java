/*
 * Holds typed references to the five required child views of a ConstraintLayout screen with a
 * sign-in view, a label and an underlined button. inflate creates the layout, optionally attaches
 * it and then calls bind. bind looks each child up by id in a fixed order and builds the binding
 * only when all are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.GoogleSignView;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class GoogleSignInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Group group;

  @NonNull
  public final UnderlinedTextButton underlinedButton;

  @NonNull
  public final GoogleSignView googleSignView;

  private GoogleSignInBinding(@NonNull ConstraintLayout root, @NonNull MaterialTextView label,
      @NonNull Barrier barrier, @NonNull Group group,
      @NonNull UnderlinedTextButton underlinedButton, @NonNull GoogleSignView googleSignView) {
    this.root = root;
    this.label = label;
    this.barrier = barrier;
    this.group = group;
    this.underlinedButton = underlinedButton;
    this.googleSignView = googleSignView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GoogleSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the inflated view itself. With attachToParent true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(2131558548, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleSignInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so on break it names the first view that came back null. Once
    // an earlier view fails, later views are never looked up.
    missingId: {
      id = 2131361933;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362017;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362383;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362541;
      UnderlinedTextButton underlinedButton = ViewBindings.findChildViewById(rootView, id);
      if (underlinedButton == null) {
        break missingId;
      }

      id = 2131362915;
      GoogleSignView googleSignView = ViewBindings.findChildViewById(rootView, id);
      if (googleSignView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
      // ClassCastException here rather than the missing-view error below.
      return new GoogleSignInBinding((ConstraintLayout) rootView, label, barrier, group,
          underlinedButton, googleSignView);
    }
    // Turns the numeric id into its resource name for the message; for example, a missing barrier
    // reports the name of 2131362017.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
