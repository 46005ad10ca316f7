// Stand-in for Realm (io.realm), whose native core has no build for a desktop JVM. The rows of
// the default configuration are kept in memory for as long as the process runs.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        return new Realm(defaultConfiguration);
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        return new RealmQuery<>(type, configuration.table(type));
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (configuration) {
            transaction.execute(this);
        }
    }

    /** Adds the row, or replaces the stored row whose @PrimaryKey field holds the same value. */
    public void insertOrUpdate(RealmObject object) {
        List<Object> rows = configuration.table(object.getClass());
        String key = primaryKey(object.getClass());
        synchronized (rows) {
            for (int i = 0; key != null && i < rows.size(); i++) {
                if (Objects.equals(RealmQuery.value(rows.get(i), key), RealmQuery.value(object, key))) {
                    rows.set(i, object);
                    return;
                }
            }
            rows.add(object);
        }
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private static String primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        return null;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
