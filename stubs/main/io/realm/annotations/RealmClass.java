// Stand-in for Realm's io.realm.annotations.RealmClass (Realm's native library cannot load on
// this host): marks a model class; the in-memory stand-in needs nothing from it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
