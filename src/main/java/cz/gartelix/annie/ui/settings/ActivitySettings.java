/*
 * Hosts the settings screens: a list of settings items and, on tablets, a detail pane beside it;
 * on other devices a selected item opens ActivitySettingsDetail instead. createFragment maps a
 * settings item id to its detail fragment, and ActivitySettingsDetail uses the same mapping.
 * onCreate decides twoPane once, and onSettingSelected reads it on every selection to fill the
 * right pane or start the detail activity. Results of started activities are routed by request
 * code, some to the detail fragment registered under TAG.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.ui.pairing.FragmentPairingAutomatic;
import cz.gartelix.lois.R;

public class ActivitySettings extends BaseActivity {
    private static final String TAG = ActivitySettings.class.getSimpleName();

    // dvoupanelove rozlozeni (seznam a detail vedle sebe)
    private boolean twoPane;

    /**
     * Returns a new fragment on each call, or null for any id without a case;
     * ActivitySettingsDetail passes -1 when its intent has no id, which falls into the null
     * default, so callers must check for null.
     */
    public static Fragment createFragment(int id) {
        switch (id) {
            case R.id.settings_general: return new FragmentSettingsGeneral();
            case R.id.settings_video: return new FragmentSettingsVideo();
            case R.id.settings_devices: return new FragmentSettingsDevices();
            case R.id.settings_children: return new FragmentSettingsChildren();
            case R.id.settings_device_pairing: return new FragmentPairingAutomatic();
            case R.id.settings_subscriptions: return new FragmentSettingsSubscriptions();
            case R.id.settings_account: return new FragmentSettingsAccount();
            case R.id.settings_help: return new FragmentSettingsHelp();
            case R.id.settings_developer: return new FragmentSettingsDeveloper();
            default: return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundResource(R.drawable.background_settings);

        // This one check chooses both the layout below and how later selections are shown.
        twoPane = DeviceUtils.isTablet(this);

        if (twoPane) {
            // Orientation is locked only in two-pane mode; ActivitySettingsDetail does the reverse
            // and locks it only on non-tablets.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        setContentView(twoPane ? R.layout.activity_settings : R.layout.activity_settings_list);

        // Fragments are created only on the first start; after a recreate the fragment manager
        // restores the existing ones.
        if (savedInstanceState == null) {
            FragmentSettingsList list = new FragmentSettingsList();
            getSupportFragmentManager().beginTransaction().b(R.id.settings_list, list).c();

            if (twoPane) {
                // The detail pane starts with the children settings page under TAG, the tag
                // onActivityResult uses to find it.
                getSupportFragmentManager().beginTransaction().b(R.id.settings_detail, new FragmentSettingsChildren(), TAG).c();
                // select the first item
                list.selectItem(0);
            }
        }
    }

    /**
     * Prenese na dalsi obrazovku
     * @param item - vybrane nastaveni
     */
    public void onSettingSelected(SettingsItem item) {
        // Two-pane mode shows the detail in place; otherwise the item id travels to a separate
        // activity.
        if (twoPane) showDetailFragment(item);
        else startDetailActivity(item);
    }

    /**
     * Spusti detail nastaveni v nove aktivite
     * @param item - vybrane nastaveni
     */
    private void startDetailActivity(SettingsItem item) {
        Intent intent = new Intent(this, ActivitySettingsDetail.class);
        // ActivitySettingsDetail rebuilds the fragment from this extra through createFragment, so
        // both sides must use the key "id".
        intent.putExtra("id", item.getId());

        // The request code is the item id narrowed to short, so only its low 16 bits come back in
        // onActivityResult, e.g. an id of 0x7f0a0123 returns as 0x0123.
        startActivityForResult(intent, (short) item.getId());
    }

    /**
     * Zobrazi detail nastaveni v pravem panelu
     * @param item - vybrane nastaveni
     */
    private void showDetailFragment(SettingsItem item) {
        // For an id with no fragment, the current detail pane stays as it is.
        Fragment fragment = createFragment(item.getId());

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .b(R.id.settings_detail, fragment, TAG)
                    .c();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.valueOf(requestCode));
        // Request code 389 closes this screen only when the result is 667, 9879 goes to the detail
        // fragment, and every other code goes to the superclass.
        switch (requestCode) {
            case 389:
                if (resultCode == 667) {
                    finish();
                }
                break;

            case 9879:
                // The receiver is whichever fragment was last registered under TAG, in onCreate or
                // in showDetailFragment.
                getSupportFragmentManager().findFragmentByTag(TAG).onActivityResult(requestCode, resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
