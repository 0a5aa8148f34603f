/*
 * Holds two public, mutable platform flags and reports whether either of them is set.
 */
package cz.gartelix.annie.networking.rest.responses;

/**
 * Response data about permissions types
 */
public class PermissionsResponseDataPlatform {
    private static final String TAG = PermissionsResponseDataPlatform.class.getSimpleName();
    public boolean singlePlatform;
    public boolean multiPlatform;

    public PermissionsResponseDataPlatform(boolean singlePlatform, boolean multiPlatform) {
        this.singlePlatform = singlePlatform;
        this.multiPlatform = multiPlatform;
    }

    /**
     * True if at least one flag is set. For example, single false and multi true gives true, while
     * both false gives false.
     */
    public boolean isAnyPlatform() {
        return singlePlatform || multiPlatform;
    }

    @Override
    public String toString() {
        // For example, single true and multi false gives "single: true, multi: false".
        return "single: " + singlePlatform + ", multi: " + multiPlatform;
    }
}
