/*
 * Binds the icon and title views of an AdapterSettingsItem.ViewHolder by id on construction.
 * unbind sets both back to null and throws IllegalStateException if called again.
 */
package cz.gartelix.annie.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class AdapterSettingsItem$ViewHolder_ViewBinding implements Unbinder {
  private AdapterSettingsItem.ViewHolder target;

  public AdapterSettingsItem$ViewHolder_ViewBinding(AdapterSettingsItem.ViewHolder target,
      View source) {
    this.target = target;

    // A view missing from source, or of the wrong class, stops binding with an exception.
    target.icon = Utils.findRequiredViewAsType(source, R.id.settings_item_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.settings_item_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterSettingsItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
