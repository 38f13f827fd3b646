/*
 * Keeps one Realm instance for the database named log.realm, opened by init and released by
 * destroy. Insert, query and delete all use that instance and do nothing, or return null, while it
 * is null, so init must run before logged calls are saved. Before each insert, the entity's
 * description is filled in from the config list given to init.
 */
package com.telrilio.noah.network.log

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

object LogRealmManager {
    private var databaseVersion: Long = 1
    private const val databaseName = "log.realm"
    private var realm: Realm? = null
    private var configList: List<ConfigEntity> = ArrayList()

    fun init(context: Context, isMigrationRequired: Boolean, configList: List<ConfigEntity>) {
        Realm.init(context)
        // With the flag set, a schema change deletes the whole log database instead of failing.
        // Without it, Realm throws a migration-needed exception on open.
        if (isMigrationRequired) {
            val config = RealmConfiguration.Builder().name(databaseName).schemaVersion(databaseVersion).deleteRealmIfMigrationNeeded()
            Realm.setDefaultConfiguration(config.build())
        } else {
            val config = RealmConfiguration.Builder().name(databaseName).schemaVersion(databaseVersion)
            Realm.setDefaultConfiguration(config.build())
        }
        this.configList = configList
        realm = Realm.getDefaultInstance()
    }

    fun insert(logEntity: LogEntity) {
        if (realm != null) {
            this.setDescByConfig(logEntity)
            // Rows are keyed by id, so an entity whose id already exists overwrites the stored
            // one.
            realm?.executeTransaction(object : Realm.Transaction {
                override fun execute(inRealm: Realm) {
                    inRealm.copyToRealmOrUpdate(logEntity)
                }
            })
        }
    }

    fun queryAllByTimeDesc(): RealmResults<LogEntity>? {
        if (realm != null) {
            val buys: RealmQuery<LogEntity>? = realm?.where(LogEntity::class.java)
            return buys
                ?.findAll()
                ?.sort("startTimestamp", Sort.DESCENDING)
        }
        return null
    }

    fun queryByPrimaryKey(primaryKey: Long): LogEntity? {
        if (realm != null) {
            val buys: LogEntity? = realm?.where(LogEntity::class.java)
                ?.equalTo("id", primaryKey)
                ?.findFirst()
            return buys
        }
        return null
    }

    fun deleteAllData() {
        // Queries every row before the transaction opens, then deletes them all inside it.
        val results = queryAllByTimeDesc()
        if (realm != null) {
            realm?.executeTransaction(object : Realm.Transaction {
                override fun execute(inRealm: Realm) {
                    results?.deleteAllFromRealm()
                }
            })
        }
    }

    fun destroy() {
        if (realm != null) {
            realm?.close()
            realm = null
        }
    }

    private fun setDescByConfig(entity: LogEntity): LogEntity {
        configList.forEach {
            // A config matches when its URL is a substring of the request URL and the method is
            // equal. The first match wins, and later entries are ignored.
            if (entity.requestUrl!!.contains(it.requestUrl) && entity.requestMethod == it.requestMethod) {
                entity.requestUrlDesc = it.desc
                return entity
            }
        }
        return entity
    }
}
