/*
 * Immutable holder of an in-app ID and its data string, both fixed once at construction.
 */
package cz.gartelix.annie.networking.rest.requests;

public class AddInAppRequest {
    public final String inAppId;
    public final String inAppData;

    public AddInAppRequest(String inAppId, String inAppData) {
        this.inAppId = inAppId;
        this.inAppData = inAppData;
    }
}
