/*
 * Binds the views of the fragment_better_offer layout to typed final fields, so callers reach them
 * without their own lookups. A caller either hands an already inflated view to bind, or calls
 * inflate, which inflates the layout, optionally attaches it to a parent and then delegates to
 * bind. bind resolves all thirteen child views by ID. It constructs the binding only when every
 * one is found, and otherwise throws naming the first absent ID. The resulting object holds no
 * other state, and getRoot hands back the top ConstraintLayout.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class FragmentBetterOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View applicationBackground;

  @NonNull
  public final AppCompatImageView applicationImage;

  @NonNull
  public final MaterialTextView applicationPrice;

  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final View hardwareBackground;

  @NonNull
  public final AppCompatImageView hardwareImage;

  @NonNull
  public final MaterialTextView hardwarePrice;

  @NonNull
  public final MaterialTextView message;

  @NonNull
  public final UnderlinedTextButton notNow;

  @NonNull
  public final MaterialButton purchase;

  @NonNull
  public final MaterialTextView title;

  /**
   * A ConstraintLayout Guideline that other views are positioned against; it is bound like the
   * others, and its absence fails bind just the same.
   */
  @NonNull
  public final Guideline vertical50;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null before calling it.
   */
  private FragmentBetterOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull View applicationBackground, @NonNull AppCompatImageView applicationImage,
      @NonNull MaterialTextView applicationPrice, @NonNull View background,
      @NonNull AppCompatImageView cancel, @NonNull View hardwareBackground,
      @NonNull AppCompatImageView hardwareImage, @NonNull MaterialTextView hardwarePrice,
      @NonNull MaterialTextView message, @NonNull UnderlinedTextButton notNow,
      @NonNull MaterialButton purchase, @NonNull MaterialTextView title,
      @NonNull Guideline vertical50) {
    this.rootView = rootView;
    this.applicationBackground = applicationBackground;
    this.applicationImage = applicationImage;
    this.applicationPrice = applicationPrice;
    this.background = background;
    this.cancel = cancel;
    this.hardwareBackground = hardwareBackground;
    this.hardwareImage = hardwareImage;
    this.hardwarePrice = hardwarePrice;
    this.message = message;
    this.notNow = notNow;
    this.purchase = purchase;
    this.title = title;
    this.vertical50 = vertical50;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBetterOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false lets the parent supply layout
    // parameters while still returning the layout's own root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_better_offer, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBetterOfferBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out to the throw below with id still holding the ID just tried,
    // while success returns from inside, so control reaches the throw only on a missing view.
    missingId: {
      // id is assigned before each lookup so that, if this lookup breaks out, the error names this
      // view and not the previous one.
      id = R.id.application_background;
      View applicationBackground = ViewBindings.findChildViewById(rootView, id);
      if (applicationBackground == null) {
        break missingId;
      }

      id = R.id.application_image;
      AppCompatImageView applicationImage = ViewBindings.findChildViewById(rootView, id);
      if (applicationImage == null) {
        break missingId;
      }

      id = R.id.application_price;
      MaterialTextView applicationPrice = ViewBindings.findChildViewById(rootView, id);
      if (applicationPrice == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.hardware_background;
      View hardwareBackground = ViewBindings.findChildViewById(rootView, id);
      if (hardwareBackground == null) {
        break missingId;
      }

      id = R.id.hardware_image;
      AppCompatImageView hardwareImage = ViewBindings.findChildViewById(rootView, id);
      if (hardwareImage == null) {
        break missingId;
      }

      id = R.id.hardware_price;
      MaterialTextView hardwarePrice = ViewBindings.findChildViewById(rootView, id);
      if (hardwarePrice == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.not_now;
      UnderlinedTextButton notNow = ViewBindings.findChildViewById(rootView, id);
      if (notNow == null) {
        break missingId;
      }

      id = R.id.purchase;
      MaterialButton purchase = ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vertical_50;
      Guideline vertical50 = ViewBindings.findChildViewById(rootView, id);
      if (vertical50 == null) {
        break missingId;
      }

      // The cast requires the view passed in to be a ConstraintLayout; any other root type makes
      // this throw ClassCastException even after all the children were found.
      return new FragmentBetterOfferBinding((ConstraintLayout) rootView, applicationBackground,
          applicationImage, applicationPrice, background, cancel, hardwareBackground,
          hardwareImage, hardwarePrice, message, notNow, purchase, title, vertical50);
    }
    // getResourceName turns the numeric ID into its full package:id/entry name, so a missing
    // cancel view gives a message ending in id/cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
