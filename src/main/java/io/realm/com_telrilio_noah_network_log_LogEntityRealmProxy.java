/*
 * Binds the LogEntity model to a Realm table of fourteen columns and moves data between managed
 * rows and plain objects. LogEntityColumnInfo resolves each field name to a column index from the
 * schema. The proxy's realmGet$/realmSet$ accessors read and write the bound row through those
 * indices. Static helpers describe the expected schema, insert an unmanaged object or overwrite
 * the row whose id matches, and copy a managed object back into a new LogEntity up to a depth
 * limit. A proxy gets its columnInfo and proxyState in c(), which reads the context that
 * newProxyInstance and the update branch of a(...) fill before constructing a proxy; equality and
 * hashing use realm, table and row index rather than field values.
 */
package io.realm;

import com.telrilio.noah.network.log.LogEntity;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses LogEntity and implements the accessor interface, so an instance can stand wherever a
 * LogEntity is expected, while the helpers below reach its fields only through the interface's
 * realmGet$/realmSet$ methods.
 */
@SuppressWarnings("all")
public class com_telrilio_noah_network_log_LogEntityRealmProxy extends LogEntity
    implements RealmObjectProxy, com_telrilio_noah_network_log_LogEntityRealmProxyInterface {

    /**
     * Holds one column index per LogEntity field plus the schema value handed to row builders;
     * every accessor and copy helper in this file finds its column through these fields rather
     * than by name.
     */
    static final class LogEntityColumnInfo extends ColumnInfo {
        long idIndex;
        long requestUrlIndex;
        long requestMethodIndex;
        long requestProtocolIndex;
        long requestHeaderIndex;
        long requestBodyIndex;
        long requestBodySizeIndex;
        long responseCodeIndex;
        long responseHeaderIndex;
        long responseBodyIndex;
        long responseBodySizeIndex;
        long startTimestampIndex;
        long useTimeIndex;
        long requestUrlDescIndex;
        // Value taken from the object schema and handed to every OsObjectBuilder of this table
        long schemaColumnValue;

        /**
         * Requires an object schema named LogEntity in schemaInfo; the 14 passed to super equals
         * the number of index fields resolved below, and each lookup passes the field name in both
         * name positions.
         */
        LogEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(14);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("LogEntity");
            this.idIndex = a("id", "id", objectSchemaInfo);
            this.requestUrlIndex = a("requestUrl", "requestUrl", objectSchemaInfo);
            this.requestMethodIndex = a("requestMethod", "requestMethod", objectSchemaInfo);
            this.requestProtocolIndex = a("requestProtocol", "requestProtocol", objectSchemaInfo);
            this.requestHeaderIndex = a("requestHeader", "requestHeader", objectSchemaInfo);
            this.requestBodyIndex = a("requestBody", "requestBody", objectSchemaInfo);
            this.requestBodySizeIndex = a("requestBodySize", "requestBodySize", objectSchemaInfo);
            this.responseCodeIndex = a("responseCode", "responseCode", objectSchemaInfo);
            this.responseHeaderIndex = a("responseHeader", "responseHeader", objectSchemaInfo);
            this.responseBodyIndex = a("responseBody", "responseBody", objectSchemaInfo);
            this.responseBodySizeIndex = a("responseBodySize", "responseBodySize", objectSchemaInfo);
            this.startTimestampIndex = a("startTimestamp", "startTimestamp", objectSchemaInfo);
            this.useTimeIndex = a("useTime", "useTime", objectSchemaInfo);
            this.requestUrlDescIndex = a("requestUrlDesc", "requestUrlDesc", objectSchemaInfo);
            this.schemaColumnValue = objectSchemaInfo.b();
        }

        // Copies all column indices from src into dst
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            // Both casts require src and dst to be LogEntityColumnInfo; any other ColumnInfo
            // subtype throws ClassCastException here.
            final LogEntityColumnInfo srcInfo = (LogEntityColumnInfo) src;
            final LogEntityColumnInfo dstInfo = (LogEntityColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.requestUrlIndex = srcInfo.requestUrlIndex;
            dstInfo.requestMethodIndex = srcInfo.requestMethodIndex;
            dstInfo.requestProtocolIndex = srcInfo.requestProtocolIndex;
            dstInfo.requestHeaderIndex = srcInfo.requestHeaderIndex;
            dstInfo.requestBodyIndex = srcInfo.requestBodyIndex;
            dstInfo.requestBodySizeIndex = srcInfo.requestBodySizeIndex;
            dstInfo.responseCodeIndex = srcInfo.responseCodeIndex;
            dstInfo.responseHeaderIndex = srcInfo.responseHeaderIndex;
            dstInfo.responseBodyIndex = srcInfo.responseBodyIndex;
            dstInfo.responseBodySizeIndex = srcInfo.responseBodySizeIndex;
            dstInfo.startTimestampIndex = srcInfo.startTimestampIndex;
            dstInfo.useTimeIndex = srcInfo.useTimeIndex;
            dstInfo.requestUrlDescIndex = srcInfo.requestUrlDescIndex;
            // The schema value travels with the indices, so builders made from dst receive the
            // same value as builders made from src.
            dstInfo.schemaColumnValue = srcInfo.schemaColumnValue;
        }
    }

    /**
     * Built once when the class loads; a() returns this same instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until c() runs, and every accessor dereferences them, so no getter,
     * setter, hashCode or equals may run before binding.
     */
    private LogEntityColumnInfo columnInfo;
    private ProxyState<LogEntity> proxyState;

    com_telrilio_noah_network_log_LogEntityRealmProxy() {
        proxyState.f();
    }

    // Binds this proxy to the realm, row and column info of the current object context
    @Override
    public void c() {
        // Returns at once when already bound, so a second call keeps the existing ProxyState and
        // column info instead of replacing them.
        if (this.proxyState != null) {
            return;
        }

        // Takes the realm, row, column info and remaining values from the context that
        // newProxyInstance and the update branch of a(...) fill with objectContext.a(...) before
        // constructing a proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        // The cast throws ClassCastException if the context holds column info of any other type.
        this.columnInfo = (LogEntityColumnInfo) context.c();
        this.proxyState = new ProxyState<LogEntity>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$id() {
        // Each getter calls e() on proxyState.a() before reading, then fetches the value at the
        // column index kept in columnInfo; integer columns come back from g() as long and are
        // narrowed where the field type is smaller, as for responseCode.
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // The argument is never stored: when proxyState.e() is true the call returns silently,
        // otherwise it calls e() on proxyState.a() and then always throws, so id keeps the value
        // the row was created with.
        if (proxyState.e()) {
            return;
        } else {
            proxyState.a().e();
        }
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestUrl() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestUrlIndex);
    }

    @Override
    public void realmSet$requestUrl(String value) {
        // Nullable string setters take one of two paths. When proxyState.e() is true, nothing is
        // written unless proxyState.c() is also true, and the write goes through the row's b()
        // with row.c() and a trailing true, using the overload without a value for null. Otherwise
        // e() is called on proxyState.a() first, then null goes to c(index) on the row and any
        // other value to a(index, value).
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.requestUrlIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.requestUrlIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.requestUrlIndex);
            } else {
                proxyState.b().a(columnInfo.requestUrlIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestMethod() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestMethodIndex);
    }

    @Override
    public void realmSet$requestMethod(String value) {
        // requestMethod has its last schema flag set, and null throws IllegalArgumentException on
        // both paths; on the first path the check runs only when proxyState.c() is true, so with
        // c() false a null returns quietly and nothing is written.
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestMethod' to null.");
            }
            row.b().a(columnInfo.requestMethodIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestMethod' to null.");
            }
            proxyState.b().a(columnInfo.requestMethodIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestProtocol() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestProtocolIndex);
    }

    @Override
    public void realmSet$requestProtocol(String value) {
        // Same rules as requestMethod: null throws on either path unless the first path has
        // already returned because proxyState.c() is false.
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestProtocol' to null.");
            }
            row.b().a(columnInfo.requestProtocolIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestProtocol' to null.");
            }
            proxyState.b().a(columnInfo.requestProtocolIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestHeader() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestHeaderIndex);
    }

    @Override
    public void realmSet$requestHeader(String value) {
        // Follows the requestUrl pattern; requestHeader has its last schema flag false, matching
        // the null branches accepted here.
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.requestHeaderIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.requestHeaderIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.requestHeaderIndex);
            } else {
                proxyState.b().a(columnInfo.requestHeaderIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestBody() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestBodyIndex);
    }

    @Override
    public void realmSet$requestBody(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.requestBodyIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.requestBodyIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.requestBodyIndex);
            } else {
                proxyState.b().a(columnInfo.requestBodyIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$requestBodySize() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.requestBodySizeIndex);
    }

    @Override
    public void realmSet$requestBodySize(long value) {
        // Primitive setters have no null case; the value is written as is on both paths, and the
        // first path still skips the write when proxyState.c() is false.
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.requestBodySizeIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.requestBodySizeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$responseCode() {
        proxyState.a().e();
        // The stored long is cast to int, so a value outside int range wraps, e.g. 2147483648
        // reads back as -2147483648.
        return (int) proxyState.b().g(columnInfo.responseCodeIndex);
    }

    @Override
    public void realmSet$responseCode(int value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.responseCodeIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.responseCodeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$responseHeader() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.responseHeaderIndex);
    }

    @Override
    public void realmSet$responseHeader(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.responseHeaderIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.responseHeaderIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.responseHeaderIndex);
            } else {
                proxyState.b().a(columnInfo.responseHeaderIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$responseBody() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.responseBodyIndex);
    }

    @Override
    public void realmSet$responseBody(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.responseBodyIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.responseBodyIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.responseBodyIndex);
            } else {
                proxyState.b().a(columnInfo.responseBodyIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$responseBodySize() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.responseBodySizeIndex);
    }

    @Override
    public void realmSet$responseBodySize(long value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.responseBodySizeIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.responseBodySizeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$startTimestamp() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.startTimestampIndex);
    }

    @Override
    public void realmSet$startTimestamp(long value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.startTimestampIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.startTimestampIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$useTime() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.useTimeIndex);
    }

    @Override
    public void realmSet$useTime(long value) {
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.b().a(columnInfo.useTimeIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.useTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$requestUrlDesc() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.requestUrlDescIndex);
    }

    @Override
    public void realmSet$requestUrlDesc(String value) {
        // Same rules as requestMethod: null is rejected on both paths, except that the first path
        // returns before the check when proxyState.c() is false.
        if (proxyState.e()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestUrlDesc' to null.");
            }
            row.b().a(columnInfo.requestUrlDescIndex, row.c(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requestUrlDesc' to null.");
            }
            proxyState.b().a(columnInfo.requestUrlDescIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes LogEntity with 14 fields in the same order LogEntityColumnInfo resolves them.
        // id is the only field with the first two flags true. The last flag is false exactly for
        // the five strings whose setters accept null (requestUrl, requestHeader, requestBody,
        // responseHeader, responseBody) and true for every other field.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LogEntity", 14, 0);
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("requestUrl", RealmFieldType.STRING, false, false, false);
        builder.a("requestMethod", RealmFieldType.STRING, false, false, true);
        builder.a("requestProtocol", RealmFieldType.STRING, false, false, true);
        builder.a("requestHeader", RealmFieldType.STRING, false, false, false);
        builder.a("requestBody", RealmFieldType.STRING, false, false, false);
        builder.a("requestBodySize", RealmFieldType.INTEGER, false, false, true);
        builder.a("responseCode", RealmFieldType.INTEGER, false, false, true);
        builder.a("responseHeader", RealmFieldType.STRING, false, false, false);
        builder.a("responseBody", RealmFieldType.STRING, false, false, false);
        builder.a("responseBodySize", RealmFieldType.INTEGER, false, false, true);
        builder.a("startTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("useTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("requestUrlDesc", RealmFieldType.STRING, false, false, true);
        return builder.a();
    }

    /**
     * Every caller shares the single instance built in expectedObjectSchemaInfo.
     */
    public static OsObjectSchemaInfo a() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh column info on every call, resolving indices against the given schema;
     * nothing is cached here.
     */
    public static LogEntityColumnInfo a(OsSchemaInfo schemaInfo) {
        return new LogEntityColumnInfo(schemaInfo);
    }

    public static final class ClassNameHelper {
    }

    /**
     * Fills the thread's object context with the realm, the row, the column info realm.j().c(...)
     * gives for LogEntity, false and an empty list, constructs the proxy, then calls
     * objectContext.f(); the proxy's c() draws its state from that filled context.
     */
    private static com_telrilio_noah_network_log_LogEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        objectContext.a(realm, row,
                realm.j().c(LogEntity.class),
                false,
                Collections.<String> emptyList());
        com_telrilio_noah_network_log_LogEntityRealmProxy realmObjectProxy = new com_telrilio_noah_network_log_LogEntityRealmProxy();
        objectContext.f();
        return realmObjectProxy;
    }

    /**
     * Returns a managed LogEntity for object. A proxy already bound to a realm throws when that
     * realm's c differs from this one's and comes back unchanged when its f() equals this realm's.
     * A source already in cache returns its cached copy. With update true, the row holding the
     * source's id is looked up; if found, a proxy for it is cached and overwritten from object,
     * otherwise b(...) inserts. Example: update true and id 42 absent, so table.a returns -1 and
     * b(...) inserts a new row.
     */
    public static LogEntity a(Realm realm, LogEntityColumnInfo columnInfo, LogEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = proxy.d().a();
            if (otherRealm != null) {
                // This check runs before the f() comparison, so a bound object from a realm with a
                // different c throws even when both realms report the same f() value.
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // A matching f() means the row already lives in this realm, so no copy is made and
                // the cache is left untouched.
                if (otherRealm.f().equals(realm.f())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        // The cache is keyed by the source object, so one object met twice during a single copy
        // maps to one managed result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LogEntity) cachedRealmObject;
        }
        LogEntity realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(LogEntity.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Searches the id column for the source's id; -1 means no row holds that id.
            long rowIndex = table.a(pkColumnIndex, ((com_telrilio_noah_network_log_LogEntityRealmProxyInterface) object).realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // finally makes objectContext.f() run even when constructing the proxy throws, and
                // the proxy is cached before the overwrite so a repeated source reuses it.
                try {
                    objectContext.a(realm, table.e(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new com_telrilio_noah_network_log_LogEntityRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.f();
                }
            }
        }
        // canUpdate is true only when update was requested and a row with that id exists; in every
        // other case b(...) inserts, still receiving the original update flag.
        return (canUpdate) ? a(realm, columnInfo, realmObject, object, cache, flags) : b(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Inserts newObject as a new row: returns the cached copy if one exists, otherwise copies all
     * fourteen field values into an OsObjectBuilder, creates the row with builder.b() and wraps it
     * with newProxyInstance. The cast requires newObject to implement the accessor interface.
     */
    public static LogEntity b(Realm realm, LogEntityColumnInfo columnInfo, LogEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LogEntity) cachedRealmObject;
        }

        com_telrilio_noah_network_log_LogEntityRealmProxyInterface unmanagedSource = (com_telrilio_noah_network_log_LogEntityRealmProxyInterface) newObject;

        Table table = realm.b(LogEntity.class);
        // The builder is tied to this table and the column info's schema value and carries flags
        // through to the write.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaColumnValue, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, unmanagedSource.realmGet$id());
        builder.a(columnInfo.requestUrlIndex, unmanagedSource.realmGet$requestUrl());
        builder.a(columnInfo.requestMethodIndex, unmanagedSource.realmGet$requestMethod());
        builder.a(columnInfo.requestProtocolIndex, unmanagedSource.realmGet$requestProtocol());
        builder.a(columnInfo.requestHeaderIndex, unmanagedSource.realmGet$requestHeader());
        builder.a(columnInfo.requestBodyIndex, unmanagedSource.realmGet$requestBody());
        builder.a(columnInfo.requestBodySizeIndex, unmanagedSource.realmGet$requestBodySize());
        builder.a(columnInfo.responseCodeIndex, unmanagedSource.realmGet$responseCode());
        builder.a(columnInfo.responseHeaderIndex, unmanagedSource.realmGet$responseHeader());
        builder.a(columnInfo.responseBodyIndex, unmanagedSource.realmGet$responseBody());
        builder.a(columnInfo.responseBodySizeIndex, unmanagedSource.realmGet$responseBodySize());
        builder.a(columnInfo.startTimestampIndex, unmanagedSource.realmGet$startTimestamp());
        builder.a(columnInfo.useTimeIndex, unmanagedSource.realmGet$useTime());
        builder.a(columnInfo.requestUrlDescIndex, unmanagedSource.realmGet$requestUrlDesc());

        // Create the underlying object and cache it
        com_telrilio_noah_network_log_LogEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.b());
        // Caching the copy under newObject means a later request for the same source during this
        // copy returns this proxy instead of inserting a second row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Copies a managed object into a plain LogEntity. Returns null when realmObject is null or
     * currentDepth exceeds maxDepth, e.g. depth 3 with maxDepth 2. The cache records the depth at
     * which each object was copied, so repeated visits share one copy.
     */
    public static LogEntity a(LogEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Example: first met at depth 3, the object is copied and recorded at 3; met again at
        // depth 1, the same copy is refilled and the record lowered to 1; met later at depth 2, 2
        // >= 1 returns the copy untouched.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LogEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new LogEntity();
            // The copy is registered before its fields are filled, so the cache already points to
            // it while the copy is in progress.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (LogEntity) cachedObject.b;
            } else {
                unmanagedObject = (LogEntity) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        com_telrilio_noah_network_log_LogEntityRealmProxyInterface unmanagedCopy = (com_telrilio_noah_network_log_LogEntityRealmProxyInterface) unmanagedObject;
        com_telrilio_noah_network_log_LogEntityRealmProxyInterface realmSource = (com_telrilio_noah_network_log_LogEntityRealmProxyInterface) realmObject;
        // Each value passes unchanged from the managed getter to the copy's setter, so nulls in
        // the nullable string columns stay null in the copy.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$requestUrl(realmSource.realmGet$requestUrl());
        unmanagedCopy.realmSet$requestMethod(realmSource.realmGet$requestMethod());
        unmanagedCopy.realmSet$requestProtocol(realmSource.realmGet$requestProtocol());
        unmanagedCopy.realmSet$requestHeader(realmSource.realmGet$requestHeader());
        unmanagedCopy.realmSet$requestBody(realmSource.realmGet$requestBody());
        unmanagedCopy.realmSet$requestBodySize(realmSource.realmGet$requestBodySize());
        unmanagedCopy.realmSet$responseCode(realmSource.realmGet$responseCode());
        unmanagedCopy.realmSet$responseHeader(realmSource.realmGet$responseHeader());
        unmanagedCopy.realmSet$responseBody(realmSource.realmGet$responseBody());
        unmanagedCopy.realmSet$responseBodySize(realmSource.realmGet$responseBodySize());
        unmanagedCopy.realmSet$startTimestamp(realmSource.realmGet$startTimestamp());
        unmanagedCopy.realmSet$useTime(realmSource.realmGet$useTime());
        unmanagedCopy.realmSet$requestUrlDesc(realmSource.realmGet$requestUrlDesc());

        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject, id included, using a
     * builder over the same table and schema value as b(...). It finishes with builder.a() rather
     * than builder.b() and returns the realmObject it was given, not a new proxy.
     */
    static LogEntity a(Realm realm, LogEntityColumnInfo columnInfo, LogEntity realmObject, LogEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_telrilio_noah_network_log_LogEntityRealmProxyInterface realmObjectTarget = (com_telrilio_noah_network_log_LogEntityRealmProxyInterface) realmObject;
        com_telrilio_noah_network_log_LogEntityRealmProxyInterface realmObjectSource = (com_telrilio_noah_network_log_LogEntityRealmProxyInterface) newObject;
        Table table = realm.b(LogEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaColumnValue, flags);
        builder.a(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.a(columnInfo.requestUrlIndex, realmObjectSource.realmGet$requestUrl());
        builder.a(columnInfo.requestMethodIndex, realmObjectSource.realmGet$requestMethod());
        builder.a(columnInfo.requestProtocolIndex, realmObjectSource.realmGet$requestProtocol());
        builder.a(columnInfo.requestHeaderIndex, realmObjectSource.realmGet$requestHeader());
        builder.a(columnInfo.requestBodyIndex, realmObjectSource.realmGet$requestBody());
        builder.a(columnInfo.requestBodySizeIndex, realmObjectSource.realmGet$requestBodySize());
        builder.a(columnInfo.responseCodeIndex, realmObjectSource.realmGet$responseCode());
        builder.a(columnInfo.responseHeaderIndex, realmObjectSource.realmGet$responseHeader());
        builder.a(columnInfo.responseBodyIndex, realmObjectSource.realmGet$responseBody());
        builder.a(columnInfo.responseBodySizeIndex, realmObjectSource.realmGet$responseBodySize());
        builder.a(columnInfo.startTimestampIndex, realmObjectSource.realmGet$startTimestamp());
        builder.a(columnInfo.useTimeIndex, realmObjectSource.realmGet$useTime());
        builder.a(columnInfo.requestUrlDescIndex, realmObjectSource.realmGet$requestUrlDesc());
        builder.a();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object failing RealmObject.isValid prints as Invalid object without reading any
        // column. Otherwise fields print in schema order as {name:value} joined by commas, e.g.
        // LogEntity = proxy[{id:7},{requestUrl:null},...]; only the five nullable strings get the
        // explicit null check.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LogEntity = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestUrl:");
        stringBuilder.append(realmGet$requestUrl() != null ? realmGet$requestUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestMethod:");
        stringBuilder.append(realmGet$requestMethod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestProtocol:");
        stringBuilder.append(realmGet$requestProtocol());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestHeader:");
        stringBuilder.append(realmGet$requestHeader() != null ? realmGet$requestHeader() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestBody:");
        stringBuilder.append(realmGet$requestBody() != null ? realmGet$requestBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestBodySize:");
        stringBuilder.append(realmGet$requestBodySize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{responseCode:");
        stringBuilder.append(realmGet$responseCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{responseHeader:");
        stringBuilder.append(realmGet$responseHeader() != null ? realmGet$responseHeader() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{responseBody:");
        stringBuilder.append(realmGet$responseBody() != null ? realmGet$responseBody() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{responseBodySize:");
        stringBuilder.append(realmGet$responseBodySize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTimestamp:");
        stringBuilder.append(realmGet$startTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{useTime:");
        stringBuilder.append(realmGet$useTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestUrlDesc:");
        stringBuilder.append(realmGet$requestUrlDesc());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    // Proxy state of this object
    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the same three values equals compares, so equal proxies hash alike: f() of the
        // realm, the table's g() name and the row's c() index.
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().g();
        long rowIndex = proxyState.b().c();

        int result = 17;
        // Each part is folded into a 17-seeded, times-31 chain, so the order of the parts changes
        // the result; a null string adds 0.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by xoring its halves: index 5 gives 5, index
        // 2^32 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so a proxy never equals a plain LogEntity or another
        // subclass, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        com_telrilio_noah_network_log_LogEntityRealmProxy aLogEntity = (com_telrilio_noah_network_log_LogEntityRealmProxy) o;

        String path = proxyState.a().f();
        String otherPath = aLogEntity.proxyState.a().f();
        // Null-safe comparison: two null values match, null against non-null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().g();
        String otherTableName = aLogEntity.proxyState.b().b().g();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With realm and table equal, equality comes down to the row index alone.
        return proxyState.b().c() == aLogEntity.proxyState.b().c();
    }
}
