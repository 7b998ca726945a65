// Stand-in for Realm Java (io.realm.Sort): not usable on the JVM; only the members this app calls.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
