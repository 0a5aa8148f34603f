/*
 * Wraps a layout whose root is a single TextView, so the same view serves as both the binding root
 * and subtitle. Callers either build the layout through inflate, which hands it to bind, or pass
 * an existing view to bind directly.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.gartelix.lois.R;

public final class ItemBillingSubtitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView subtitle;

  private ItemBillingSubtitleBinding(@NonNull TextView rootView, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillingSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false. The inflater then takes layout parameters from
    // the parent but still returns the inflated view itself, not the parent.
    View root = inflater.inflate(R.layout.item_billing_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillingSubtitleBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null passed from Java is rejected here with a
    // message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the subtitle text view.
    TextView subtitle = (TextView) rootView;

    return new ItemBillingSubtitleBinding((TextView) rootView, subtitle);
  }
}
