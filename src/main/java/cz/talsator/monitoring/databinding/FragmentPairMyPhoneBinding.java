/*
 * Binds the fragment_pair_my_phone layout, where a ConstraintLayout root contains a nested
 * ConstraintLayout, text views, two role image buttons with labels, a select button, and the
 * Barrier and Guideline used for positioning. inflate creates the tree from the layout resource
 * and gives its root to bind. bind resolves all eleven children by id one after another and stops
 * at the first one not found. The resulting binding keeps every reference in final fields, so each
 * new view tree needs a new binding.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * ViewBinding implementation of layout fragment_pair_my_phone
 */
public final class FragmentPairMyPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Barrier and Guideline are ConstraintLayout helpers rather than drawn content, but bind still
   * requires them and throws if either id is absent.
   */
  @NonNull
  public final Barrier labelsBarrier;

  @NonNull
  public final MaterialTextView cameraLabel;

  @NonNull
  public final AppCompatImageButton cameraRole;

  @NonNull
  public final Guideline guideline50;

  @NonNull
  public final MaterialTextView pairingSubtitle;

  @NonNull
  public final MaterialTextView pairingTitle;

  /**
   * Bound from layout_unpaired. The lookups in bind search every descendant of the root, so views
   * nested inside this layout are still found directly from the root.
   */
  @NonNull
  public final ConstraintLayout unpairedLayout;

  @NonNull
  public final MaterialTextView pairTitle;

  /**
   * Bound from the select id; pairingTitle and pairingSubtitle likewise come from
   * info_pairing_title and info_pairing_subtitle.
   */
  @NonNull
  public final MaterialButton selectButton;

  @NonNull
  public final MaterialTextView viewerLabel;

  @NonNull
  public final AppCompatImageButton viewerRole;

  private FragmentPairMyPhoneBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Barrier labelsBarrier, @NonNull MaterialTextView cameraLabel,
      @NonNull AppCompatImageButton cameraRole, @NonNull Guideline guideline50,
      @NonNull MaterialTextView pairingSubtitle, @NonNull MaterialTextView pairingTitle,
      @NonNull ConstraintLayout unpairedLayout, @NonNull MaterialTextView pairTitle,
      @NonNull MaterialButton selectButton, @NonNull MaterialTextView viewerLabel,
      @NonNull AppCompatImageButton viewerRole) {
    this.rootLayout = rootLayout;
    this.labelsBarrier = labelsBarrier;
    this.cameraLabel = cameraLabel;
    this.cameraRole = cameraRole;
    this.guideline50 = guideline50;
    this.pairingSubtitle = pairingSubtitle;
    this.pairingTitle = pairingTitle;
    this.unpairedLayout = unpairedLayout;
    this.pairTitle = pairTitle;
    this.selectButton = selectButton;
    this.viewerLabel = viewerLabel;
    this.viewerRole = viewerRole;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPairMyPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's root with layout params taken from parent. Attaching
    // happens only through the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pair_my_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairMyPhoneBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    // Eleven lookups run in the order written, each one setting id first. The first null breaks
    // out with id still set, so if guideline_50 and viewer_role are both missing, the message
    // names guideline_50 and no later view is looked up.
    missingId: {
      id = R.id.barrier_labels;
      Barrier labelsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (labelsBarrier == null) {
        break missingId;
      }

      id = R.id.camera_label;
      MaterialTextView cameraLabel = ViewBindings.findChildViewById(rootView, id);
      if (cameraLabel == null) {
        break missingId;
      }

      id = R.id.camera_role;
      AppCompatImageButton cameraRole = ViewBindings.findChildViewById(rootView, id);
      if (cameraRole == null) {
        break missingId;
      }

      id = R.id.guideline_50;
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.info_pairing_subtitle;
      MaterialTextView pairingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pairingSubtitle == null) {
        break missingId;
      }

      id = R.id.info_pairing_title;
      MaterialTextView pairingTitle = ViewBindings.findChildViewById(rootView, id);
      if (pairingTitle == null) {
        break missingId;
      }

      id = R.id.layout_unpaired;
      ConstraintLayout unpairedLayout = ViewBindings.findChildViewById(rootView, id);
      if (unpairedLayout == null) {
        break missingId;
      }

      id = R.id.pair_title;
      MaterialTextView pairTitle = ViewBindings.findChildViewById(rootView, id);
      if (pairTitle == null) {
        break missingId;
      }

      id = R.id.select;
      MaterialButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.viewer_label;
      MaterialTextView viewerLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewerLabel == null) {
        break missingId;
      }

      id = R.id.viewer_role;
      AppCompatImageButton viewerRole = ViewBindings.findChildViewById(rootView, id);
      if (viewerRole == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the given root view to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new FragmentPairMyPhoneBinding((ConstraintLayout) rootView, labelsBarrier, cameraLabel,
          cameraRole, guideline50, pairingSubtitle, pairingTitle, unpairedLayout, pairTitle,
          selectButton, viewerLabel, viewerRole);
    }
    // Reached only through a break; getResourceName throws Resources.NotFoundException if id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
