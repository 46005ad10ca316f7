// Stand-in for Realm (io.realm), whose native core has no build for a desktop JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** A query over one model's rows; each condition narrows the query itself and returns it. */
public class RealmQuery<E> {
    private final Class<E> type;
    private final List<Object> table;
    private Predicate<Object> condition = row -> true;
    private String sortField;
    private long limit = Long.MAX_VALUE;

    RealmQuery(Class<E> type, List<Object> table) {
        this.type = type;
        this.table = table;
    }

    private RealmQuery<E> where(Predicate<Object> next) {
        condition = condition.and(next);
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(row -> Objects.equals(value(row, field), value));
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return where(row -> number(row, field) > value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return where(row -> number(row, field) >= value);
    }

    /** findAll() then gives the rows in ascending order of this numeric field. */
    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    /** findAll() then gives at most this many rows. */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    /** The smallest value of the field among the matching rows, or null when none matches. */
    public Number min(String field) {
        return findAll().stream().map(row -> number(row, field)).min(Long::compare).orElse(null);
    }

    /** The largest value of the field among the matching rows, or null when none matches. */
    public Number max(String field) {
        return findAll().stream().map(row -> number(row, field)).max(Long::compare).orElse(null);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> rows = new RealmResults<>(table);
        synchronized (table) {
            for (Object row : table) {
                if (condition.test(row)) {
                    rows.add(type.cast(row));
                }
            }
        }
        if (sortField != null) {
            rows.sort((a, b) -> Long.compare(number(a, sortField), number(b, sortField)));
        }
        while (rows.size() > limit) {
            rows.remove(rows.size() - 1);
        }
        return rows;
    }

    private long number(Object row, String field) {
        return ((Number) value(row, field)).longValue();
    }

    static Object value(Object row, String field) {
        try {
            Field f = row.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + row.getClass().getSimpleName(), e);
        }
    }
}
