// Stand-in for Realm (io.realm), whose native core has no build for a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** The rows a query found, in insertion order. */
public class RealmResults<E> extends ArrayList<E> {
    private final List<Object> table;

    RealmResults(List<Object> table) {
        this.table = table;
    }

    /** Deletes these rows from the database. */
    public boolean deleteAllFromRealm() {
        synchronized (table) {
            return table.removeAll(this);
        }
    }
}
