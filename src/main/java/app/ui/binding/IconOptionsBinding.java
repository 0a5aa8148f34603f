/*
 * Connects a ConstraintLayout root to its six children, two IconOptionWithArrowView items and four
 * text views, so that the screen code can use them as fields. inflate creates the layout and
 * passes the root to bind. bind resolves each child by id in a fixed order and constructs the
 * binding only when all six are present; otherwise it throws with the name of the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.IconOptionWithArrowView;

public final class IconOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final IconOptionWithArrowView firstOption;

  @NonNull
  public final MaterialTextView footerText;

  @NonNull
  public final MaterialTextView labelText;

  @NonNull
  public final IconOptionWithArrowView secondOption;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView valueText;

  /**
   * Only bind calls this constructor, after it has null-checked each argument.
   */
  private IconOptionsBinding(@NonNull ConstraintLayout root, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView valueText, @NonNull IconOptionWithArrowView firstOption,
      @NonNull IconOptionWithArrowView secondOption, @NonNull MaterialTextView labelText,
      @NonNull MaterialTextView footerText) {
    this.root = root;
    this.firstOption = firstOption;
    this.footerText = footerText;
    this.labelText = labelText;
    this.secondOption = secondOption;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Unlike some sibling bindings, only this three-argument form exists, so callers must state the
   * parent and whether to attach. The root is inflated unattached so that the call returns it
   * instead of the parent. It is then added by hand when attachToParent is true, which needs a
   * non-null parent.
   */
  @NonNull
  public static IconOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558537, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before searching, so when the block is left, id names the view that
      // was missing.
      id = 2131362452;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362453;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131362494;
      // The view found under this id must be an IconOptionWithArrowView, or the generic assignment
      // throws ClassCastException instead of reaching the null check.
      IconOptionWithArrowView firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = 2131362705;
      IconOptionWithArrowView secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = 2131362719;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362720;
      MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all six lookups return views. The root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new IconOptionsBinding((ConstraintLayout) rootView, titleText, valueText, firstOption,
          secondOption, labelText, footerText);
    }
    // Example: if the title, value and first option are found but the second option is not, id is
    // 2131362705 here, and that resource's name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
