// Stand-in for Google Analytics v4 (play-services-analytics-impl is not served): keeps its settings and makes trackers that send nothing (called members only).
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private boolean dryRun;
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void enableAutoActivityReports(Application application) {
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
