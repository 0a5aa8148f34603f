/*
 * Wraps an inflated premium-info layout, whose root must be a ConstraintLayout, in an object that
 * exposes its account message, three banner texts, two barriers and a divider as final fields. The
 * static bind method is the only way to build one. It looks up each child by id in a fixed order,
 * stops at the first one that is absent, and only then casts the root and calls the private
 * constructor. Callers call bind once on an existing view and then read the fields; the object
 * holds no other state and never refreshes its references.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class LayoutPremiumInfoBinding implements ViewBinding {
  /**
   * Held as the concrete ConstraintLayout so getRoot can return that type without a cast at the
   * call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView accountInfoMessage;

  @NonNull
  public final MaterialTextView bannerHd;

  @NonNull
  public final MaterialTextView bannerMotionDetection;

  @NonNull
  public final MaterialTextView bannerOnvif;

  /**
   * Barriers show nothing but are still required here; a layout without them fails in bind like
   * any other missing view.
   */
  @NonNull
  public final Barrier barrierImageBannersBottom;

  @NonNull
  public final Barrier barrierImageBannersTop;

  @NonNull
  public final View divider;

  private LayoutPremiumInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView accountInfoMessage, @NonNull MaterialTextView bannerHd,
      @NonNull MaterialTextView bannerMotionDetection, @NonNull MaterialTextView bannerOnvif,
      @NonNull Barrier barrierImageBannersBottom, @NonNull Barrier barrierImageBannersTop,
      @NonNull View divider) {
    this.rootView = rootView;
    this.accountInfoMessage = accountInfoMessage;
    this.bannerHd = bannerHd;
    this.bannerMotionDetection = bannerMotionDetection;
    this.bannerOnvif = bannerOnvif;
    this.barrierImageBannersBottom = barrierImageBannersBottom;
    this.barrierImageBannersTop = barrierImageBannersTop;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPremiumInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one shared error path. A break leaves id set to
    // the id just tried, so the exception below names the first missing view: a layout lacking
    // both banner_hd and divider reports banner_hd.
    missingId: {
      id = R.id.account_info_message;
      MaterialTextView accountInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoMessage == null) {
        break missingId;
      }

      id = R.id.banner_hd;
      MaterialTextView bannerHd = ViewBindings.findChildViewById(rootView, id);
      if (bannerHd == null) {
        break missingId;
      }

      id = R.id.banner_motion_detection;
      MaterialTextView bannerMotionDetection = ViewBindings.findChildViewById(rootView, id);
      if (bannerMotionDetection == null) {
        break missingId;
      }

      id = R.id.banner_onvif;
      MaterialTextView bannerOnvif = ViewBindings.findChildViewById(rootView, id);
      if (bannerOnvif == null) {
        break missingId;
      }

      id = R.id.barrier_image_banners_bottom;
      Barrier barrierImageBannersBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierImageBannersBottom == null) {
        break missingId;
      }

      id = R.id.barrier_image_banners_top;
      Barrier barrierImageBannersTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierImageBannersTop == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root of another type with every
      // child present fails with a ClassCastException rather than the missing-view message.
      return new LayoutPremiumInfoBinding((ConstraintLayout) rootView, accountInfoMessage,
          bannerHd, bannerMotionDetection, bannerOnvif, barrierImageBannersBottom,
          barrierImageBannersTop, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
