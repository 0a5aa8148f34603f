/*
 * Lets the user edit general preferences stored in the default SharedPreferences, and registers
 * the fragment itself as the listener of the reset button and of each slider and switch. Slider
 * labels update on every progress change, but slider values are stored only when a touch ends,
 * while each switch change is stored at once. loadSettings copies the stored values or defaults
 * into the widgets, which can fire those same listeners. resetDefaults writes the defaults,
 * reloads them and shows a confirmation dialog. The loadingSettings flag lets the dark-screen
 * switch tell loading apart from a user change.
 */
package cz.gartelix.annie.ui.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.ui.dialogs.AlertDialogFragment;
import cz.gartelix.lois.R;

public class FragmentSettingsGeneral extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = FragmentSettingsGeneral.class.getSimpleName();
    /**
     * A single shared interpolator instance, used by the dark-screen slider animation.
     */
    private static final android.support.v4.view.b.b_2 interpolator = new android.support.v4.view.b.b_2();
    /**
     * True only while loadSettings sets the four sliders and the first four switches.
     * onCheckedChanged checks it so that loading the dark-screen switch does not force low
     * brightness to 0.
     */
    private boolean loadingSettings;

    //UI
    @BindView(R.id.settings_default_values)
    Button resetDefaultValuesButton;

    //disconnect
    @BindView(R.id.settings_disconnect_seekbar)
    SeekBar disconnectSeekBar;
    @BindView(R.id.settings_disconnect_text)
    TextView disconnectText;
    @BindView(R.id.settings_disconnect_alarm_checkbox)
    SwitchCompat disconnectAlarm;

    //video
    @BindView(R.id.settings_night_child_mode_checkbox)
    SwitchCompat childNightMode;
    @BindView(R.id.settings_night_parent_mode_checkbox)
    SwitchCompat parentNightMode;
    @BindView(R.id.settings_night_dark_checkbox)
    SwitchCompat childDarkScreen;
    @BindView(R.id.settings_night_use_device_setting_checkbox)
    SwitchCompat nightUseDeviceSettings;
    @BindView(R.id.settings_night_low_seekbar)
    SeekBar nightLowSeekBar;
    @BindView(R.id.settings_night_low_text)
    TextView nightLowText;
    @BindView(R.id.settings_night_high_seekbar)
    SeekBar nightHighSeekBar;
    @BindView(R.id.settings_night_high_text)
    TextView nightHighText;

    //battery
    @BindView(R.id.settings_battery_seekbar)
    SeekBar batterySeekBar;
    @BindView(R.id.settings_battery_text)
    TextView batteryText;
    @BindView(R.id.settings_battery_alarm_checkbox)
    SwitchCompat batteryAlarm;

    //share anonymous data
    @BindView(R.id.settings_send_checkbox)
    SwitchCompat helpUsImprove;

    @Override
    public void a(Context context) {
        super.a(context);
        o().setTitle(R.string.general_settings);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppController.getInstance().firebaseAnalytics.setCurrentScreen(o(), "settings_general", null);

        final View rootView = inflater.inflate(R.layout.fragment_settings_general, container, false);
        ButterKnife.a(this, rootView);

        // Listeners are registered before loadSettings runs, so the loaded values already drive
        // the labels and the enabled states through onProgressChanged and onCheckedChanged
        // wherever they differ from the layout's initial state.
        resetDefaultValuesButton.setOnClickListener(this);
        disconnectSeekBar.setOnSeekBarChangeListener(this);
        nightLowSeekBar.setOnSeekBarChangeListener(this);
        nightHighSeekBar.setOnSeekBarChangeListener(this);
        batterySeekBar.setOnSeekBarChangeListener(this);
        disconnectAlarm.setOnCheckedChangeListener(this);
        childNightMode.setOnCheckedChangeListener(this);
        parentNightMode.setOnCheckedChangeListener(this);
        childDarkScreen.setOnCheckedChangeListener(this);
        nightUseDeviceSettings.setOnCheckedChangeListener(this);
        batteryAlarm.setOnCheckedChangeListener(this);
        helpUsImprove.setOnCheckedChangeListener(this);

        loadSettings();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_default_values) {
            resetDefaults();
        }
    }

    /**
     * Runs for user drags and also for setProgress or an animation, so the labels follow every
     * change; nothing is stored here. The disconnect slider is offset by 10: progress 50 shows 60
     * seconds.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.settings_disconnect_seekbar:
                disconnectText.setText(String.format(p().getString(R.string.seconds_time_format), progress + 10));
                break;

            case R.id.settings_night_low_seekbar:
                nightLowText.setText(String.format(p().getString(R.string.percent_format), progress));
                break;

            case R.id.settings_night_high_seekbar:
                nightHighText.setText(String.format(p().getString(R.string.percent_format), progress));
                break;

            case R.id.settings_battery_seekbar:
                batteryText.setText(String.format(p().getString(R.string.percent_format), progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //don't need to be used
    }

    /**
     * Stores a value only when a drag ends, so one drag makes one write, and changes made in code
     * never arrive here. disconnectTime is stored as progress + 10: progress 0 saves 10 and
     * progress 50 saves 60, matching the offset that loadSettings subtracts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(o()).edit();
        switch (seekBar.getId()) {
            case R.id.settings_disconnect_seekbar:
                editor.putInt("disconnectTime", progress + 10).apply();
                break;

            case R.id.settings_night_low_seekbar:
                editor.putInt("lowBrightness", progress).apply();
                break;

            case R.id.settings_night_high_seekbar:
                editor.putInt("highBrightness", progress).apply();
                break;

            case R.id.settings_battery_seekbar:
                editor.putInt("batteryAlarm", progress).apply();
                break;
        }
    }

    /**
     * Stores each switch as soon as it changes, including changes made by loadSettings. setChecked
     * with the current state does not call this, so side effects such as enabling childDarkScreen
     * happen only on a real change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(o()).edit();
        switch (buttonView.getId()) {
            case R.id.settings_disconnect_alarm_checkbox:
                editor.putBoolean("disconnectAlarm", isChecked).apply();
                break;

            case R.id.settings_night_child_mode_checkbox:
                editor.putBoolean("childNightMode", isChecked).apply();
                // The dark-screen option can be used only while child night mode is on.
                childDarkScreen.setEnabled(isChecked);
                break;

            case R.id.settings_night_parent_mode_checkbox:
                editor.putBoolean("parentNightMode", isChecked).apply();
                break;

            case R.id.settings_night_dark_checkbox:
                // When turned on outside loading, stores the switch state and low brightness 0 in
                // one apply, then animates the low slider to 0 over 100 ms. The animation sets
                // progress, so the label follows through onProgressChanged without a second write.
                editor.putBoolean("childDarkScreen", isChecked);
                // Turning the switch off leaves lowBrightness as it is; only turning it on drives
                // the value to 0.
                if (!isChecked || loadingSettings) {
                    editor.apply();
                    break;
                }
                editor.putInt("lowBrightness", 0).apply();

                final ObjectAnimator animation = ObjectAnimator.ofInt(nightLowSeekBar, "progress", 0);
                animation.setDuration(100);
                animation.setInterpolator(interpolator);
                animation.start();
                break;

            case R.id.settings_night_use_device_setting_checkbox:
                // Using the device settings makes the high-brightness slider and its label
                // inactive, but the stored highBrightness is kept.
                nightHighSeekBar.setEnabled(!isChecked);
                nightHighText.setEnabled(!isChecked);
                editor.putBoolean("useDeviceSettings", isChecked).apply();
                break;

            case R.id.settings_battery_alarm_checkbox:
                editor.putBoolean("lowBatteryAlarm", isChecked).apply();
                break;

            case R.id.settings_send_checkbox:
                editor.putBoolean("helpUsImprove", isChecked).apply();
                // The switch and the flag passed to b() are inverse: checked sends false.
                // loadSettings likewise shows the switch as the negation of e().
                com.google.android.gms.analytics.c_2.a(o()).b(!isChecked);
                break;
        }
    }

    /**
     * These defaults match the ones in resetDefaults. Because the listeners can fire during
     * loading, they may write the shown values back, which also saves defaults for keys that were
     * missing.
     */
    private void loadSettings() {
        //load values from SharedPreferences
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(o());
        loadingSettings = true;

        // Stored disconnectTime is in seconds and the slider starts at 10, so the default 60 gives
        // progress 50.
        disconnectSeekBar.setProgress(sharedPrefs.getInt("disconnectTime", 60) - 10);
        nightLowSeekBar.setProgress(sharedPrefs.getInt("lowBrightness", 1));
        nightHighSeekBar.setProgress(sharedPrefs.getInt("highBrightness", 100));
        batterySeekBar.setProgress(sharedPrefs.getInt("batteryAlarm", 10));

        disconnectAlarm.setChecked(sharedPrefs.getBoolean("disconnectAlarm", true));
        childNightMode.setChecked(sharedPrefs.getBoolean("childNightMode", false));
        parentNightMode.setChecked(sharedPrefs.getBoolean("parentNightMode", false));
        childDarkScreen.setChecked(sharedPrefs.getBoolean("childDarkScreen", false));
        // Cleared right after the dark-screen switch loads, so only that switch's handler sees
        // loading as true.
        loadingSettings = false;
        // Set here because childNightMode's listener, which does the same, runs only when
        // setChecked actually changed that switch.
        childDarkScreen.setEnabled(childNightMode.isChecked());
        nightUseDeviceSettings.setChecked(sharedPrefs.getBoolean("useDeviceSettings", true));
        batteryAlarm.setChecked(sharedPrefs.getBoolean("lowBatteryAlarm", true));
        helpUsImprove.setChecked(!com.google.android.gms.analytics.c_2.a(o()).e());

        // The labels are set again from the stored values because setProgress fires
        // onProgressChanged only when progress changes. The disconnect label shows the stored
        // seconds directly, with no offset.
        disconnectText.setText(String.format(p().getString(R.string.seconds_time_format), sharedPrefs.getInt("disconnectTime", 60)));
        nightLowText.setText(String.format(p().getString(R.string.percent_format), sharedPrefs.getInt("lowBrightness", 1)));
        nightHighText.setText(String.format(p().getString(R.string.percent_format), sharedPrefs.getInt("highBrightness", 100)));
        batteryText.setText(String.format(p().getString(R.string.percent_format), sharedPrefs.getInt("batteryAlarm", 10)));
    }

    /**
     * apply() updates the in-memory preferences at once, so the loadSettings that follows already
     * reads these defaults. helpUsImprove is written as true together with b(false), keeping the
     * inverse pairing used in onCheckedChanged. videoFillScreen is also reset to true, although no
     * control on this screen reads it.
     */
    private void resetDefaults() {
        //set values in SharedPreferences
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(o()).edit();
        editor.putInt("disconnectTime", 60);
        editor.putInt("lowBrightness", 1);
        editor.putInt("highBrightness", 100);
        editor.putInt("batteryAlarm", 10);
        editor.putBoolean("disconnectAlarm", true);
        editor.putBoolean("childNightMode", false);
        editor.putBoolean("parentNightMode", false);
        editor.putBoolean("childDarkScreen", false);
        editor.putBoolean("useDeviceSettings", true);
        editor.putBoolean("lowBatteryAlarm", true);
        editor.putBoolean("helpUsImprove", true);
        com.google.android.gms.analytics.c_2.a(o()).b(false);
        editor.putBoolean("videoFillScreen", true);
        editor.apply();

        //load values from SharedPreferences -> set defaults
        loadSettings();

        //popup informing, user that everything is set
        AlertDialogFragment.newInstance(16, null, a(R.string.settings_have_been_reset), a(R.string.ok)).a(q(), "SettingsDefault");
    }
}
