/*
 * Hands the system an account authenticator. Each bind builds a new Authenticator around this
 * service and returns its binder, so nothing is cached between binds.
 */
package cz.gartelix.annie.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AccountService extends Service {

    private static final String TAG = "AccountService";

    // Create a new Authenticator whenever onBind is called
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        Authenticator authenticator = new Authenticator(this);
        return authenticator.getIBinder();
    }

}
