// Stand-in for Realm Java (io.realm.DynamicRealmObject): not usable on the JVM; only the members the
// migrations call. No implementation: migrations never run against the in-memory store.
package io.realm;

public abstract class DynamicRealmObject {
    public abstract void set(String fieldName, Object value);

    public abstract void setInt(String fieldName, int value);

    public abstract void setLong(String fieldName, long value);
}
