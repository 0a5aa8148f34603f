/*
 * Connects ActivityMonitoringChild's annotated fields to the views in its inflated layout. It also
 * attaches click listeners that call torch, toggleShowVideo and switchCamera on the activity. The
 * three clickable views are kept in fields so unbind can remove their listeners. unbind clears
 * every field it set, and the target is nulled, so a second call throws IllegalStateException.
 */
package cz.gartelix.annie.ui.monitoringchild;

import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import cz.gartelix.annie.video.StreamView;
import cz.gartelix.lois.R;

public class ActivityMonitoringChild_ViewBinding implements Unbinder {
  private ActivityMonitoringChild target;

  private View torchButtonView;

  private View showVideoButtonView;

  private View switchCameraButtonView;

  /**
   * For each clickable view, the view is looked up once, stored both in the target's typed field
   * and in this binding, and given a DebouncingOnClickListener that forwards to the activity
   * method.
   */
  public ActivityMonitoringChild_ViewBinding(final ActivityMonitoringChild target, View source) {
    this.target = target;

    View view;
    target.svVideo = Utils.b(source, R.id.sv_video, "field 'svVideo'", StreamView.class);
    target.childName = Utils.b(source, R.id.child_child_name, "field 'childName'", TextView.class);
    target.backgroundImage = Utils.b(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    target.frontTorchView = Utils.b(source, R.id.front_facing_torch_white, "field 'frontTorchView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.torch_button, "field 'torchButton' and method 'torch'");
    target.torchButton = Utils.c(view, R.id.torch_button, "field 'torchButton'", ImageButton.class);
    torchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.torch();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_video_button, "field 'showVideoButton' and method 'toggleShowVideo'");
    target.showVideoButton = Utils.c(view, R.id.show_video_button, "field 'showVideoButton'", AppCompatImageButton.class);
    showVideoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleShowVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera_button, "field 'switchCameraButton' and method 'switchCamera'");
    target.switchCameraButton = Utils.c(view, R.id.switch_camera_button, "field 'switchCameraButton'", ImageButton.class);
    switchCameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchCamera();
      }
    });
    target.banner = Utils.a(source, R.id.banner_ad, "field 'banner'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityMonitoringChild target = this.target;
    // The null target marks bindings that are already cleared, so unbind can run successfully only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svVideo = null;
    target.childName = null;
    target.backgroundImage = null;
    target.frontTorchView = null;
    target.torchButton = null;
    target.showVideoButton = null;
    target.switchCameraButton = null;
    target.banner = null;

    // Listeners are removed so the views no longer call into the activity after unbinding, and the
    // stored views are released.
    torchButtonView.setOnClickListener(null);
    torchButtonView = null;
    showVideoButtonView.setOnClickListener(null);
    showVideoButtonView = null;
    switchCameraButtonView.setOnClickListener(null);
    switchCameraButtonView = null;
  }
}
