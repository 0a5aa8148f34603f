/*
 * Hosts the automatic pairing screen: it pins phones to a sensor-independent orientation and
 * inflates its layout, while tablets keep free rotation.
 */
package cz.gartelix.annie.ui.pairing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.lois.R;

public class ActivityPairingAutomatic extends BaseActivity {

    private static final String TAG = "ActivityPairingAutomatic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones ignore the rotation sensor; tablets are left to rotate freely.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        setContentView(R.layout.activity_pairing_automatic);
    }

}
