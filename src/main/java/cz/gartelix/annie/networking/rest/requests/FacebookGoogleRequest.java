/*
 * Immutable holder of a token together with an in-app ID and its data; the three public final
 * fields are set once in the constructor and never change afterwards.
 */
package cz.gartelix.annie.networking.rest.requests;

/**
 * Request for Facebook/Google + register
 */
public class FacebookGoogleRequest {
    public final String token;
    public final String inAppId;
    public final String inAppData;

    public FacebookGoogleRequest(String token, String inAppId, String inAppData) {
        this.token = token;
        this.inAppId = inAppId;
        this.inAppData = inAppData;
    }
}
