/*
 * Holds typed references to the views of the fragment_questionnaire_container layout: a
 * ConstraintLayout root with two background views, a close image, two guidelines, a
 * CircleIndicator3, a MaterialButton, a ViewPager2 and a title TextView. Callers either inflate
 * the layout through inflate, which then calls bind, or pass an existing view tree straight to
 * bind. bind looks up every child by id and builds the object only once all nine are found, so a
 * constructed instance never holds a null field. All references are final and fixed at
 * construction.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;

import me.relex.circleindicator.CircleIndicator3;

public final class FragmentQuestionnaireContainerBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundLower;

  @NonNull
  public final View backgroundUpper;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final Guideline horizontal1;

  @NonNull
  public final Guideline horizontal2;

  @NonNull
  public final CircleIndicator3 indicator;

  @NonNull
  public final MaterialButton nextOrSend;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private FragmentQuestionnaireContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundLower, @NonNull View backgroundUpper,
      @NonNull AppCompatImageView close, @NonNull Guideline horizontal1,
      @NonNull Guideline horizontal2, @NonNull CircleIndicator3 indicator,
      @NonNull MaterialButton nextOrSend, @NonNull ViewPager2 pager, @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundLower = backgroundLower;
    this.backgroundUpper = backgroundUpper;
    this.close = close;
    this.horizontal1 = horizontal1;
    this.horizontal2 = horizontal2;
    this.indicator = indicator;
    this.nextOrSend = nextOrSend;
    this.pager = pager;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, passing parent only so
    // the inflater can derive layout params from it. The view is added by hand on the next line so
    // that bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_questionnaire_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireContainerBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup under way, so after a failed lookup the code below the
    // block knows which view was absent.
    int id;
    // Each null result breaks out of this labelled block and skips the constructor. Lookups run in
    // field order, so if both close and pager are absent, only close is reported.
    missingId: {
      id = R.id.background_lower;
      View backgroundLower = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLower == null) {
        break missingId;
      }

      id = R.id.background_upper;
      View backgroundUpper = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUpper == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      id = R.id.indicator;
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.next_or_send;
      MaterialButton nextOrSend = ViewBindings.findChildViewById(rootView, id);
      if (nextOrSend == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new FragmentQuestionnaireContainerBinding((ConstraintLayout) rootView, backgroundLower,
          backgroundUpper, close, horizontal1, horizontal2, indicator, nextOrSend, pager, title);
    }
    // getResourceName gives the full resource name in package:type/entry form, and the failure is
    // raised as a NullPointerException rather than by returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
