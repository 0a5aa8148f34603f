/*
 * Binds a layout whose root is a FrameLayout to typed fields for its barrier, icon, container and
 * text views. inflate creates the view tree and passes its root to bind, which looks up the
 * children in a fixed order and throws, naming the first id that finds no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class BarrierContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout Barrier draws nothing; it places itself at the outer edge of the views it
   * references, so that other views can be constrained to it.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialTextView billingSlowLoadingMessage;

  @NonNull
  public final MaterialTextView description1;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ConstraintLayout intervalFrom;

  @NonNull
  public final MaterialTextView intervalFromLabel;

  @NonNull
  public final MaterialTextView summaryValue;

  @NonNull
  public final MaterialTextView summaryValueDescription;

  private BarrierContentBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull MaterialTextView billingSlowLoadingMessage, @NonNull MaterialTextView description1,
      @NonNull AppCompatImageView icon, @NonNull ConstraintLayout intervalFrom,
      @NonNull MaterialTextView intervalFromLabel, @NonNull MaterialTextView summaryValue,
      @NonNull MaterialTextView summaryValueDescription) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.billingSlowLoadingMessage = billingSlowLoadingMessage;
    this.description1 = description1;
    this.icon = icon;
    this.intervalFrom = intervalFrom;
    this.intervalFromLabel = intervalFromLabel;
    this.summaryValue = summaryValue;
    this.summaryValueDescription = summaryValueDescription;
  }

  /**
   * Returns the root that bind received, already cast to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarrierContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the inflated root, not the parent, is what reaches bind;
    // attaching then depends only on the flag below, and a true flag needs a non-null parent.
    View root = inflater.inflate(2131558575, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarrierContentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw below with id still set to the failing value; only a
    // complete set of lookups reaches the return.
    missingId: {
      id = 2131362014;
      // The lookup searches below the root only, and a view of the wrong class under this id
      // throws ClassCastException at the assignment.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362201;
      MaterialTextView billingSlowLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (billingSlowLoadingMessage == null) {
        break missingId;
      }

      id = 2131362318;
      MaterialTextView description1 = ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = 2131362429;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362982;
      ConstraintLayout intervalFrom = ViewBindings.findChildViewById(rootView, id);
      if (intervalFrom == null) {
        break missingId;
      }

      id = 2131362983;
      MaterialTextView intervalFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (intervalFromLabel == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView summaryValue = ViewBindings.findChildViewById(rootView, id);
      if (summaryValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new BarrierContentBinding((FrameLayout) rootView, barrier, billingSlowLoadingMessage,
          description1, icon, intervalFrom, intervalFromLabel, summaryValue);
    }
    // Turns the failing numeric id into its resource name so that the message identifies which
    // view is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
