// Stand-in for Realm Java (io.realm.DynamicRealm): not usable on the JVM; only the members the
// migrations call. No implementation: the in-memory store never has an older file to migrate, so
// no DynamicRealm is ever handed to a RealmMigration.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
