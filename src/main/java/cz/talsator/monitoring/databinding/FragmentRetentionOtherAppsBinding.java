/*
 * Binds the fragment_retention_other_apps layout: a ConstraintLayout root with a background view,
 * a cancel image, two RetentionBannerView items, up to three guidelines, an UnderlinedTextButton
 * and two MaterialTextViews. inflate builds the tree and hands it to bind. bind requires every
 * view except horizontal3, which it stores even when the lookup returns null. Callers must
 * null-check horizontal3 before using it; every other field is non-null once an instance exists.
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

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;
import cz.talsator.monitoring.ui.views.retention.RetentionBannerView;

public final class FragmentRetentionOtherAppsBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundUpper;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final RetentionBannerView firstApp;

  @NonNull
  public final Guideline horizontal1;

  @NonNull
  public final Guideline horizontal2;

  /**
   * The only field that may be null; the constructor stores whatever the lookup returned.
   */
  @Nullable
  public final Guideline horizontal3;

  @NonNull
  public final UnderlinedTextButton manageSubscriptions;

  @NonNull
  public final MaterialTextView message;

  @NonNull
  public final RetentionBannerView secondApp;

  @NonNull
  public final MaterialTextView title;

  private FragmentRetentionOtherAppsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundUpper, @NonNull AppCompatImageView cancel,
      @NonNull RetentionBannerView firstApp, @NonNull Guideline horizontal1,
      @NonNull Guideline horizontal2, @Nullable Guideline horizontal3,
      @NonNull UnderlinedTextButton manageSubscriptions, @NonNull MaterialTextView message,
      @NonNull RetentionBannerView secondApp, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundUpper = backgroundUpper;
    this.cancel = cancel;
    this.firstApp = firstApp;
    this.horizontal1 = horizontal1;
    this.horizontal2 = horizontal2;
    this.horizontal3 = horizontal3;
    this.manageSubscriptions = manageSubscriptions;
    this.message = message;
    this.secondApp = secondApp;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRetentionOtherAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout root that bind casts; parent
    // supplies layout params only, and attaching happens on the next line.
    View root = inflater.inflate(R.layout.fragment_retention_other_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRetentionOtherAppsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup that returns null breaks out of this block to the throw below, with id
    // naming the view that was absent.
    missingId: {
      id = R.id.background_upper;
      View backgroundUpper = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUpper == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.first_app;
      RetentionBannerView firstApp = ViewBindings.findChildViewById(rootView, id);
      if (firstApp == null) {
        break missingId;
      }

      id = R.id.horizontal_1;
      Guideline horizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontal1 == null) {
        break missingId;
      }

      id = R.id.horizontal_2;
      Guideline horizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (horizontal2 == null) {
        break missingId;
      }

      // Optional: only present in some layout variants
      id = R.id.horizontal_3;
      // There is no null check here, so a miss leaves horizontal3 null and binding continues. The
      // id set above is overwritten by the next step before any failure path reads it, so the
      // exception never names horizontal_3. For example, a layout lacking both horizontal_3 and
      // message reports message.
      Guideline horizontal3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.manage_subscriptions;
      UnderlinedTextButton manageSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptions == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.second_app;
      RetentionBannerView secondApp = ViewBindings.findChildViewById(rootView, id);
      if (secondApp == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other type throws ClassCastException.
      return new FragmentRetentionOtherAppsBinding((ConstraintLayout) rootView, backgroundUpper,
          cancel, firstApp, horizontal1, horizontal2, horizontal3, manageSubscriptions, message,
          secondApp, title);
    }
    // Builds the message from the failed id's resource name and raises it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
