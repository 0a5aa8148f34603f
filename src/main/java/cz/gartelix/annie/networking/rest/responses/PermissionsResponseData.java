/*
 * Wraps one PermissionsResponseDataPlatform in a final field.
 */
package cz.gartelix.annie.networking.rest.responses;

/**
 * Response data for permissions
 */
public class PermissionsResponseData {

    public final PermissionsResponseDataPlatform platform;

    public PermissionsResponseData(PermissionsResponseDataPlatform platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null platform into the text "null" instead of throwing.
        return String.valueOf(platform);
    }

}
