// Stand-in for Realm Java (io.realm.RealmObject): not usable on the JVM; only the members this app
// calls. A managed object is the stored model instance itself; it knows the file it is stored in.
package io.realm;

public abstract class RealmObject {
    /** Path of the store holding this object; null once deleted. */
    transient String realm$path;

    public final void deleteFromRealm() {
        Realm.current(realm$path).delete(this);
    }
}
