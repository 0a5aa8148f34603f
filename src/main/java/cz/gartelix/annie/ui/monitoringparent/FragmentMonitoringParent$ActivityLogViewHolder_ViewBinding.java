/*
 * Connects an activity-log row's views to its ActivityLogViewHolder: the constructor fills the
 * time and event text views and the dot and divider views from the row's source view, and unbind
 * sets all four back to null.
 */
package cz.gartelix.annie.ui.monitoringparent;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentMonitoringParent$ActivityLogViewHolder_ViewBinding implements Unbinder {
  private FragmentMonitoringParent.ActivityLogViewHolder target;

  public FragmentMonitoringParent$ActivityLogViewHolder_ViewBinding(FragmentMonitoringParent.ActivityLogViewHolder target,
      View source) {
    this.target = target;

    target.time = Utils.b(source, R.id.timeline_time, "field 'time'", TextView.class);
    target.event = Utils.b(source, R.id.timeline_event, "field 'event'", TextView.class);
    target.dot = Utils.a(source, R.id.dot, "field 'dot'");
    target.divider = Utils.a(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    FragmentMonitoringParent.ActivityLogViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.event = null;
    target.dot = null;
    target.divider = null;
  }
}
