// Stand-in for Google Analytics v4 (play-services-analytics-impl is not served): keeps the fields set and sends no hits (called members only).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
    }
}
