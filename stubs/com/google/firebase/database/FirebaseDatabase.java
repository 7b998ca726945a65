/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase: firebase-database is not served,
 * and Firebase needs the Google services configuration this build does not have. Only the members
 * this app calls; there is no remote database, so the persistence switch is only logged locally.
 */
package com.google.firebase.database;

import android.util.Log;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
        Log.i("FirebaseDatabase", "persistence enabled: " + enabled);
    }
}
