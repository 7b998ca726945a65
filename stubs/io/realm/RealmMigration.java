// Stand-in for Realm Java (io.realm.RealmMigration): not usable on the JVM; only the members this
// app calls. Never invoked here: the in-memory store starts empty at the configured schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
