/*
 * Gives typed access to a benefit row made of an icon, a text and a background view inside a
 * ConstraintLayout root. inflate creates the row and passes it to bind. bind resolves the three
 * children by id in order and returns the binding, or throws a NullPointerException naming the
 * first id it could not find.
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

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class ItemFullAccountBenefitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView benefitIcon;

  @NonNull
  public final MaterialTextView benefitText;

  @NonNull
  public final View background;

  private ItemFullAccountBenefitBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView benefitIcon, @NonNull MaterialTextView benefitText,
      @NonNull View background) {
    this.rootLayout = rootLayout;
    this.benefitIcon = benefitIcon;
    this.benefitText = benefitText;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemFullAccountBenefitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards lets one code path serve both cases; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_full_account_benefit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFullAccountBenefitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.benefit_icon;
      AppCompatImageView benefitIcon = ViewBindings.findChildViewById(rootView, id);
      if (benefitIcon == null) {
        break missingId;
      }

      id = R.id.benefit_text;
      MaterialTextView benefitText = ViewBindings.findChildViewById(rootView, id);
      if (benefitText == null) {
        break missingId;
      }

      id = R.id.bg;
      // background is typed as a plain View, so any view type under bg satisfies the lookup.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      return new ItemFullAccountBenefitBinding((ConstraintLayout) rootView, benefitIcon,
          benefitText, background);
    }
    // Rebuilds the readable id name from whichever id was last assigned before the break; for
    // example, benefit_text when only that lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
