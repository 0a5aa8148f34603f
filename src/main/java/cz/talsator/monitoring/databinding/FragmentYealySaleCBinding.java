/*
 * Wraps the views of the fragment_yealy_sale_c layout, whose root is a ScrollView, so callers
 * reach them through typed fields instead of repeated lookups. inflate builds the view tree and
 * hands it to bind. bind looks up each child by id, requires five of them and accepts null for the
 * rest, then passes everything to the private constructor. A binding therefore exists only when
 * every required view was found; a missing one ends in a NullPointerException naming its resource
 * id.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

import me.relex.circleindicator.CircleIndicator3;

public final class FragmentYealySaleCBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView appIcon;

  @Nullable
  public final Barrier barrier;

  @Nullable
  public final Guideline guideline50;

  @Nullable
  public final CircleIndicator3 indicator;

  @NonNull
  public final MaterialTextView info;

  @Nullable
  public final MaterialTextView motionDetection;

  @Nullable
  public final MaterialTextView nightVision;

  @Nullable
  public final MaterialTextView notifications;

  @NonNull
  public final MaterialButton purchase;

  @Nullable
  public final MaterialTextView subtitleTrialPeriod;

  @NonNull
  public final MaterialTextView titleTrialPeriod;

  @NonNull
  public final UnderlinedTextButton tos;

  @Nullable
  public final MaterialTextView video;

  @Nullable
  public final ViewPager2 viewPager;

  private FragmentYealySaleCBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView appIcon, @Nullable Barrier barrier,
      @Nullable Guideline guideline50, @Nullable CircleIndicator3 indicator,
      @NonNull MaterialTextView info, @Nullable MaterialTextView motionDetection,
      @Nullable MaterialTextView nightVision, @Nullable MaterialTextView notifications,
      @NonNull MaterialButton purchase, @Nullable MaterialTextView subtitleTrialPeriod,
      @NonNull MaterialTextView titleTrialPeriod, @NonNull UnderlinedTextButton tos,
      @Nullable MaterialTextView video, @Nullable ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.barrier = barrier;
    this.guideline50 = guideline50;
    this.indicator = indicator;
    this.info = info;
    this.motionDetection = motionDetection;
    this.nightVision = nightVision;
    this.notifications = notifications;
    this.purchase = purchase;
    this.subtitleTrialPeriod = subtitleTrialPeriod;
    this.titleTrialPeriod = titleTrialPeriod;
    this.tos = tos;
    this.video = video;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYealySaleCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the new root rather than the parent,
    // while parent still supplies layout parameters; attaching is done by hand below so bind
    // always receives the root.
    View root = inflater.inflate(R.layout.fragment_yealy_sale_c, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it directly
    // and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYealySaleCBinding bind(@NonNull View rootView) {
    // Views marked @Nullable may be absent from some layout variants and are not checked.
    int id;
    // Every failed required lookup breaks out of this block with id left at that view's id, so the
    // code after the block can report which view was missing; reaching the return means all
    // required views were found.
    missingId: {
      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      // These lookups pass the id inline and leave the id variable holding the last required id,
      // which never matters because they cannot break.
      Barrier barrier = ViewBindings.findChildViewById(rootView, R.id.barrier);

      Guideline guideline50 = ViewBindings.findChildViewById(rootView, R.id.guideline_50);

      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, R.id.indicator);

      // Required views are checked in order, so the first one missing decides the message: if
      // app_icon is found but info is not, id holds R.id.info when the block exits.
      id = R.id.info;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      MaterialTextView motionDetection = ViewBindings.findChildViewById(rootView, R.id.motion_detection);

      MaterialTextView nightVision = ViewBindings.findChildViewById(rootView, R.id.night_vision);

      MaterialTextView notifications = ViewBindings.findChildViewById(rootView, R.id.notifications);

      id = R.id.purchase;
      MaterialButton purchase = ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      MaterialTextView subtitleTrialPeriod = ViewBindings.findChildViewById(rootView, R.id.subtitle_trial_period);

      id = R.id.title_trial_period;
      MaterialTextView titleTrialPeriod = ViewBindings.findChildViewById(rootView, id);
      if (titleTrialPeriod == null) {
        break missingId;
      }

      id = R.id.tos;
      UnderlinedTextButton tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      MaterialTextView video = ViewBindings.findChildViewById(rootView, R.id.video);

      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewpager);

      // The cast assumes the root is a ScrollView; any other root type fails here with
      // ClassCastException even after all lookups succeeded.
      return new FragmentYealySaleCBinding((ScrollView) rootView, appIcon, barrier, guideline50,
          indicator, info, motionDetection, nightVision, notifications, purchase,
          subtitleTrialPeriod, titleTrialPeriod, tos, video, viewPager);
    }
    // getResourceName turns the numeric id into its full resource name for the error text; this is
    // reached only through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
