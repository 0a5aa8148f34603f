/*
 * Holds the fifteen child views of a history timeline event row, so a caller can fill text, icons,
 * dividers and the video preview without repeated searches. inflate builds the
 * item_history_timeline_event layout and calls bind. bind resolves every child by id in a fixed
 * order and builds the binding only when all are present. A single absent child makes the whole
 * bind throw, so a layout change that drops or renames any of these ids breaks every row that uses
 * this class.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ItemHistoryTimelineEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final LinearLayout minorEventContainer;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View fullDivider;

  /**
   * Filled from R.id.eventIcon, while iconImage below is filled from R.id.icon. Both are
   * ImageView, so the two fields are told apart only by the id passed in bind.
   */
  @NonNull
  public final ImageView eventIcon;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView minorEventImage;

  @NonNull
  public final ImageView minorEventNowImage;

  @NonNull
  public final TextView eventText;

  @NonNull
  public final TextView minorEventText;

  @NonNull
  public final TextView minorEventSubtitle;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView smallTimeText;

  @NonNull
  public final ImageView videoPreview;

  /**
   * Arguments are positional and many share a type (ImageView or TextView), so a reordered call in
   * bind still compiles while wiring, say, timeText to txtTimeSmall. Keep this order matched to
   * the call.
   */
  private ItemHistoryTimelineEventBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView shareButton, @NonNull LinearLayout minorEventContainer,
      @NonNull LinearLayout titleContainer, @NonNull View bottomDivider,
      @NonNull View fullDivider, @NonNull ImageView eventIcon, @NonNull ImageView iconImage,
      @NonNull ImageView minorEventImage, @NonNull ImageView minorEventNowImage,
      @NonNull TextView eventText, @NonNull TextView minorEventText,
      @NonNull TextView minorEventSubtitle, @NonNull TextView timeText,
      @NonNull TextView smallTimeText, @NonNull ImageView videoPreview) {
    this.rootLayout = rootLayout;
    this.shareButton = shareButton;
    this.minorEventContainer = minorEventContainer;
    this.titleContainer = titleContainer;
    this.bottomDivider = bottomDivider;
    this.fullDivider = fullDivider;
    this.eventIcon = eventIcon;
    this.iconImage = iconImage;
    this.minorEventImage = minorEventImage;
    this.minorEventNowImage = minorEventNowImage;
    this.eventText = eventText;
    this.minorEventText = minorEventText;
    this.minorEventSubtitle = minorEventSubtitle;
    this.timeText = timeText;
    this.smallTimeText = smallTimeText;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemHistoryTimelineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent provide layout params while leaving the attach
    // decision to the flag, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.item_history_timeline_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryTimelineEventBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so the exit path after the block can name it. With
    // fifteen children here, the first absent one in this order, starting at btnShare, is the one
    // reported.
    missingId: {
      id = R.id.btnShare;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.containerMinorEvent;
      LinearLayout minorEventContainer = ViewBindings.findChildViewById(rootView, id);
      if (minorEventContainer == null) {
        break missingId;
      }

      id = R.id.containerTitle;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The divider ids use underscores while most others here are camelCase; lookups must use the
      // exact R.id names, such as divider_bottom.
      id = R.id.divider_bottom;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.divider_full;
      View fullDivider = ViewBindings.findChildViewById(rootView, id);
      if (fullDivider == null) {
        break missingId;
      }

      id = R.id.eventIcon;
      ImageView eventIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.imgMinorEvent;
      ImageView minorEventImage = ViewBindings.findChildViewById(rootView, id);
      if (minorEventImage == null) {
        break missingId;
      }

      id = R.id.imgMinorEventNow;
      ImageView minorEventNowImage = ViewBindings.findChildViewById(rootView, id);
      if (minorEventNowImage == null) {
        break missingId;
      }

      id = R.id.txtEvent;
      TextView eventText = ViewBindings.findChildViewById(rootView, id);
      if (eventText == null) {
        break missingId;
      }

      id = R.id.txtMinorEvent;
      TextView minorEventText = ViewBindings.findChildViewById(rootView, id);
      if (minorEventText == null) {
        break missingId;
      }

      id = R.id.txtMinorEventSubtitle;
      TextView minorEventSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (minorEventSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.txtTimeSmall;
      TextView smallTimeText = ViewBindings.findChildViewById(rootView, id);
      if (smallTimeText == null) {
        break missingId;
      }

      id = R.id.video_preview;
      ImageView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root itself must be a
      // ConstraintLayout or this cast throws ClassCastException.
      return new ItemHistoryTimelineEventBinding((ConstraintLayout) rootView, shareButton,
          minorEventContainer, titleContainer, bottomDivider, fullDivider, eventIcon, iconImage,
          minorEventImage, minorEventNowImage, eventText, minorEventText, minorEventSubtitle,
          timeText, smallTimeText, videoPreview);
    }
    // Here id is the one whose lookup just returned null; for example, R.id.video_preview if the
    // layout lacks only that view. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
