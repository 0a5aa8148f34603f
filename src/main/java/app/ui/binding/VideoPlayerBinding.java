package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import org.videolan.libvlc.util.VLCVideoLayout;

import cz.talsator.monitoring.databinding.ItemMultiSubjectBinding;
import cz.talsator.monitoring.ui.views.MasterResizingVideoMiniView;

/**
 * The grid tile of one monitored subject (item_multi_subject), under the names the grid code uses:
 * the corners hold battery, connectivity, settings and remove icons, the overlay the name and the
 * active time.
 */
public final class VideoPlayerBinding implements ViewBinding {
  @NonNull private final ItemMultiSubjectBinding item;
  @NonNull public final MasterResizingVideoMiniView miniVideoView;
  @NonNull public final AppCompatImageView avatar;
  @NonNull public final LottieAnimationView avatarAnimation;
  @NonNull public final ProgressBar videoLoading;
  @NonNull public final VLCVideoLayout videoLayout;
  @NonNull public final TextView overlayText;
  @NonNull public final TextView overlayTitle;
  @NonNull public final TextView timeText;
  @NonNull public final ImageView cornerTopLeft;
  @NonNull public final ImageView cornerTopRight;
  @NonNull public final ImageView cornerBottomLeft;
  @NonNull public final ImageView cornerBottomRight;

  private VideoPlayerBinding(@NonNull ItemMultiSubjectBinding item) {
    this.item = item;
    miniVideoView = item.videoView;
    avatar = item.avatar;
    avatarAnimation = item.avatarAnimation;
    videoLoading = item.videoLoading;
    videoLayout = item.videoLayout;
    overlayText = item.name;
    overlayTitle = item.monitorTimeValue;
    timeText = item.status;
    cornerTopLeft = item.chargingIcon;
    cornerTopRight = item.connectivityIcon;
    cornerBottomLeft = item.removeIcon;
    cornerBottomRight = item.settingsIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return item.getRoot();
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return new VideoPlayerBinding(ItemMultiSubjectBinding.inflate(inflater, parent, attachToParent));
  }
}
