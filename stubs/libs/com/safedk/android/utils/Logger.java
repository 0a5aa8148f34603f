// Stand-in for SafeDK (AppLovin build plugin, no artifact): its logger, writing to logcat (called members only).
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
