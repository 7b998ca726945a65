// Stand-in for Realm Java (io.realm.Realm): the native core cannot load on the JVM and only 10.x is
// served; only the members this app calls. Data lives in memory, one store per realm file path, for
// the life of the process. Managed objects are the model instances themselves.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance returns this thread's cached instance with its count raised, or a new instance over
 * the process-wide tables for that path. The first opening of a path fixes its key, and a later
 * opening with a different key throws. All instances of a path, on every thread, share the same
 * lists, and a transaction is only a flag on one instance, so writes from several threads are not
 * serialised as they are in Realm. When the block given to executeTransaction throws, its writes
 * stay in place, unlike Realm, which rolls them back. Objects come from the no-argument
 * constructor, and a duplicate primary key is refused under the lock.
 */
public class Realm {
    /** The single lock around every store. */
    static final Object LOCK = new Object();
    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();
    private static final Map<String, byte[]> KEYS = new HashMap<>();
    /** Like the real cache: one reference-counted instance per file and thread. */
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<RealmObject>> tables;
    private int refCount = 1;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, Map<Class<?>, List<RealmObject>> tables) {
        this.configuration = configuration;
        this.tables = tables;
    }

    /** Nothing to load: the store is in memory. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.path;
        Realm realm = OPEN.get().get(path);
        if (realm != null) {
            realm.refCount++;
            return realm;
        }
        Map<Class<?>, List<RealmObject>> tables;
        synchronized (LOCK) {
            if (!STORES.containsKey(path)) {
                STORES.put(path, new HashMap<>());
                KEYS.put(path, configuration.encryptionKey);
            } else if (!Arrays.equals(KEYS.get(path), configuration.encryptionKey)) {
                throw new RealmFileException("Realm file decryption failed: " + path);
            }
            tables = STORES.get(path);
        }
        realm = new Realm(configuration, tables);
        OPEN.get().put(path, realm);
        return realm;
    }

    /** The instance open on this thread for the given file, as a managed object's operations use. */
    static Realm current(String path) {
        Realm realm = path == null ? null : OPEN.get().get(path);
        if (realm == null) {
            throw new IllegalStateException("Object is no longer valid or its Realm instance has been closed.");
        }
        return realm;
    }

    public void close() {
        if (refCount > 0 && --refCount == 0) {
            // Ends an open transaction; nothing to roll back, writes went straight to the objects.
            inTransaction = false;
            OPEN.get().remove(configuration.path, this);
        }
    }

    public boolean isClosed() {
        return refCount == 0;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.path);
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /** Ends the transaction; nothing to roll back, writes went straight to the objects. */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            inTransaction = false;
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (primaryKey(clazz) != null) {
            throw new RealmException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return add(clazz, null, null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' does not have a primary key defined");
        }
        return add(clazz, key, primaryKeyValue);
    }

    private <E extends RealmObject> E add(Class<E> clazz, Field key, Object keyValue) {
        checkInTransaction();
        checkSchema(clazz);
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
            if (key != null) {
                key.set(object, keyValue);
            }
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + clazz.getName() + ": " + e);
        }
        synchronized (LOCK) {
            List<RealmObject> table = table(clazz);
            if (key != null) {
                for (RealmObject row : table) {
                    if (RealmQuery.compare(RealmQuery.get(key, row), keyValue) == 0) {
                        throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + keyValue);
                    }
                }
            }
            object.realm$path = configuration.path;
            table.add(object);
        }
        return object;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        synchronized (LOCK) {
            table(object.getClass()).removeIf(row -> row == object);
            object.realm$path = null;
            // As in the real store, links to the deleted object become null.
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    for (Field field : row.getClass().getDeclaredFields()) {
                        if (RealmObject.class.isAssignableFrom(field.getType())) {
                            field.setAccessible(true);
                            if (RealmQuery.get(field, row) == object) {
                                RealmQuery.set(field, row, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /** Callers hold LOCK. */
    List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private void checkSchema(Class<?> clazz) {
        if (configuration.classes != null && !configuration.classes.contains(clazz)) {
            throw new RealmException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    private void checkOpen() {
        if (refCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
