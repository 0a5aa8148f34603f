/*
 * Holds a single Joda DateTime since value. Unlike the final-field requests, it can be replaced
 * through setSince, and a null value is stored as given.
 */
package cz.gartelix.annie.networking.rest.requests;

import org.joda.time.DateTime;

/**
 * Request for get events
 */
public class GetEventsRequest {

    private DateTime since;

    public GetEventsRequest(DateTime since) {
        this.since = since;
    }

    public DateTime getSince() {
        return since;
    }

    public void setSince(DateTime since) {
        this.since = since;
    }
}
