package cz.gartelix.annie.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import cz.gartelix.lois.R;

/**
 * Binds the list and loading fields, and wires the manage view's click to target.manage().
 */
public class FragmentSettingsSubscriptions_ViewBinding implements Unbinder {
    private FragmentSettingsSubscriptions target;

    private View manageView;

    public FragmentSettingsSubscriptions_ViewBinding(final FragmentSettingsSubscriptions target, View source) {
        this.target = target;

        View view;
        target.list = b_2.b(source, R.id.list, "field 'list'", LinearLayout.class);
        target.loading = b_2.b(source, R.id.loading, "field 'loading'", ProgressBar.class);
        view = b_2.a(source, R.id.manage, "method 'manage'");
        manageView = view;
        view.setOnClickListener(new a_2() {
            public void a(View v) {
                target.manage();
            }
        });
    }

}
