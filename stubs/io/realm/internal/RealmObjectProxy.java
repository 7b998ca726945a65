// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy): not usable on the JVM; only what this
// app uses. Nothing implements it here (there are no generated proxies), so the models' constructor
// check `this instanceof RealmObjectProxy` is always false.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
