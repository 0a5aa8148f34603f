/*
 * Binds FragmentChildSelector's fab and progress fields by id from the inflated layout, and clears
 * both in unbind.
 */
package cz.gartelix.annie.ui.selectchild;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentChildSelector_ViewBinding implements Unbinder {
    private FragmentChildSelector target;

    public FragmentChildSelector_ViewBinding(FragmentChildSelector target, View source) {
        this.target = target;

        target.fab = Utils.b(source, R.id.fab_create_child, "field 'fab'",
                FloatingActionButton.class);
        target.progress = Utils.b(source, R.id.children_progress, "field 'progress'",
                ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentChildSelector target = this.target;
        // A second call fails with this exception, because the first call has already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fab = null;
        target.progress = null;
    }
}
