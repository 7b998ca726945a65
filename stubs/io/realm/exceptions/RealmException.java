// Stand-in for Realm Java (io.realm.exceptions.RealmException): not usable on the JVM; only what
// this app uses.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
