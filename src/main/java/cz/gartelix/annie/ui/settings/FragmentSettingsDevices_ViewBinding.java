package cz.gartelix.annie.ui.settings;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import cz.gartelix.lois.R;

/**
 * Connects the views of FragmentSettingsDevices. The add button both fills the addDevice field and
 * forwards clicks to addDevice(); the list and the progress bar are only assigned.
 */
@SuppressWarnings("ALL")
public class FragmentSettingsDevices_ViewBinding implements Unbinder {
    private FragmentSettingsDevices target;

    private View addDeviceView;

    public FragmentSettingsDevices_ViewBinding(final FragmentSettingsDevices target, View source) {
        this.target = target;

        View view;
        view = b_2.a(source, R.id.fab_add_device, "field 'addDevice' and method 'addDevice'");
        target.addDevice = b_2.c(view, R.id.fab_add_device, "field 'addDevice'", FloatingActionButton.class);
        // Keeps a reference to the view that carries the click listener set below.
        addDeviceView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View clicked) {
                target.addDevice();
            }
        });
        target.deviceRecycleView = b_2.b(source, R.id.device_list, "field 'deviceRecycleView'", RecyclerView.class);
        target.progress = b_2.b(source, R.id.devices_progress, "field 'progress'", ProgressBar.class);
    }
}
