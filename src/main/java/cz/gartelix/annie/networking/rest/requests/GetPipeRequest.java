package cz.gartelix.annie.networking.rest.requests;

/**
 * Request for pipe between server and mobile client
 */
public class GetPipeRequest {
    public final String destinations[];
    public String token;

    /**
     * Only the array reference is final; its elements and the token can still be changed after
     * construction.
     */
    public GetPipeRequest(String destinations[], String token) {
        this.destinations = destinations;
        this.token = token;
    }
}
