// Stand-in for Realm Java (io.realm.RealmResults): not usable on the JVM; only the members this app
// calls. Holds the matching objects in query order and drops those deleted since, so size() and
// get() follow deletions like the real live results. Iteration runs over a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    private List<E> rows() {
        synchronized (Realm.LOCK) {
            rows.removeIf(row -> row.realm$path == null);
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows());
        RealmQuery.sort(sorted, RealmQuery.field(clazz, fieldName), sortOrder);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** True when something was deleted. */
    public boolean deleteAllFromRealm() {
        List<E> deleted = new ArrayList<>(rows());
        for (E row : deleted) {
            realm.delete(row);
        }
        return !deleted.isEmpty();
    }
}
