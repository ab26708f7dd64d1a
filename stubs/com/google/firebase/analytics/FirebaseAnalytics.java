package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which no registry here serves: one instance, sending nothing.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /**
     * The context is ignored here, while the SDK uses it to set up its instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }
}
