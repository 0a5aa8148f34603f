/*
 * Wraps a layout whose root is a single TextView. inflate builds the view and passes it to bind,
 * and both caption and getRoot return that same TextView instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class CaptionTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView caption;

  private CaptionTextBinding(@NonNull TextView rootView, @NonNull TextView caption) {
    this.rootView = rootView;
    this.caption = caption;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionTextBinding bind(@NonNull View rootView) {
    // Rejects a null root here, because casting null would succeed and leave both fields holding
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    TextView caption = (TextView) rootView;

    return new CaptionTextBinding((TextView) rootView, caption);
  }

  @NonNull
  public static CaptionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false still lets the parent supply layout params. The view is then
    // added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(2131558576, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
