/*
 * Binds a layout whose root is a FrameLayout to typed fields for its text, icon and container
 * views. inflate creates the view tree and passes its root to bind, which looks up the children in
 * a fixed order and builds the binding only when every one of them is present, otherwise it
 * throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class FrameContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView billingDateFrom;

  @NonNull
  public final AppCompatImageView billingEndIcon;

  @NonNull
  public final ConstraintLayout billingLayout;

  @NonNull
  public final AppCompatImageView billingStartIcon;

  @NonNull
  public final MaterialTextView value;

  @NonNull
  public final MaterialTextView valueDescription;

  /**
   * Typed as plain TextView, so any TextView subclass placed under this id in the layout is
   * accepted.
   */
  @NonNull
  public final TextView valueText;

  private FrameContentBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView billingDateFrom,
      @NonNull AppCompatImageView billingEndIcon, @NonNull ConstraintLayout billingLayout,
      @NonNull AppCompatImageView billingStartIcon, @NonNull MaterialTextView value,
      @NonNull MaterialTextView valueDescription, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.billingDateFrom = billingDateFrom;
    this.billingEndIcon = billingEndIcon;
    this.billingLayout = billingLayout;
    this.billingStartIcon = billingStartIcon;
    this.value = value;
    this.valueDescription = valueDescription;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the new view itself reaches bind; attaching happens only
    // when the flag is set, and then parent must be non-null.
    View root = inflater.inflate(2131558574, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so when a lookup fails the break leaves id naming exactly that
    // view for the error below.
    missingId: {
      id = 2131361987;
      // The search covers the views below the root only, and a view of another class under this id
      // throws ClassCastException at the assignment rather than producing null.
      MaterialTextView billingDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (billingDateFrom == null) {
        break missingId;
      }

      id = 2131362429;
      AppCompatImageView billingEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (billingEndIcon == null) {
        break missingId;
      }

      id = 2131362687;
      ConstraintLayout billingLayout = ViewBindings.findChildViewById(rootView, id);
      if (billingLayout == null) {
        break missingId;
      }

      id = 2131362762;
      AppCompatImageView billingStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (billingStartIcon == null) {
        break missingId;
      }

      id = 2131362983;
      MaterialTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView valueDescription = ViewBindings.findChildViewById(rootView, id);
      if (valueDescription == null) {
        break missingId;
      }

      id = 2131363113;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout; arguments
      // must follow the constructor's parameter order.
      return new FrameContentBinding((FrameLayout) rootView, billingDateFrom, billingEndIcon,
          billingLayout, billingStartIcon, value, valueDescription, valueText);
    }
    // For example, if the view with id 2131362762 is absent, bind stops there without looking up
    // the last three ids, and this line reports that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
