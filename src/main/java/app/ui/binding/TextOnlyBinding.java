/*
 * Wraps a layout whose root is a RelativeLayout containing one TextView, and exposes that root a
 * second time as content. inflate creates the view tree and passes it to bind, which casts the
 * root and looks up the text view, throwing if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView text;

  private TextOnlyBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
      @NonNull TextView text) {
    this.root = rootView;
    this.content = content;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does it below, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(2131558591, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The cast comes before the lookup, so content and root refer to the same RelativeLayout. A
      // root of another type therefore fails with ClassCastException before any missing-view
      // error.
      RelativeLayout content = (RelativeLayout) rootView;

      id = 2131363100;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new TextOnlyBinding((RelativeLayout) rootView, content, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
