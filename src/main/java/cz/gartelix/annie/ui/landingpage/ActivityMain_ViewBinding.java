/*
 * Butter Knife binding that fills ActivityMain's drawer and hamburger fields from the inflated
 * view, throwing if either view is missing or has the wrong type, and clears both fields on
 * unbind.
 */
package cz.gartelix.annie.ui.landingpage;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;
import cz.talsator.massdkandroid.HamburgerMenu;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.hamburger = Utils.findRequiredViewAsType(source, R.id.hamburger_menu, "field 'hamburger'", HamburgerMenu.class);
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    // The first unbind nulls target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.hamburger = null;
  }
}
