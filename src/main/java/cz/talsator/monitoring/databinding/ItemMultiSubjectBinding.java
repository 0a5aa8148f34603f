/*
 * Holds typed references to the views of the item_multi_subject layout, so callers do not have to
 * look them up again. Callers either inflate the layout with inflate, which delegates to bind, or
 * pass an already inflated root to bind. bind resolves all thirteen children by ID in a fixed
 * order and builds the instance only when every one is found; otherwise it throws. Each reference
 * is final and set once in the private constructor.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.MasterResizingVideoMiniView;

import org.videolan.libvlc.util.VLCVideoLayout;

public final class ItemMultiSubjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final LottieAnimationView avatarAnimation;

  /**
   * Bound from the layout ID horizontal, not from an ID matching the field name. Renaming that
   * layout ID means updating the lookup in bind.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView chargingIcon;

  @NonNull
  public final ImageView connectivityIcon;

  @NonNull
  public final ImageView removeIcon;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final MaterialTextView monitorTimeValue;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView status;

  @NonNull
  public final VLCVideoLayout videoLayout;

  @NonNull
  public final ProgressBar videoLoading;

  @NonNull
  public final MasterResizingVideoMiniView videoView;

  /**
   * Private, so instances come only from bind, which passes each argument only after finding it in
   * the tree.
   */
  private ItemMultiSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView avatar, @NonNull LottieAnimationView avatarAnimation,
      @NonNull Guideline horizontalGuideline, @NonNull ImageView chargingIcon,
      @NonNull ImageView connectivityIcon, @NonNull ImageView removeIcon,
      @NonNull ImageView settingsIcon, @NonNull MaterialTextView monitorTimeValue,
      @NonNull TextView name, @NonNull TextView status, @NonNull VLCVideoLayout videoLayout,
      @NonNull ProgressBar videoLoading, @NonNull MasterResizingVideoMiniView videoView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarAnimation = avatarAnimation;
    this.horizontalGuideline = horizontalGuideline;
    this.chargingIcon = chargingIcon;
    this.connectivityIcon = connectivityIcon;
    this.removeIcon = removeIcon;
    this.settingsIcon = settingsIcon;
    this.monitorTimeValue = monitorTimeValue;
    this.name = name;
    this.status = status;
    this.videoLayout = videoLayout;
    this.videoLoading = videoLoading;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false, so parent still supplies layout params to
    // root, then attaches manually if asked. parent must be non-null when attachToParent is true,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_multi_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSubjectBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Each step assigns it before searching, so on a break
    // the error message names exactly the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below and skips the return. The
    // block cannot fall through, because its last statement returns.
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches the descendants of rootView for the ID. Lookups stop at the
      // first miss: if avatar is found but avatar_animation is absent, id holds avatar_animation
      // and the message reports that name.
      AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_animation;
      LottieAnimationView avatarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (avatarAnimation == null) {
        break missingId;
      }

      id = R.id.horizontal;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.iv_charging;
      ImageView chargingIcon = ViewBindings.findChildViewById(rootView, id);
      if (chargingIcon == null) {
        break missingId;
      }

      id = R.id.iv_connectivity;
      ImageView connectivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectivityIcon == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView removeIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeIcon == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.monitor_time_value;
      MaterialTextView monitorTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (monitorTimeValue == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.video_layout;
      VLCVideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_loading;
      ProgressBar videoLoading = ViewBindings.findChildViewById(rootView, id);
      if (videoLoading == null) {
        break missingId;
      }

      id = R.id.video_view;
      MasterResizingVideoMiniView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ItemMultiSubjectBinding((ConstraintLayout) rootView, avatar, avatarAnimation,
          horizontalGuideline, chargingIcon, connectivityIcon, removeIcon, settingsIcon,
          monitorTimeValue, name, status, videoLayout, videoLoading, videoView);
    }
    // getResourceName turns the numeric ID back into its package:type/name form for the message.
    // Throwing here keeps every field of a returned instance non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
