/*
 * Connects ActivityCamera's layout to its fields and click handlers. The constructor looks up each
 * required view, casts it into the matching activity field, and keeps each clickable view. It
 * attaches debouncing listeners that forward to confirmPhoto, discardPhoto, takePicture and
 * switchCamera. unbind undoes all of this once, clearing the fields, the listeners and its own
 * references.
 */
package cz.gartelix.annie.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.annie.ui.view.CameraSurfaceView;
import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.lois.R;

public class ActivityCamera_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ActivityCamera target;

  private View viewConfirmPhoto;

  private View viewDiscardPhoto;

  private View viewTakePicture;

  /**
   * The switch button has no field in the activity, so this reference is the only handle for
   * removing its listener.
   */
  private View viewSwitchCamera;

  public ActivityCamera_ViewBinding(final ActivityCamera target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the quoted description, when the id is missing or the
    // view has a different type.
    target.cameraSurfaceView = Utils.findRequiredViewAsType(source, R.id.csv, "field 'cameraSurfaceView'", CameraSurfaceView.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.cfl, "field 'circle'", CircularFrameLayout.class);
    target.maskView = Utils.findRequiredViewAsType(source, R.id.mask, "field 'maskView'", ImageView.class);
    // The view is found once and then used both for the field cast and for the listener, which is
    // why finding and casting are separate steps.
    view = Utils.findRequiredView(source, R.id.button_confirm_photo, "field 'buttonConfirmPhoto' and method 'confirmPhoto'");
    target.buttonConfirmPhoto = Utils.castView(view, R.id.button_confirm_photo, "field 'buttonConfirmPhoto'", ImageView.class);
    viewConfirmPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_discard_photo, "field 'buttonDiscardPhoto' and method 'discardPhoto'");
    target.buttonDiscardPhoto = Utils.castView(view, R.id.button_discard_photo, "field 'buttonDiscardPhoto'", ImageView.class);
    viewDiscardPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.discardPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_picture, "field 'shutter' and method 'takePicture'");
    target.shutter = Utils.castView(view, R.id.take_picture, "field 'shutter'", ImageView.class);
    viewTakePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "method 'switchCamera'");
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, matching the View parameter of switchCamera.
        target.switchCamera(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityCamera target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraSurfaceView = null;
    target.circle = null;
    target.maskView = null;
    target.buttonConfirmPhoto = null;
    target.buttonDiscardPhoto = null;
    target.shutter = null;

    // Removing the listeners releases the anonymous classes, which keep a reference to the
    // activity through target.
    viewConfirmPhoto.setOnClickListener(null);
    viewConfirmPhoto = null;
    viewDiscardPhoto.setOnClickListener(null);
    viewDiscardPhoto = null;
    viewTakePicture.setOnClickListener(null);
    viewTakePicture = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
  }
}
