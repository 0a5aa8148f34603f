package cz.gartelix.annie.ui.monitoringparent;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cz.gartelix.lois.R;

/**
 * Binds the timeline row views of ActivityLogViewHolder by id. unbind clears them and may run only
 * once; a second call throws IllegalStateException.
 */
public class FragmentMonitoringParent$ActivityLogViewHolder_ViewBinding implements Unbinder {
  private FragmentMonitoringParent.ActivityLogViewHolder target;

  public FragmentMonitoringParent$ActivityLogViewHolder_ViewBinding(FragmentMonitoringParent.ActivityLogViewHolder target,
      View source) {
    this.target = target;

    target.time = b_2.b(source, R.id.timeline_time, "field 'time'", TextView.class);
    target.event = b_2.b(source, R.id.timeline_event, "field 'event'", TextView.class);
    target.dot = b_2.a(source, R.id.dot, "field 'dot'");
    target.divider = b_2.a(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    FragmentMonitoringParent.ActivityLogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.event = null;
    target.dot = null;
    target.divider = null;
  }
}
