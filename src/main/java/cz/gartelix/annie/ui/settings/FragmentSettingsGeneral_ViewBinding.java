/*
 * Connects FragmentSettingsGeneral to its inflated layout by assigning each of the fragment's
 * sixteen bound view fields from source by view id, with a field description passed for each one.
 * It sets no listeners, because the fragment registers itself on these views after binding, so
 * unbind has no click wiring to undo.
 */
package cz.gartelix.annie.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

@SuppressWarnings("ALL")
public class FragmentSettingsGeneral_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind drops this reference.
     */
    private FragmentSettingsGeneral target;

    /**
     * Each id is paired with the view class of the field it fills, so the layout and the
     * fragment's field types must agree.
     */
    public FragmentSettingsGeneral_ViewBinding(FragmentSettingsGeneral target, View source) {
        this.target = target;

        target.resetDefaultValuesButton = Utils.b(source, R.id.settings_default_values, "field 'resetDefaultValuesButton'", Button.class);
        target.disconnectSeekBar = Utils.b(source, R.id.settings_disconnect_seekbar, "field 'disconnectSeekBar'", SeekBar.class);
        target.disconnectText = Utils.b(source, R.id.settings_disconnect_text, "field 'disconnectText'", TextView.class);
        target.disconnectAlarm = Utils.b(source, R.id.settings_disconnect_alarm_checkbox, "field 'disconnectAlarm'", SwitchCompat.class);
        target.childNightMode = Utils.b(source, R.id.settings_night_child_mode_checkbox, "field 'childNightMode'", SwitchCompat.class);
        target.parentNightMode = Utils.b(source, R.id.settings_night_parent_mode_checkbox, "field 'parentNightMode'", SwitchCompat.class);
        target.childDarkScreen = Utils.b(source, R.id.settings_night_dark_checkbox, "field 'childDarkScreen'", SwitchCompat.class);
        target.nightUseDeviceSettings = Utils.b(source, R.id.settings_night_use_device_setting_checkbox, "field 'nightUseDeviceSettings'", SwitchCompat.class);
        target.nightLowSeekBar = Utils.b(source, R.id.settings_night_low_seekbar, "field 'nightLowSeekBar'", SeekBar.class);
        target.nightLowText = Utils.b(source, R.id.settings_night_low_text, "field 'nightLowText'", TextView.class);
        target.nightHighSeekBar = Utils.b(source, R.id.settings_night_high_seekbar, "field 'nightHighSeekBar'", SeekBar.class);
        target.nightHighText = Utils.b(source, R.id.settings_night_high_text, "field 'nightHighText'", TextView.class);
        target.batterySeekBar = Utils.b(source, R.id.settings_battery_seekbar, "field 'batterySeekBar'", SeekBar.class);
        target.batteryText = Utils.b(source, R.id.settings_battery_text, "field 'batteryText'", TextView.class);
        target.batteryAlarm = Utils.b(source, R.id.settings_battery_alarm_checkbox, "field 'batteryAlarm'", SwitchCompat.class);
        target.helpUsImprove = Utils.b(source, R.id.settings_send_checkbox, "field 'helpUsImprove'", SwitchCompat.class);
    }

    /**
     * Releases only this binding's own reference; the fragment's view fields keep their views.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
