/*
 * Binds a category header row whose RelativeLayout root holds a single name text view. inflate
 * creates it and delegates to bind, which returns the binding or throws, naming the absent txtName
 * id.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemHistoryCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout categoryLayout;

  @NonNull
  public final TextView nameText;

  private ItemHistoryCategoryBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout categoryLayout, @NonNull TextView nameText) {
    this.rootLayout = rootLayout;
    // categoryLayout and rootLayout are the same object, both taken from the root view in bind.
    this.categoryLayout = categoryLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemHistoryCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the parent's layout params without attaching; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_history_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryCategoryBinding bind(@NonNull View rootView) {
    // The root view itself doubles as the category layout.
    RelativeLayout categoryLayout = (RelativeLayout) rootView;

    // The root cast runs before the labelled block, so a root that is not a RelativeLayout throws
    // ClassCastException before txtName is ever looked up.
    int id;
    missingId: {
      id = R.id.txtName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new ItemHistoryCategoryBinding((RelativeLayout) rootView, categoryLayout, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
