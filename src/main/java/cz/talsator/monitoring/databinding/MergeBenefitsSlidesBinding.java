/*
 * Binds a slides view made of a title, a ViewPager2, a CircleIndicator3 page indicator and left
 * and right arrow images, all found under a parent the caller supplies. bind resolves the five
 * children in order and stops at the first one that is absent; the constructor only copies the
 * references. The root is kept as a plain View with no cast, so any container holding these views
 * is accepted.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

import me.relex.circleindicator.CircleIndicator3;

public final class MergeBenefitsSlidesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialTextView benefitsFullAccountTitle;

  @NonNull
  public final ViewPager2 benefitsViewPager;

  /**
   * Typed as the library's CircleIndicator3; bind assigns the found view to this type, so a
   * different widget class under the indicator id fails with a ClassCastException at that
   * assignment.
   */
  @NonNull
  public final CircleIndicator3 indicator;

  @NonNull
  public final ImageView tvArrowLeft;

  @NonNull
  public final ImageView tvArrowRight;

  private MergeBenefitsSlidesBinding(@NonNull View rootView,
      @NonNull MaterialTextView benefitsFullAccountTitle,
      @NonNull ViewPager2 benefitsViewPager, @NonNull CircleIndicator3 indicator,
      @NonNull ImageView tvArrowLeft, @NonNull ImageView tvArrowRight) {
    this.rootView = rootView;
    this.benefitsFullAccountTitle = benefitsFullAccountTitle;
    this.benefitsViewPager = benefitsViewPager;
    this.indicator = indicator;
    this.tvArrowLeft = tvArrowLeft;
    this.tvArrowRight = tvArrowRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeBenefitsSlidesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break the shared failure path below still
    // knows which view was missing.
    missingId: {
      id = R.id.benefits_full_account_title;
      MaterialTextView benefitsFullAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (benefitsFullAccountTitle == null) {
        break missingId;
      }

      id = R.id.benefits_view_pager;
      ViewPager2 benefitsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (benefitsViewPager == null) {
        break missingId;
      }

      id = R.id.indicator;
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tv_arrow_left;
      ImageView tvArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvArrowLeft == null) {
        break missingId;
      }

      id = R.id.tv_arrow_right;
      ImageView tvArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (tvArrowRight == null) {
        break missingId;
      }

      return new MergeBenefitsSlidesBinding(rootView, benefitsFullAccountTitle, benefitsViewPager,
          indicator, tvArrowLeft, tvArrowRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
