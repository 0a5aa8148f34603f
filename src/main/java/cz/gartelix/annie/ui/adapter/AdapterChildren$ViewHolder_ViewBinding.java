/*
 * Binds the four row views of an AdapterChildren.ViewHolder by resource id when constructed, and
 * clears them in unbind. The holder is kept only until unbind runs, so unbind may run just once.
 */
package cz.gartelix.annie.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.annie.ui.view.FadeInNetworkImageView;
import cz.gartelix.lois.R;

public class AdapterChildren$ViewHolder_ViewBinding implements Unbinder {
  private AdapterChildren.ViewHolder target;

  public AdapterChildren$ViewHolder_ViewBinding(AdapterChildren.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception if the id is absent from source or the view is not of the
    // given class. The quoted field text names the field in that message.
    target.childName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'childName'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'deviceName'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FadeInNetworkImageView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", CircularFrameLayout.class);
  }

  @Override
  public void unbind() {
    AdapterChildren.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childName = null;
    target.deviceName = null;
    target.avatar = null;
    target.avatarLayout = null;
  }
}
