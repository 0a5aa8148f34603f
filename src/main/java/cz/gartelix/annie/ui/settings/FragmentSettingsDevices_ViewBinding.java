/*
 * Connects FragmentSettingsDevices to its inflated layout. The constructor fills the fragment's
 * three view fields from source and routes clicks on the add button to addDevice, and unbind
 * clears all of it again.
 */
package cz.gartelix.annie.ui.settings;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

@SuppressWarnings("ALL")
public class FragmentSettingsDevices_ViewBinding implements Unbinder {
    private FragmentSettingsDevices target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View addDeviceView;

    public FragmentSettingsDevices_ViewBinding(final FragmentSettingsDevices target, View source) {
        this.target = target;

        View view;
        view = Utils.a(source, R.id.fab_add_device, "field 'addDevice' and method 'addDevice'");
        target.addDevice = Utils.c(view, R.id.fab_add_device, "field 'addDevice'", FloatingActionButton.class);
        addDeviceView = view;
        // Clicks go through a DebouncingOnClickListener whose a(View) forwards to the fragment's
        // addDevice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View clicked) {
                target.addDevice();
            }
        });
        target.deviceRecycleView = Utils.b(source, R.id.device_list, "field 'deviceRecycleView'", RecyclerView.class);
        target.progress = Utils.b(source, R.id.devices_progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragmentSettingsDevices target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addDevice = null;
        target.deviceRecycleView = null;
        target.progress = null;

        addDeviceView.setOnClickListener(null);
        addDeviceView = null;
    }
}
