/*
 * Shows one settings page full screen on non-tablet devices. It reads the item id that
 * ActivitySettings put in the intent, builds the page with ActivitySettings.createFragment and
 * tags it with that id as a string. onActivityResult rebuilds the same tag to find the page and
 * pass request 9879 on to it.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.lois.R;

public class ActivitySettingsDetail extends BaseActivity {
    private static final String TAG = ActivitySettingsDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundResource(R.drawable.background_settings);

        // Non-tablets lock orientation here, while the list activity locks it only on tablets.
        if (!DeviceUtils.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        Fragment fragment = ActivitySettings.createFragment(getIntent().getIntExtra("id", -1));

        // A missing id yields -1 and a null fragment, so nothing is added and the content view
        // stays empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .b(android.R.id.content, fragment, String.valueOf(getIntent().getIntExtra("id", -1)))
                    .c();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.valueOf(requestCode));
        switch (requestCode) {
            case 9879:
                // The tag is rebuilt from the intent, e.g. id 5 gives "5", which matches the tag
                // used when the fragment was added in onCreate.
                getSupportFragmentManager().findFragmentByTag(String.valueOf(getIntent().getIntExtra("id", -1))).onActivityResult(requestCode, resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
