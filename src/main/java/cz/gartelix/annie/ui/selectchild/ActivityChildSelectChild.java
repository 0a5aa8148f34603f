/*
 * Shows a SelectChildFragment over the whole content area, passing skipEmptyList=true in its
 * arguments, and locks phones against rotation.
 */
package cz.gartelix.annie.ui.selectchild;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.util.DeviceUtils;

public class ActivityChildSelectChild extends BaseActivity {
    private static final String TAG = ActivityChildSelectChild.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier one, and adding again would create a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SelectChildFragment();
            Bundle args = new Bundle();
            args.putBoolean("skipEmptyList", true);
            fragment.g(args);
            g().a()
                    .a(android.R.id.content, fragment)
                    .c();
        }
    }
}
