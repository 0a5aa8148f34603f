/*
 * Binds the icon_option_with_arrow_view layout, whose root is a ConstraintLayout, to typed fields
 * for its child views. inflate creates the tree, and bind looks up five children, all required. If
 * one is missing, bind fails with a NullPointerException that names the first one not found.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class IconOptionWithArrowViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView caret;

  @NonNull
  public final MaterialButton countIndicator;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView newIndicator;

  /**
   * Holds the root view itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final MaterialTextView title;

  private IconOptionWithArrowViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView caret, @NonNull MaterialButton countIndicator,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView newIndicator,
      @NonNull ConstraintLayout layout, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.caret = caret;
    this.countIndicator = countIndicator;
    this.icon = icon;
    this.newIndicator = newIndicator;
    this.layout = layout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconOptionWithArrowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root, not parent, is returned; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.icon_option_with_arrow_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconOptionWithArrowViewBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still naming that view, which the code below turns into
    // the error message.
    missingId: {
      id = R.id.caret;
      AppCompatImageView caret = ViewBindings.findChildViewById(rootView, id);
      if (caret == null) {
        break missingId;
      }

      id = R.id.count_indicator;
      MaterialButton countIndicator = ViewBindings.findChildViewById(rootView, id);
      if (countIndicator == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.new_indicator;
      AppCompatImageView newIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newIndicator == null) {
        break missingId;
      }

      // No lookup is made for layout: the root is cast to ConstraintLayout, so a root of another
      // type fails here with ClassCastException rather than the missing-view error.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new IconOptionWithArrowViewBinding((ConstraintLayout) rootView, caret, countIndicator,
          icon, newIndicator, layout, title);
    }
    // Runs only after a break; for example, a layout lacking count_indicator yields an error
    // naming that id, and icon and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
