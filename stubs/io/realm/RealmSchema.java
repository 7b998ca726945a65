// Stand-in for Realm Java (io.realm.RealmSchema): not usable on the JVM; only the members the
// migrations call. No implementation: migrations never run against the in-memory store.
package io.realm;

public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);
}
