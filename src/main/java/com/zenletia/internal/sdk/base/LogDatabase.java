/*
 * Keeps log records in a database named "log" at version 1 that holds a single table. Records are
 * added one at a time, read back in two batches split by level and removed by id, so a caller can
 * load a batch, handle it and then delete those ids. Each operation runs as a DbWork callback
 * handed to the manager's write, writeVoid or read.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.LogData;

import java.util.List;

import L.Q.m.x.database.BaseMigration;
import L.Q.m.x.database.DbManager;
import L.Q.m.x.table.BeanTable;

public class LogDatabase extends BaseMigration {

    private static LogDatabase mDatabase;
    private BeanTable<LogData> logTable = new BeanTable<LogData>(LogData.class,null);


    private LogDatabase() {
        super("log",1);
    }
    /**
     * Same lazy, lock-guarded single instance as the base database.
     */
    public static LogDatabase getInstance() {
        if (mDatabase == null) {
            synchronized (LogDatabase.class) {
                if (mDatabase == null) {
                    mDatabase = new LogDatabase();
                }
            }
        }
        return mDatabase;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class's upgrade runs first, and the log table is created only when upgrading
        // from version 0 or below.
        super.onUpgrade(db, oldVersion, newVersion);
        if (oldVersion <= 0) {
            createTable(db);
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        getDbManager().runInTransaction(db, new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                logTable.createTable(db,true);
                return null;
            }
        });
    }
    /**
     * Returns the value of logTable.insert passed back through write; it is cast to Long and
     * unboxed, so write must hand back a non-null Long.
     */
    public long insert(final LogData logData) {
        return (Long) getDbManager().write(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                return logTable.insert(db,logData);
            }
        });
    }
    /**
     * Selects rows with level at least 0 and below 500, lowest level first, passing count and 0 on
     * to the query; a row at exactly 500 belongs to loadHighLevelLogs instead.
     */
    public List<LogData> loadLowLevelLogs(final int count) {
        return (List<LogData>) getDbManager().read(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                BeanTable.OrderBy orderBy = new BeanTable.OrderBy();
                orderBy.by(logTable.instance.level);
                orderBy.asc();
                return logTable.query(db,orderBy,count,0,
                        logTable.instance.level,logTable.whereEquals(">=",0),
                        logTable.instance.level,logTable.whereEquals("<",500));
            }
        });
    }
    /**
     * Covers the range from 500 up to but not including 1000; rows below 0, or at 1000 or above,
     * are returned by neither loader.
     */
    public List<LogData> loadHighLevelLogs(final int count) {
        return (List<LogData>) getDbManager().read(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                BeanTable.OrderBy orderBy = new BeanTable.OrderBy();
                orderBy.by(logTable.instance.level);
                orderBy.asc();
                return logTable.query(db,orderBy,count,0,
                        logTable.instance.level,logTable.whereEquals(">=",500),
                        logTable.instance.level,logTable.whereEquals("<",1000));
            }
        });
    }
    /**
     * Deletes the rows whose id appears in ids, all within one write.
     */
    public void deleteByIds(final long[] ids) {
        getDbManager().writeVoid(new DbManager.DbWork() {
            @Override
            public Object run(SQLiteDatabase db) {
                logTable.delete(db,logTable.instance.id,ids);
                return null;
            }
        });
    }
}
