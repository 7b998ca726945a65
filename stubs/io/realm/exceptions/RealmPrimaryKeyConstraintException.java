// Stand-in for Realm Java (io.realm.exceptions.RealmPrimaryKeyConstraintException): not usable on
// the JVM; only what this app uses.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
