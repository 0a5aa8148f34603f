/*
 * Binds the monitoring history layout to typed view references, so callers reach its children
 * through fields instead of repeated id lookups. Either inflate method inflates
 * R.layout.fragment_monitoring_history and passes the result to bind. bind looks up every required
 * child by id in a fixed order and, only when all twenty-one are found, passes them with the root
 * to the private constructor. A missing child stops the lookup at once and becomes a
 * NullPointerException naming that id, so a returned instance never holds a null field. The
 * instance keeps no other state, and its fields are final and set once.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.NoiseChartView;

public final class FragmentMonitoringHistoryBinding implements ViewBinding {
  /**
   * The view that bind received, held as a ConstraintLayout because bind casts it to that type; it
   * is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Each public field below holds the child found in bind under the id of the same name; all are
   * final and non-null once construction finishes, so callers need no null checks.
   */
  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * divider, divider2 and divider3 are typed as plain View, so any view class under those ids
   * satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ProgressBar loading;

  /**
   * Typed as NoiseChartView, so the view under main_noise_chart must be that class or a subclass
   * for the typed lookup in bind to succeed.
   */
  @NonNull
  public final NoiseChartView mainNoiseChart;

  @NonNull
  public final RecyclerView recyclerTimeline;

  @NonNull
  public final TextView title;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView txtMonitoringTimeTitle;

  @NonNull
  public final TextView txtMonitoringTimeValue;

  @NonNull
  public final TextView txtNoiseLevel;

  @NonNull
  public final TextView txtSleepStages;

  @NonNull
  public final TextView txtTimeActiveTitle;

  @NonNull
  public final TextView txtTimeActiveValue;

  @NonNull
  public final TextView txtTimeInactiveTitle;

  @NonNull
  public final TextView txtTimeInactiveValue;

  @NonNull
  public final TextView txtTimeline;

  /**
   * Private, so that only bind can build an instance, and every argument has already passed the
   * null checks there.
   */
  private FragmentMonitoringHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categories, @NonNull CoordinatorLayout coordinator,
      @NonNull View divider, @NonNull View divider2, @NonNull View divider3,
      @NonNull ConstraintLayout header, @NonNull ImageView imgClose, @NonNull ProgressBar loading,
      @NonNull NoiseChartView mainNoiseChart, @NonNull RecyclerView recyclerTimeline,
      @NonNull TextView title, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull TextView txtMonitoringTimeTitle, @NonNull TextView txtMonitoringTimeValue,
      @NonNull TextView txtNoiseLevel, @NonNull TextView txtSleepStages,
      @NonNull TextView txtTimeActiveTitle, @NonNull TextView txtTimeActiveValue,
      @NonNull TextView txtTimeInactiveTitle, @NonNull TextView txtTimeInactiveValue,
      @NonNull TextView txtTimeline) {
    this.root = rootView;
    this.categories = categories;
    this.coordinator = coordinator;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.header = header;
    this.imgClose = imgClose;
    this.loading = loading;
    this.mainNoiseChart = mainNoiseChart;
    this.recyclerTimeline = recyclerTimeline;
    this.title = title;
    this.toolbarLayout = toolbarLayout;
    this.txtMonitoringTimeTitle = txtMonitoringTimeTitle;
    this.txtMonitoringTimeValue = txtMonitoringTimeValue;
    this.txtNoiseLevel = txtNoiseLevel;
    this.txtSleepStages = txtSleepStages;
    this.txtTimeActiveTitle = txtTimeActiveTitle;
    this.txtTimeActiveValue = txtTimeActiveValue;
    this.txtTimeInactiveTitle = txtTimeInactiveTitle;
    this.txtTimeInactiveValue = txtTimeInactiveValue;
    this.txtTimeline = txtTimeline;
  }

  /**
   * Returns the view that was passed to bind, which is the inflated layout root and not any of the
   * child fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Shortcut for inflate(inflater, null, false): there is no parent, so the root's layout
   * attributes are not resolved against any container and nothing is attached.
   */
  @NonNull
  public static FragmentMonitoringHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentMonitoringHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from parent without adding the root, so attaching is done separately below and only on
    // request.
    View root = inflater.inflate(R.layout.fragment_monitoring_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Works on any view that is already inflated, not just one from inflate; rootView must be a
   * ConstraintLayout or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static FragmentMonitoringHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in this fixed order and stop at the first null, so later views are never
    // searched; if divider2 and title were both absent, only divider2 would be reported.
    missingId: {
      id = R.id.categories;
      // findChildViewById searches beneath rootView and returns null instead of throwing when
      // nothing matches, which lets each check break out of the block.
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.main_noise_chart;
      // The declared type of the variable drives the generic lookup, so a view of another class
      // under main_noise_chart fails here with ClassCastException rather than with the
      // missing-view error.
      NoiseChartView mainNoiseChart = ViewBindings.findChildViewById(rootView, id);
      if (mainNoiseChart == null) {
        break missingId;
      }

      id = R.id.recycler_timeline;
      RecyclerView recyclerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTimeline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txtMonitoringTimeTitle;
      TextView txtMonitoringTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMonitoringTimeTitle == null) {
        break missingId;
      }

      id = R.id.txtMonitoringTimeValue;
      TextView txtMonitoringTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMonitoringTimeValue == null) {
        break missingId;
      }

      id = R.id.txtNoiseLevel;
      TextView txtNoiseLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtNoiseLevel == null) {
        break missingId;
      }

      id = R.id.txtSleepStages;
      TextView txtSleepStages = ViewBindings.findChildViewById(rootView, id);
      if (txtSleepStages == null) {
        break missingId;
      }

      id = R.id.txtTimeActiveTitle;
      TextView txtTimeActiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeActiveTitle == null) {
        break missingId;
      }

      id = R.id.txtTimeActiveValue;
      TextView txtTimeActiveValue = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeActiveValue == null) {
        break missingId;
      }

      id = R.id.txtTimeInactiveTitle;
      TextView txtTimeInactiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeInactiveTitle == null) {
        break missingId;
      }

      id = R.id.txtTimeInactiveValue;
      TextView txtTimeInactiveValue = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeInactiveValue == null) {
        break missingId;
      }

      id = R.id.txtTimeline;
      TextView txtTimeline = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeline == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; this cast is the only place where the
      // type of rootView itself is checked.
      return new FragmentMonitoringHistoryBinding((ConstraintLayout) rootView, categories,
          coordinator, divider, divider2, divider3, header, imgClose, loading, mainNoiseChart,
          recyclerTimeline, title, toolbarLayout, txtMonitoringTimeTitle, txtMonitoringTimeValue,
          txtNoiseLevel, txtSleepStages, txtTimeActiveTitle, txtTimeActiveValue,
          txtTimeInactiveTitle, txtTimeInactiveValue, txtTimeline);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/recycler_timeline when that lookup was the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it; a layout that
    // lacks a required id fails on every bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
