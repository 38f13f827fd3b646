// Stand-in for Realm's io.realm.Sort (Realm's native library cannot load on this host).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
