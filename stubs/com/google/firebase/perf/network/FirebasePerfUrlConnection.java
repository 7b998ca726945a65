/*
 * Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection: Firebase Performance
 * needs its Gradle plugin, the Google services configuration and Google's own repository, none of
 * which this build has. Only the member this app calls: no timing is collected, so the connection
 * is handed back as it is.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
