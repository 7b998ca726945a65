/*
 * Pairs a Realm model object with the changeset for its latest change, as an immutable value with
 * equality, hash code and text form built from both fields.
 */
package io.realm.h1;

import io.realm.ObjectChangeSet;
import io.realm.RealmModel;

/**
 * Class that include information about Model object and its changeset.
 *
 * @param <E> the element type
 */
public class ObjectChange<E extends RealmModel> {

    private final E object;
    private final ObjectChangeSet changeset;

    public ObjectChange(E object, ObjectChangeSet changeset) {
        this.object = object;
        this.changeset = changeset;
    }

    public ObjectChangeSet getChangeset() {
        return changeset;
    }

    public E getObject() {
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals an ObjectChange, even with
        // the same fields.
        if (o == null || ObjectChange.class != o.getClass()) return false;

        //noinspection unchecked
        ObjectChange<E> that = (ObjectChange<E>) o;

        if (!object.equals(that.object)) return false;
        // A null changeset equals only another null changeset.
        return changeset != null ? changeset.equals(that.changeset) : that.changeset == null;
    }

    @Override
    public int hashCode() {
        int result = object.hashCode();
        // A null changeset adds 0, so objects that equals treats as equal get the same hash.
        result = 31 * result + (changeset != null ? changeset.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Uses each field's own toString, and prints "null" for a null changeset.
        return "ObjectChange{" +
                "object=" + object +
                ", changeset=" + changeset +
                '}';
    }
}
