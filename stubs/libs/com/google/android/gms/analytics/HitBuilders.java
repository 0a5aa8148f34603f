// Stand-in for Google Analytics v4 (play-services-analytics-impl is not served): builds an event hit as a parameter map (called members only).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder(String category, String action) {
            params.put("&t", "event");
            params.put("&ec", category);
            params.put("&ea", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
