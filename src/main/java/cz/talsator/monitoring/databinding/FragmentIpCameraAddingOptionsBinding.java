/*
 * Binds the fragment_ip_camera_adding_options layout, whose root is a LinearLayout, to thirteen
 * typed fields. These are two constraint barriers, several text views, an IconOptionWithArrowView,
 * and a ConstraintLayout container with a divider, progress indicator, list, button and status
 * text. inflate creates the tree, using the parent only for layout params, then hands the root to
 * bind. bind resolves every field by id in a fixed order before calling the private constructor. A
 * single missing view aborts binding with an exception naming that view's resource, so a returned
 * binding always has all thirteen references set.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.IconOptionWithArrowView;

public final class FragmentIpCameraAddingOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so this binding can only wrap
   * a tree whose root is a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Barriers are looked up and held like any other view, so removing either one from the layout
   * makes bind throw, even if no caller uses the field.
   */
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierBottom2;

  @NonNull
  public final MaterialTextView labelOnvif;

  @NonNull
  public final IconOptionWithArrowView manualAddOnvif;

  /**
   * findChildViewById searches beneath each child of rootView, so the network_search_ views are
   * found whether or not they sit inside this container.
   */
  @NonNull
  public final ConstraintLayout networkSearch;

  @NonNull
  public final View networkSearchDivider;

  @NonNull
  public final MaterialTextView networkSearchLabel;

  @NonNull
  public final CircularProgressIndicator networkSearchLoading;

  @NonNull
  public final RecyclerView networkSearchRecycler;

  @NonNull
  public final MaterialButton networkSearchRepeat;

  @NonNull
  public final MaterialTextView networkSearchStatus;

  @NonNull
  public final MaterialTextView onvifInfo;

  @NonNull
  public final MaterialTextView searchNetworkInfo;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private FragmentIpCameraAddingOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrierBottom, @NonNull Barrier barrierBottom2,
      @NonNull MaterialTextView labelOnvif, @NonNull IconOptionWithArrowView manualAddOnvif,
      @NonNull ConstraintLayout networkSearch, @NonNull View networkSearchDivider,
      @NonNull MaterialTextView networkSearchLabel,
      @NonNull CircularProgressIndicator networkSearchLoading,
      @NonNull RecyclerView networkSearchRecycler, @NonNull MaterialButton networkSearchRepeat,
      @NonNull MaterialTextView networkSearchStatus, @NonNull MaterialTextView onvifInfo,
      @NonNull MaterialTextView searchNetworkInfo) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
    this.barrierBottom2 = barrierBottom2;
    this.labelOnvif = labelOnvif;
    this.manualAddOnvif = manualAddOnvif;
    this.networkSearch = networkSearch;
    this.networkSearchDivider = networkSearchDivider;
    this.networkSearchLabel = networkSearchLabel;
    this.networkSearchLoading = networkSearchLoading;
    this.networkSearchRecycler = networkSearchRecycler;
    this.networkSearchRepeat = networkSearchRepeat;
    this.networkSearchStatus = networkSearchStatus;
    this.onvifInfo = onvifInfo;
    this.searchNetworkInfo = searchNetworkInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIpCameraAddingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build the root's layout params; attachment happens in the next
    // step. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_ip_camera_adding_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIpCameraAddingOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order. If two views are missing, say network_search_loading and
    // onvif_info, only network_search_loading is reported: the first break leaves id at
    // R.id.network_search_loading, and the later lookups never run.
    missingId: {
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrier_bottom_2;
      Barrier barrierBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom2 == null) {
        break missingId;
      }

      id = R.id.label_onvif;
      MaterialTextView labelOnvif = ViewBindings.findChildViewById(rootView, id);
      if (labelOnvif == null) {
        break missingId;
      }

      id = R.id.manual_add_onvif;
      IconOptionWithArrowView manualAddOnvif = ViewBindings.findChildViewById(rootView, id);
      if (manualAddOnvif == null) {
        break missingId;
      }

      id = R.id.network_search;
      ConstraintLayout networkSearch = ViewBindings.findChildViewById(rootView, id);
      if (networkSearch == null) {
        break missingId;
      }

      id = R.id.network_search_divider;
      View networkSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchDivider == null) {
        break missingId;
      }

      id = R.id.network_search_label;
      MaterialTextView networkSearchLabel = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchLabel == null) {
        break missingId;
      }

      id = R.id.network_search_loading;
      CircularProgressIndicator networkSearchLoading = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchLoading == null) {
        break missingId;
      }

      id = R.id.network_search_recycler;
      RecyclerView networkSearchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchRecycler == null) {
        break missingId;
      }

      id = R.id.network_search_repeat;
      MaterialButton networkSearchRepeat = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchRepeat == null) {
        break missingId;
      }

      id = R.id.network_search_status;
      MaterialTextView networkSearchStatus = ViewBindings.findChildViewById(rootView, id);
      if (networkSearchStatus == null) {
        break missingId;
      }

      id = R.id.onvif_info;
      MaterialTextView onvifInfo = ViewBindings.findChildViewById(rootView, id);
      if (onvifInfo == null) {
        break missingId;
      }

      id = R.id.search_network_info;
      MaterialTextView searchNetworkInfo = ViewBindings.findChildViewById(rootView, id);
      if (searchNetworkInfo == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if bind is handed a root of another type,
      // even when every child id was found.
      return new FragmentIpCameraAddingOptionsBinding((LinearLayout) rootView, barrierBottom,
          barrierBottom2, labelOnvif, manualAddOnvif, networkSearch, networkSearchDivider,
          networkSearchLabel, networkSearchLoading, networkSearchRecycler, networkSearchRepeat,
          networkSearchStatus, onvifInfo, searchNetworkInfo);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
