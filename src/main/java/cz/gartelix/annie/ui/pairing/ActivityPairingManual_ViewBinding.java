/*
 * Binds ActivityPairingManual's two frame views from the given root view and clears them again on
 * unbind. findRequiredViewAsType fails with a message naming the field if no view has the id or it
 * has another type. unbind works once: it nulls target first, so a second call throws.
 */
package cz.gartelix.annie.ui.pairing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class ActivityPairingManual_ViewBinding implements Unbinder {
  private ActivityPairingManual target;

  public ActivityPairingManual_ViewBinding(ActivityPairingManual target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.pair_man_frame_scroll, "field 'scrollView'", ScrollView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.pair_man_frame_static, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ActivityPairingManual target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.frameLayout = null;
  }
}
