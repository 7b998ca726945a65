// Stand-in for Realm Java (io.realm.RealmQuery): not usable on the JVM; only the members this app
// calls. Conditions read the model fields by reflection, by field name. Conditions are ANDed; or()
// starts a new AND group, so AND binds tighter than OR.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> compare(v, value) != 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    /** '*' matches any run of characters, '?' any one character. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        int flags = Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Pattern pattern = Pattern.compile(regex.toString(), flags);
        return add(fieldName, v -> v != null && pattern.matcher((String) v).matches());
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortField = field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        // Unlike Realm, which throws when a query runs on a thread other than the one that opened
        // the Realm, this stub makes no thread check; any thread may query under the shared lock.
        synchronized (Realm.LOCK) {
            for (RealmObject row : realm.table(clazz)) {
                if (matches(row)) {
                    rows.add(clazz.cast(row));
                }
            }
        }
        if (sortField != null) {
            sort(rows, sortField, sortOrder);
        }
        // Unlike Realm's live results, objects added or changed after this call are never picked
        // up here; RealmResults only drops the rows deleted since.
        return new RealmResults<>(realm, clazz, rows);
    }

    /** Null when nothing matches. */
    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Null when nothing matches. */
    public Number max(String fieldName) {
        Field field = field(clazz, fieldName);
        Number max = null;
        synchronized (Realm.LOCK) {
            for (RealmObject row : realm.table(clazz)) {
                Number value = matches(row) ? (Number) get(field, row) : null;
                if (value != null && (max == null || compare(value, max) > 0)) {
                    max = value;
                }
            }
        }
        return max;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field field = field(clazz, fieldName);
        groups.get(groups.size() - 1).add(row -> test.test(get(field, row)));
        return this;
    }

    private boolean matches(Object row) {
        return groups.stream().anyMatch(group -> group.stream().allMatch(test -> test.test(row)));
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers by value, nulls first, anything else by its natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    static <T> void sort(List<T> rows, Field field, Sort sortOrder) {
        Comparator<T> order = (a, b) -> compare(get(field, a), get(field, b));
        rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
    }
}
