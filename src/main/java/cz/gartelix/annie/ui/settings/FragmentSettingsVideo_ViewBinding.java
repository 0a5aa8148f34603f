/*
 * Binds FragmentSettingsVideo's quality seek bar and both switches from source into the fragment's
 * fields. unbind clears them again. No listeners are set here, since the fragment attaches its
 * own.
 */
package cz.gartelix.annie.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentSettingsVideo_ViewBinding implements Unbinder {
    private FragmentSettingsVideo target;

    public FragmentSettingsVideo_ViewBinding(FragmentSettingsVideo target, View source) {
        this.target = target;

        target.quality = Utils.b(source, R.id.settings_quality_seekbar, "field 'quality'", SeekBar.class);
        target.fillScreen = Utils.b(source, R.id.settings_video_fill_checkbox, "field 'fillScreen'", SwitchCompat.class);
        target.showTopInfo = Utils.b(source, R.id.settings_video_show_top_info_checkbox, "field 'showTopInfo'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        FragmentSettingsVideo target = this.target;
        // The first unbind nulls this.target, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.quality = null;
        target.fillScreen = null;
        target.showTopInfo = null;
    }

}
