/*
 * Holds one shared database, named "base" at version 1, with a table of HttpApiCache rows and one
 * of LogData rows, and lets callers look up, insert and update cached API responses. Both tables
 * are created together, on first creation or on an upgrade from version 0 or below. Reads go
 * through getDatabase, and writes go through the manager's writeVoid.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

import L.Q.m.x.database.BaseMigration;
import L.Q.m.x.database.DbManager;
import L.Q.m.x.table.BeanTable;

public class BaseDatabase extends BaseMigration {

    private static BaseDatabase mDatabase;
    private BeanTable<HttpApiCache> cacheTable = new BeanTable<HttpApiCache>(HttpApiCache.class,null);
    private BeanTable<LogData> logTable = new BeanTable<LogData>(LogData.class,null);


    private BaseDatabase() {
        super("base",1);
    }
    /**
     * Lazily builds the single instance; the second null check inside the lock keeps two threads
     * that both passed the first check from each constructing one.
     */
    public static BaseDatabase getInstance() {
        if (mDatabase == null) {
            synchronized (BaseDatabase.class) {
                if (mDatabase == null) {
                    mDatabase = new BaseDatabase();
                }
            }
        }
        return mDatabase;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 0 or below creates the tables; upgrades between later
        // versions leave the schema as it is.
        if (oldVersion <= 0) {
            createTables(db);
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }
    private void createTables(SQLiteDatabase db) {
        getDbManager().runInTransaction(db, new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                cacheTable.createTable(db,true);
                logTable.createTable(db,true);
                return null;
            }
        });
    }

    /**
     * Returns the first row whose mainKey, extKey and assetName all equal the given values, or
     * null when the query gives null or an empty list.
     */
    public HttpApiCache findCache(String mainKey, String extKey, String assetName) {
        SQLiteDatabase db = getDatabase();
        List<HttpApiCache> list = cacheTable.query(db,1,0,
                cacheTable.instance.mainKey,mainKey,
                cacheTable.instance.extKey,extKey,
                cacheTable.instance.assetName,assetName);
        return list != null && list.size() > 0 ? list.get(0):null;
    }
    public void saveCache(final HttpApiCache apiCache) {
        getDbManager().writeVoid(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                cacheTable.insert(db,apiCache);
                return null;
            }
        });
    }
    /**
     * Changes only the version and data columns of the row with the given id and leaves its keys
     * untouched.
     */
    public void updateCache(final long id,final int lastVersion,final String data) {
        getDbManager().writeVoid(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                cacheTable.update(db,Long.valueOf(id),cacheTable.instance.version,lastVersion,
                        cacheTable.instance.data,data);
                return null;
            }
        });
    }
}
