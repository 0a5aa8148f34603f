/*
 * Binds an already-inflated view holding a label, a ViewPager2 pager and a circle page indicator;
 * there is no inflate method, so callers supply the root. bind looks the three children up in
 * order and throws, naming the first one that is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textview.MaterialTextView;

import me.relex.circleindicator.CircleIndicator3;

public final class OnboardingPagerBinding2 implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CircleIndicator3 indicator;

  private OnboardingPagerBinding2(@NonNull View root, @NonNull MaterialTextView label,
      @NonNull ViewPager2 pager, @NonNull CircleIndicator3 indicator) {
    this.root = root;
    this.label = label;
    this.pager = pager;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static OnboardingPagerBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = 2131362027;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362028;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131362449;
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any root type is accepted as long as the
      // three children are found beneath it.
      return new OnboardingPagerBinding2(rootView, label, pager, indicator);
    }
    // Reached only through a break, with id holding the lookup that failed; for example, a missing
    // pager reports the name of 2131362028 even though the label was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
