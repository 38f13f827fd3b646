// Stand-in for Realm's io.realm.RealmObject (Realm's native library cannot load on this host):
// the base of model classes kept by the in-memory Realm stand-in.
package io.realm;

/**
 * Unlike Realm's class, this declares none of its instance methods, such as isValid.
 */
public abstract class RealmObject {
}
