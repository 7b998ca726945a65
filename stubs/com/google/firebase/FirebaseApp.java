/*
 * Stand-in for com.google.firebase.FirebaseApp: Firebase needs the Google services configuration
 * and Google's own repository, neither of which this build has, and its crash reporting is a
 * service that is not rebuilt here. Only the members this app calls; it records that the app was
 * initialised and logs it locally.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            Log.i("FirebaseApp", "initialized for " + instance.applicationContext.getPackageName());
        }
        return instance;
    }
}
