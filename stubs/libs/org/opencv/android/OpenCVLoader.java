// Stand-in for OpenCV's Android loader (the Android AAR natives cannot load on the JVM): loads org.openpnp:opencv desktop natives (called members only).
package org.opencv.android;

public final class OpenCVLoader {
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
