/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: Firebase needs the Google
 * services configuration and Google's own repository, neither of which this build has, and crash
 * reporting is a service that is not rebuilt here. Only the members this app calls: what would
 * be sent is logged locally instead, while collection is enabled.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        if (collectionEnabled) {
            Log.i(TAG, "user id: " + userId);
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }
}
