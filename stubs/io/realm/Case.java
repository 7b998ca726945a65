// Stand-in for Realm Java (io.realm.Case): not usable on the JVM; only the members this app calls.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
