/*
 * Binds a search field rooted in a ConstraintLayout and gives typed access to a separator, a
 * constraint Group, an image, an AppCompatEditText input and a hint TextView. bind first casts the
 * root for the content field, then looks up the five children in order and throws on the first one
 * absent. inflate creates the view tree and routes it through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Same object as root; bind assigns it from the root cast, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final View separator;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView image;

  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final TextView hint;

  private SearchFieldBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull View separator, @NonNull Group group, @NonNull ImageView image,
      @NonNull AppCompatEditText input, @NonNull TextView hint) {
    this.root = rootView;
    this.content = content;
    this.separator = separator;
    this.group = group;
    this.image = image;
    this.input = input;
    this.hint = hint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only informs the root's layout parameters. Joining the parent
    // is left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558757, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFieldBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child could be reported.
      ConstraintLayout content = (ConstraintLayout) rootView;

      // IconRadioRowBinding looks up the same numeric id. Resource ids follow the name, not the
      // layout, and each binding searches only its own rootView.
      id = 2131362209;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362382;
      // Group is a ConstraintLayout helper view, so it is found by id like the ordinary children.
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362424;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362460;
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131363048;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      return new SearchFieldBinding((ConstraintLayout) rootView, content, separator, group, image,
          input, hint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
