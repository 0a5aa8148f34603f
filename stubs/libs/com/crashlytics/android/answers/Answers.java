// Stand-in for Fabric Answers (Fabric repository, not served): a single instance that sends nothing (called members only).
package com.crashlytics.android.answers;

public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }
}
