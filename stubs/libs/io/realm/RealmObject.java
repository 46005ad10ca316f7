// Stand-in for Realm (io.realm), whose native core has no build for a desktop JVM.
package io.realm;

/** Base class of the stored models. */
public abstract class RealmObject {
}
