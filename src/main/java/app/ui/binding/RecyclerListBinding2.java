/*
 * Collects typed references to eight required views of a list screen: a recycler view, a nested
 * constraint container, two image views, a caption, a divider, a label and an underlined button.
 * Only bind is offered, so the caller must already hold the root. bind fetches each child by id in
 * sequence and either returns a binding with every field set or throws, naming the first absent
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class RecyclerListBinding2 implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts any root type without a cast.
   */
  @NonNull
  private final View root;

  @NonNull
  public final UnderlinedTextButton button;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView caption;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView label;

  private RecyclerListBinding2(@NonNull View root, @NonNull UnderlinedTextButton button,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView image, @NonNull TextView caption,
      @NonNull AppCompatImageView badge, @NonNull View divider, @NonNull MaterialTextView label) {
    this.root = root;
    this.button = button;
    this.recyclerView = recyclerView;
    this.container = container;
    this.image = image;
    this.caption = caption;
    this.badge = badge;
    this.divider = divider;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerListBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step assigns id before the lookup so the error path can name the exact view that
    // failed. Reordering steps changes which view is reported when several are missing, not
    // whether bind succeeds.
    missingId: {
      id = 2131361934;
      UnderlinedTextButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362034;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // container is looked up beneath the root by its own id and must be a ConstraintLayout.
      id = 2131362055;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362088;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362203;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131362424;
      AppCompatImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362932;
      // divider is typed only as View, so any view class with this id satisfies the check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131363020;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new RecyclerListBinding2(rootView, button, recyclerView, container, image, caption,
          badge, divider, label);
    }
    // getResourceName maps the failing id back to its resource name; for example, a missing
    // caption puts the name for 2131362203 in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
