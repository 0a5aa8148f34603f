// Stand-in for Fabric Crashlytics (Fabric repository, not served): logs go to logcat, nothing is sent (called members only).
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    public static void log(String message) {
        Log.i("Crashlytics", message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
