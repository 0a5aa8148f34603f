/*
 * Looks up the six views of an AdapterNeighbors.ViewHolder row by resource id in the constructor
 * and stores them in the holder's fields. unbind nulls all six fields and drops the holder, so a
 * second unbind call throws IllegalStateException.
 */
package cz.gartelix.annie.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class AdapterNeighbors$ViewHolder_ViewBinding implements Unbinder {
  private AdapterNeighbors.ViewHolder target;

  public AdapterNeighbors$ViewHolder_ViewBinding(AdapterNeighbors.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, ends construction with
    // an exception whose message names the field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_name, "field 'name'", TextView.class);
    target.otherdevice = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_otherdevice, "field 'otherdevice'", TextView.class);
    target.connect = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_connect, "field 'connect'", Button.class);
    target.connected = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_connected, "field 'connected'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.pair_auto_row_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AdapterNeighbors.ViewHolder target = this.target;
    // Checking the stored holder first is what makes a repeated unbind fail instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.otherdevice = null;
    target.connect = null;
    target.connected = null;
    target.progress = null;
  }
}
