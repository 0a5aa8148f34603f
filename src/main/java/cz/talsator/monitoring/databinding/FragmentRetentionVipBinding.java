/*
 * Wraps the inflated retention offer layout in an object whose final fields hold its child views,
 * so callers reach them without repeated lookups. inflate builds the view tree from
 * R.layout.fragment_retention_vip and hands its root to bind. bind looks up every child by ID and
 * either returns a filled binding or throws, naming the first required view it could not find. All
 * fields are set once in the private constructor, which only bind calls, so a binding never holds
 * a partial set of views. scroll is the one child that may be absent; it is left null rather than
 * failing the bind.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentRetentionVipBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot hands it out as the content view of
   * the screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundLower;

  @NonNull
  public final ShapeableImageView backgroundUpper;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final MaterialTextView cancelAnytime;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final LinearLayout container2;

  @NonNull
  public final MaterialTextView discountAndSave;

  @NonNull
  public final MaterialButton getPremium;

  @NonNull
  public final ImageView heart;

  @NonNull
  public final MaterialTextView priceNew;

  @NonNull
  public final MaterialTextView priceOld;

  /**
   * The only field that may be null, because bind stores whatever the lookup returns without a
   * check; callers must test it before use.
   */
  @Nullable
  public final ScrollView scroll;

  @NonNull
  public final MaterialTextView specialOffer;

  @NonNull
  public final MaterialTextView tookAdvantage;

  private FragmentRetentionVipBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundLower, @NonNull ShapeableImageView backgroundUpper,
      @NonNull AppCompatImageView cancel, @NonNull MaterialTextView cancelAnytime,
      @NonNull LinearLayout container1, @NonNull LinearLayout container2,
      @NonNull MaterialTextView discountAndSave, @NonNull MaterialButton getPremium,
      @NonNull ImageView heart, @NonNull MaterialTextView priceNew,
      @NonNull MaterialTextView priceOld, @Nullable ScrollView scroll,
      @NonNull MaterialTextView specialOffer, @NonNull MaterialTextView tookAdvantage) {
    this.rootView = rootView;
    this.backgroundLower = backgroundLower;
    this.backgroundUpper = backgroundUpper;
    this.cancel = cancel;
    this.cancelAnytime = cancelAnytime;
    this.container1 = container1;
    this.container2 = container2;
    this.discountAndSave = discountAndSave;
    this.getPremium = getPremium;
    this.heart = heart;
    this.priceNew = priceNew;
    this.priceOld = priceOld;
    this.scroll = scroll;
    this.specialOffer = specialOffer;
    this.tookAdvantage = tookAdvantage;
  }

  /**
   * Returns the same instance on every call: the view that was passed to bind, not a new
   * inflation.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRetentionVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params from it, but attachToParent is fixed to
    // false so that inflate returns the inflated root itself; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_retention_vip, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent with true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRetentionVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each lookup stores its ID in id before the null check, so a break carries the ID of the
    // failed view out of the block. The checks run in a fixed order, so when several views are
    // missing only the first one in this order is reported.
    missingId: {
      id = R.id.background_lower;
      View backgroundLower = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLower == null) {
        break missingId;
      }

      id = R.id.background_upper;
      ShapeableImageView backgroundUpper = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUpper == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_anytime;
      MaterialTextView cancelAnytime = ViewBindings.findChildViewById(rootView, id);
      if (cancelAnytime == null) {
        break missingId;
      }

      id = R.id.container_1;
      LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container_2;
      LinearLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.discount_and_save;
      MaterialTextView discountAndSave = ViewBindings.findChildViewById(rootView, id);
      if (discountAndSave == null) {
        break missingId;
      }

      id = R.id.get_premium;
      MaterialButton getPremium = ViewBindings.findChildViewById(rootView, id);
      if (getPremium == null) {
        break missingId;
      }

      id = R.id.heart;
      ImageView heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.price_new;
      MaterialTextView priceNew = ViewBindings.findChildViewById(rootView, id);
      if (priceNew == null) {
        break missingId;
      }

      id = R.id.price_old;
      MaterialTextView priceOld = ViewBindings.findChildViewById(rootView, id);
      if (priceOld == null) {
        break missingId;
      }

      // Looked up with R.id.scroll directly and not stored in id, because a null result is kept
      // instead of leaving the block. id still holds price_old's ID at this point, which is
      // harmless since every later break assigns id first.
      ScrollView scroll = ViewBindings.findChildViewById(rootView, R.id.scroll);

      id = R.id.special_offer;
      MaterialTextView specialOffer = ViewBindings.findChildViewById(rootView, id);
      if (specialOffer == null) {
        break missingId;
      }

      id = R.id.took_advantage;
      MaterialTextView tookAdvantage = ViewBindings.findChildViewById(rootView, id);
      if (tookAdvantage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new FragmentRetentionVipBinding((ConstraintLayout) rootView, backgroundLower,
          backgroundUpper, cancel, cancelAnytime, container1, container2, discountAndSave,
          getPremium, heart, priceNew, priceOld, scroll, specialOffer, tookAdvantage);
    }
    // Reached only through a break, so id is the missing view's ID; getResourceName turns that
    // number into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException at bind time rather than as a
    // null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
