/*
 * Edits three video preferences kept in the default SharedPreferences. The view-creating a(...)
 * inflates the layout, attaches this fragment as the listener of both switches and the seek bar,
 * and then loads the stored values into them. From then on each change is written back under
 * videoFillScreen, videoShowTopInfo or videoQuality.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.lois.R;

/**
 * Fragment with the video settings.
 */
public class FragmentSettingsVideo extends Fragment implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.settings_quality_seekbar)
    SeekBar quality;
    @BindView(R.id.settings_video_fill_checkbox)
    SwitchCompat fillScreen;
    @BindView(R.id.settings_video_show_top_info_checkbox)
    SwitchCompat showTopInfo;

    @Override
    public void a(Context context) {
        super.a(context);

        o().setTitle(R.string.video);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppController.getInstance().firebaseAnalytics.setCurrentScreen(o(),
                "settings_video", null);
        View view = inflater.inflate(R.layout.fragment_settings_video, container, false);
        ButterKnife.a(this, view);

        fillScreen.setOnCheckedChangeListener(this);
        showTopInfo.setOnCheckedChangeListener(this);
        quality.setOnSeekBarChangeListener(this);

        // Listeners are attached first, so a setChecked that changes a switch's state calls
        // onCheckedChanged and rewrites that same value. setProgress only reaches the empty
        // onProgressChanged, so nothing is written for quality here.
        loadSettings();

        return view;
    }

    /**
     * Nothing is stored while the user drags; quality is saved once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(o()).edit();
        // Only the quality seek bar's id is handled; a seek bar with any other id writes nothing.
        switch (seekBar.getId()) {
            case R.id.settings_quality_seekbar:
                editPreferences.putInt("videoQuality", progress).apply();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(o()).edit();
        // One listener serves both switches, so the id picks the key; an unknown id writes
        // nothing.
        switch (buttonView.getId()) {
            case R.id.settings_video_fill_checkbox:
                editPreferences.putBoolean("videoFillScreen", isChecked).apply();
                break;
            case R.id.settings_video_show_top_info_checkbox:
                editPreferences.putBoolean("videoShowTopInfo", isChecked).apply();
                break;
        }
    }

    private void loadSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(o());
        // When nothing has been saved yet, both switches default to on and quality defaults to 1.
        fillScreen.setChecked(sharedPreferences.getBoolean("videoFillScreen", true));
        showTopInfo.setChecked(sharedPreferences.getBoolean("videoShowTopInfo", true));
        quality.setProgress(sharedPreferences.getInt("videoQuality", 1));
    }

}
