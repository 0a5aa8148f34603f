/*
 * Holds typed references to nine required child views of the R.layout.list_screen layout and to
 * its ConstraintLayout root. The two inflate overloads and bind form one path. The short inflate
 * delegates with a null parent and no attaching. The long one builds the tree and passes it to
 * bind, which checks the children in a fixed order and either returns a complete binding or
 * throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;
import cz.talsator.monitoring.R;

public final class ListScreenBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView emptyText;

  @NonNull
  public final TextView counterText;

  private ListScreenBinding3(@NonNull ConstraintLayout root, @NonNull MaterialButton primaryButton,
      @NonNull LinearLayout toolbarLayout, @NonNull AppCompatImageView iconImage,
      @NonNull MaterialDivider divider, @NonNull MaterialButton leftButton,
      @NonNull MaterialButton rightButton, @NonNull RecyclerView recyclerView,
      @NonNull MaterialTextView emptyText, @NonNull TextView counterText) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.toolbarLayout = toolbarLayout;
    this.iconImage = iconImage;
    this.divider = divider;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.counterText = counterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With a null parent the inflater cannot build layout params from one, so the root's layout_
   * attributes from XML are not applied until it is placed in a container.
   */
  @NonNull
  public static ListScreenBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching happens only through addView below, and only
    // when requested.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding3 bind(@NonNull View rootView) {
    // Records the ID being checked so the failure path can name it.
    int id;
    missingId: {
      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The field iconImage is filled from R.id.listIconImage, not from an ID of the same name.
      id = R.id.listIconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftButton;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Only the view is found here. No adapter or layout manager is set, so the caller must
      // configure the list before it shows items.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      MaterialTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.counterText;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      // All nine lookups passed. The root cast still fails with ClassCastException if the layout's
      // top view is not a ConstraintLayout.
      return new ListScreenBinding3((ConstraintLayout) rootView, primaryButton, toolbarLayout,
          iconImage, divider, leftButton, rightButton, recyclerView, emptyText, counterText);
    }
    // Turns the numeric ID of the failed lookup into its full resource name for the message. For
    // example, if only counterText is missing, the name ends in id/counterText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
