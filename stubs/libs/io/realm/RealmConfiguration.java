// Stand-in for Realm (io.realm), whose native core has no build for a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A database: each configuration keeps its own rows in memory, so a new one starts empty. */
public class RealmConfiguration {
    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();

    List<Object> table(Class<?> type) {
        List<Object> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(type, rows);
        }
        return rows;
    }

    public static class Builder {
        public Builder name(String name) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
