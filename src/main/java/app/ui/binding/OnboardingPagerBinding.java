/*
 * Holds the views of the onboarding_pager layout in a ConstraintLayout root: a ViewPager2 with a
 * CircleIndicator3 page indicator, a next button, a skip text, a logo image, two dividers and two
 * guidelines. inflate inflates the layout and hands the root to bind. bind finds nine children by
 * ID in a fixed order and throws on the first missing one, so the binding is built only once all
 * of them are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import cz.talsator.monitoring.R;

import me.relex.circleindicator.CircleIndicator3;

public final class OnboardingPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the child with ID bottomDivider, while bottomDivider is filled from ID topDivider.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Filled from the child with ID imageView, which must be an AppCompatImageView.
   */
  @NonNull
  public final AppCompatImageView logoImage;

  /**
   * Filled from the child with ID guideline; bottomGuideline comes from ID guideline2.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Filled from the child with ID online_status, which must be a CircleIndicator3.
   */
  @NonNull
  public final CircleIndicator3 pageIndicator;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView skipText;

  private OnboardingPagerBinding(@NonNull ConstraintLayout rootView, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull AppCompatImageView logoImage,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull CircleIndicator3 pageIndicator, @NonNull MaterialButton nextButton,
      @NonNull ViewPager2 pager, @NonNull TextView skipText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.logoImage = logoImage;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.pageIndicator = pageIndicator;
    this.nextButton = nextButton;
    this.pager = pager;
    this.skipText = skipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists; to inflate without attaching, callers pass a null parent
   * and false.
   */
  @NonNull
  public static OnboardingPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards makes inflate return the new root rather than the
    // parent, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.onboarding_pager, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPagerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // bottomDivider is looked up first, so if both dividers are missing the error names
      // bottomDivider.
      id = R.id.bottomDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      // The same ID name is looked up by CameraControlsBinding as an OnlineOfflineView. Each
      // binding searches only within its own root, so the two uses are separate.
      id = R.id.online_status;
      CircleIndicator3 pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.skipText;
      TextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all nine lookups, so a wrong root type with
      // every child present fails with ClassCastException here.
      return new OnboardingPagerBinding((ConstraintLayout) rootView, topDivider, bottomDivider,
          logoImage, topGuideline, bottomGuideline, pageIndicator, nextButton, pager, skipText);
    }
    // Example: if only skipText is missing, eight lookups succeed, the break leaves id as
    // R.id.skipText, and the message ends in id/skipText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
