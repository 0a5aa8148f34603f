// Stand-in for SafeDK (AppLovin build plugin, no artifact): touch reporting does nothing (called members only).
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public final class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
