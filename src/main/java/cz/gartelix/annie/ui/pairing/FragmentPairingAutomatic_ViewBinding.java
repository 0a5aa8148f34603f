/*
 * Connects FragmentPairingAutomatic's eight bound views to the inflated layout and clears them on
 * unbind: this device's card, its name and Wi-Fi texts, the neighbor list, the placeholder, the
 * hint and both buttons. Every lookup is required, so a view of another type, or no view with the
 * id, fails at bind time with a message naming the field. unbind nulls target before the fields,
 * so calling it twice throws IllegalStateException. No click listeners are set here; the fragment
 * registers them itself in onCreateView.
 */
package cz.gartelix.annie.ui.pairing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentPairingAutomatic_ViewBinding implements Unbinder {
  private FragmentPairingAutomatic target;

  public FragmentPairingAutomatic_ViewBinding(FragmentPairingAutomatic target, View source) {
    this.target = target;

    target.thisDeviceLayout = Utils.findRequiredViewAsType(source, R.id.pair_auto_this_device, "field 'thisDeviceLayout'", LinearLayout.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.pair_auto_device_name, "field 'deviceName'", TextView.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.pair_auto_wifi, "field 'wifiName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pair_auto_list, "field 'recyclerView'", RecyclerView.class);
    target.placeholderLayout = Utils.findRequiredViewAsType(source, R.id.pair_auto_placeholder, "field 'placeholderLayout'", RelativeLayout.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.pair_auto_hint, "field 'hintText'", TextView.class);
    target.finished = Utils.findRequiredViewAsType(source, R.id.pair_auto_finished, "field 'finished'", Button.class);
    target.cantSeeButton = Utils.findRequiredViewAsType(source, R.id.pair_auto_cant_see, "field 'cantSeeButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentPairingAutomatic target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thisDeviceLayout = null;
    target.deviceName = null;
    target.wifiName = null;
    target.recyclerView = null;
    target.placeholderLayout = null;
    target.hintText = null;
    target.finished = null;
    target.cantSeeButton = null;
  }
}
