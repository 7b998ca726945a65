// Stand-in for Realm Java (io.realm.exceptions.RealmFileException): not usable on the JVM; only what
// this app uses. Thrown when a file is reopened with another encryption key.
package io.realm.exceptions;

public class RealmFileException extends RealmException {
    public RealmFileException(String detailMessage) {
        super(detailMessage);
    }
}
