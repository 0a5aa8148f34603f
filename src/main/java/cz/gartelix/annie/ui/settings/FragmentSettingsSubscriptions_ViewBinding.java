/*
 * Binds FragmentSettingsSubscriptions to its layout. The constructor stores list and loading from
 * source into the fragment's fields and gives the manage view a DebouncingOnClickListener that
 * calls target.manage(). unbind clears both fields, detaches that listener and may succeed only
 * once.
 */
package cz.gartelix.annie.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentSettingsSubscriptions_ViewBinding implements Unbinder {
    private FragmentSettingsSubscriptions target;

    private View manageView;

    public FragmentSettingsSubscriptions_ViewBinding(final FragmentSettingsSubscriptions target, View source) {
        this.target = target;

        View view;
        target.list = Utils.b(source, R.id.list, "field 'list'", LinearLayout.class);
        target.loading = Utils.b(source, R.id.loading, "field 'loading'", ProgressBar.class);
        view = Utils.a(source, R.id.manage, "method 'manage'");
        manageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.manage();
            }
        });
    }

    public void unbind() {
        FragmentSettingsSubscriptions target = this.target;
        // The first call nulled this.target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.loading = null;

        manageView.setOnClickListener(null);
        manageView = null;
    }

}
