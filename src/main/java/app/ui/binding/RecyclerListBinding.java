/*
 * Binds a layout made of a RecyclerView, a button, a divider view and four text views. bind looks
 * up the seven children by id in a fixed order. It throws a NullPointerException carrying the
 * resource name of the first missing one, or otherwise wraps them with the root cast to
 * ConstraintLayout. inflate creates the root detached, optionally attaches it to parent, and hands
 * it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView captionText;

  /**
   * Typed as plain View, so any view class with this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * This binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView summaryText;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView detailText;

  private RecyclerListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull MaterialTextView captionText, @NonNull View divider,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView summaryText,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView detailText) {
    this.rootView = rootView;
    this.button = button;
    this.captionText = captionText;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.summaryText = summaryText;
    this.titleText = titleText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the root view itself is returned. Attaching happens on
    // the next line when requested, which needs a non-null parent.
    View root = inflater.inflate(2131558520, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // id is set before each lookup and read after the labeled block, so on a break it identifies
    // the failing view. For example, if the divider is missing, the button, list and caption
    // lookups have already succeeded and id holds the divider's id.
    int id;
    missingId: {
      id = 2131361881;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362188;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362191;
      MaterialTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131362209;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362454;
      MaterialTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131362459;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362511;
      MaterialTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new RecyclerListBinding((ConstraintLayout) rootView, button, captionText, divider,
          recyclerView, summaryText, titleText, detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
