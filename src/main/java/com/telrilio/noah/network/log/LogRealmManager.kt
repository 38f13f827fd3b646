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

    /**
     * The Realm instance is opened once here. Until this runs, and after destroy, every other call
     * does nothing or returns null.
     */
    fun init(context: Context, isMigrationRequired: Boolean, configList: List<ConfigEntity>) {
        Realm.a(context)
        if (isMigrationRequired) {
            val config = RealmConfiguration.Builder().a(databaseName).a(databaseVersion).a()
            Realm.c(config.b())
        } else {
            val config = RealmConfiguration.Builder().a(databaseName).a(databaseVersion)
            Realm.c(config.b())
        }
        this.configList = configList
        realm = Realm.l()
    }

    fun insert(logEntity: LogEntity) {
        if (realm != null) {
            this.setDescByConfig(logEntity)
            realm?.a(object : Realm.Transaction {
                override fun execute(inRealm: Realm) {
                    inRealm.b(logEntity)
                }
            })
        }
    }

    fun queryAllByTimeDesc(): RealmResults<LogEntity>? {
        if (realm != null) {
            val buys: RealmQuery<LogEntity>? = realm?.a(LogEntity::class.java)
            return buys
                ?.a()
                ?.a("startTimestamp", Sort.DESCENDING)
        }
        return null
    }

    fun queryByPrimaryKey(primaryKey: Long): LogEntity? {
        if (realm != null) {
            val buys: LogEntity? = realm?.a(LogEntity::class.java)
                ?.a("id", primaryKey)
                ?.c()
            return buys
        }
        return null
    }

    fun deleteAllData() {
        // Results are fetched before the transaction. When the Realm is not open they are null and
        // nothing is deleted.
        val results = queryAllByTimeDesc()
        if (realm != null) {
            realm?.a(object : Realm.Transaction {
                override fun execute(inRealm: Realm) {
                    results?.a()
                }
            })
        }
    }

    fun destroy() {
        if (realm != null) {
            realm?.close()
            // Clearing the field makes later calls no-ops until init runs again.
            realm = null
        }
    }

    /**
     * Entries are checked in list order. The first one whose URL is a substring of the request URL
     * and whose method matches exactly sets the description.
     */
    private fun setDescByConfig(entity: LogEntity): LogEntity {
        configList.forEach {
            if (entity.requestUrl!!.contains(it.requestUrl) && entity.requestMethod == it.requestMethod) {
                entity.requestUrlDesc = it.desc
                return entity
            }
        }
        return entity
    }
}
