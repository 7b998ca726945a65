/*
 * Pairs an ordered Realm collection with the changeset for its latest change, as an immutable
 * value whose equality and hash code come from both fields.
 */
package io.realm.h1;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollection;

/**
 * Class that include information about OrderedRealmCollection and its changeset.
 *
 * @param <E> the element type
 */
public class CollectionChange<E extends OrderedRealmCollection> {

    private final E collection;
    private final OrderedCollectionChangeSet changeset;

    public CollectionChange(E collection, OrderedCollectionChangeSet changeset) {
        this.collection = collection;
        this.changeset = changeset;
    }

    public OrderedCollectionChangeSet getChangeset() {
        return changeset;
    }

    public E getCollection() {
        return collection;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals a CollectionChange, even
        // with the same fields.
        if (o == null || CollectionChange.class != o.getClass()) return false;

        //noinspection unchecked
        CollectionChange<E> that = (CollectionChange<E>) o;

        if (!collection.equals(that.collection)) return false;
        // A null changeset equals only another null changeset.
        return changeset != null ? changeset.equals(that.changeset) : that.changeset == null;
    }

    @Override
    public int hashCode() {
        int result = collection.hashCode();
        // Null changeset adds 0, agreeing with the null handling in equals.
        result = 31 * result + (changeset != null ? changeset.hashCode() : 0);
        return result;
    }

}
