// Stand-in for SafeDK (AppLovin build plugin, no artifact): the app-start hook (called members only).
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
