/*
 * Gives typed access to a pager screen with a ViewPager2, its circle indicator, a group and three
 * material buttons inside a ConstraintLayout root. Callers either inflate, which may attach the
 * result to a parent and then binds it, or bind an existing view. Both paths end in bind, which
 * checks all six children before constructing the binding, so a returned binding never holds a
 * null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import me.relex.circleindicator.CircleIndicator3;

public final class PagerButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final Group group;

  @NonNull
  public final CircleIndicator3 indicator;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final MaterialButton tertiaryButton;

  private PagerButtonsBinding(@NonNull ConstraintLayout root,
      @NonNull MaterialButton primaryButton, @NonNull Group group,
      @NonNull CircleIndicator3 indicator, @NonNull MaterialButton secondaryButton,
      @NonNull ViewPager2 pager, @NonNull MaterialButton tertiaryButton) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.group = group;
    this.indicator = indicator;
    this.secondaryButton = secondaryButton;
    this.pager = pager;
    this.tertiaryButton = tertiaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PagerButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the root gets no parent layout
    // parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the new root, which bind needs. Attaching happens on the next
    // step only when asked.
    View root = inflater.inflate(2131558441, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order of the fields and stop at the first null, so only one missing view
    // is reported even when several are absent.
    missingId: {
      id = 2131362359;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362384;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362449;
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = 2131362666;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131362717;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131362756;
      MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      // Because of this cast, a root that is not a ConstraintLayout fails with ClassCastException,
      // but only after all six children were found.
      return new PagerButtonsBinding((ConstraintLayout) rootView, primaryButton, group, indicator,
          secondaryButton, pager, tertiaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
