// Stand-in for Realm's io.realm.Realm (Realm's native library cannot load on this host): an
// in-memory Realm. Each configuration name has one store (a map per model class, keyed by the
// @PrimaryKey field, in insertion order) shared by every instance opened on it for the life of
// the process. Writes need a write transaction, as in Realm; a transaction that throws is rolled
// back. Objects are kept as given (not copied into managed proxies), and results are snapshots,
// not live. Instances are not confined to a thread and transactions are not isolated from other
// instances.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> rollback;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            configuration = defaultConfiguration;
        }
        return getInstance(configuration);
    }

    /**
     * Each call makes a new Realm on the shared store, unlike Realm, which hands back one
     * reference-counted instance per thread and configuration until it has been closed as many
     * times as it was opened.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = stores.get(configuration.getRealmFileName());
        if (store == null) {
            store = new Store();
            stores.put(configuration.getRealmFileName(), store);
        }
        return new Realm(configuration, store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Adds object, or replaces the stored object with the same primary key; returns it. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Field key = primaryKeyField(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        put(object, RealmQuery.read(key, object));
        return object;
    }

    /** Adds object, or replaces the stored object with the same primary key (if the class has one). */
    public void insertOrUpdate(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        Field key = primaryKeyField(object.getClass());
        put(object, key != null ? RealmQuery.read(key, object) : new Object());
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (rollback != null) {
                cancelTransaction();
            }
            throw e;
        }
    }

    @Override
    public void close() {
        if (rollback != null) {
            cancelTransaction();
        }
        closed = true;
    }

    /**
     * This method is private in this stub, so only executeTransaction can open a write; Realm
     * offers beginTransaction, commitTransaction and cancelTransaction to callers.
     */
    private void beginTransaction() {
        checkOpen();
        if (rollback != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        synchronized (store) {
            rollback = store.copyTables();
        }
    }

    private void commitTransaction() {
        rollback = null;
    }

    private void cancelTransaction() {
        synchronized (store) {
            // Only the key-to-object maps are restored here, so fields changed on stored objects
            // during the transaction stay changed; Realm also discards such changes to managed
            // objects on rollback.
            store.tables = rollback;
        }
        rollback = null;
    }

    private void put(RealmObject object, Object key) {
        checkInTransaction();
        synchronized (store) {
            store.table(object.getClass()).put(key, object);
        }
    }

    /** The stored objects of clazz (and its subclasses), in insertion order. */
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        checkOpen();
        List<E> objects = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : store.tables.entrySet()) {
                if (clazz.isAssignableFrom(table.getKey())) {
                    for (RealmObject object : table.getValue().values()) {
                        objects.add(clazz.cast(object));
                    }
                }
            }
        }
        return objects;
    }

    /** Removes these very objects from the store. */
    void delete(List<? extends RealmObject> objects) {
        checkInTransaction();
        Map<Object, Boolean> gone = new IdentityHashMap<>();
        for (Object object : objects) {
            gone.put(object, Boolean.TRUE);
        }
        synchronized (store) {
            for (LinkedHashMap<Object, RealmObject> table : store.tables.values()) {
                table.values().removeIf(gone::containsKey);
            }
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (rollback == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static final class Store {
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();

        LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }

        Map<Class<?>, LinkedHashMap<Object, RealmObject>> copyTables() {
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> copy = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
                copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            }
            return copy;
        }
    }
}
