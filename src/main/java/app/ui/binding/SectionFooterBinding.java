/*
 * Binds a group, a title text and a divider from a view tree the caller already holds, since no
 * inflate is provided. bind throws NullPointerException naming the first of the three it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import cz.talsator.monitoring.R;

public final class SectionFooterBinding implements ViewBinding {
  /**
   * Left as View without a cast, so any root type is accepted.
   */
  @NonNull
  private final View root;

  @NonNull
  public final Group group;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final View dividerView;

  private SectionFooterBinding(@NonNull View root, @NonNull Group group,
      @NonNull MaterialTextView titleText, @NonNull View dividerView) {
    this.root = root;
    this.group = group;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SectionFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footerGroup;
      // Group is the ConstraintLayout helper that applies visibility to the views it references.
      // It is fetched and checked like any other child.
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      // titleText is looked up by R.id.emptyText, so that is the ID a layout must give this text
      // view for binding to succeed.
      id = R.id.emptyText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new SectionFooterBinding(rootView, group, titleText, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
