package cz.gartelix.annie.networking.rest.requests;

import org.b.a.b_2;

/**
 * Request for get events
 */
public class GetEventsRequest {

    private b_2 since;

    /**
     * The value is stored as given, with no null check.
     */
    public GetEventsRequest(b_2 since) {
        this.since = since;
    }

    public b_2 getSince() {
        return since;
    }

    public void setSince(b_2 since) {
        this.since = since;
    }
}
