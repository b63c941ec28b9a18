/*
 * Wraps one SQLite database through SQLiteOpenHelper, whose onCreate makes a bookkeeping table
 * with one PluginInfo row per migration name. open must run first, because every other method
 * reads the helper it creates, and close drops the helper so that a later open builds a new one.
 * migrate compares a Migration's version with its stored row. write, read and runInTransaction run
 * caller work under one shared lock and turn any exception into a log entry, a report and a null
 * result.
 */
package L.Q.m.x.database;

import L.Q.m.x.table.BeanTable;
import L.Q.m.x.table.LogUploader;
import L.Q.m.x.table.Logger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletia.sdk.base.bean.PluginInfo;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DbManager implements Closeable {

    private String dbName;
    private int version;
    private SQLiteOpenHelper helper;
    /**
     * Maps PluginInfo to the bookkeeping table; the null key name selects the field named id as
     * primary key.
     */
    private BeanTable<PluginInfo> table;
    /**
     * Reentrant, so work that calls back into write or read on the same thread does not block
     * itself.
     */
    private ReentrantLock lock;
    private Logger logger;

    public DbManager(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;

        table = new BeanTable<>(PluginInfo.class, null);
        lock = new ReentrantLock();
        logger = new Logger("DB|" + dbName);
    }

    /**
     * Does nothing while a helper exists. No file is opened here: SQLiteOpenHelper opens or
     * creates it on the first getReadableDatabase or getWritableDatabase call, and only then runs
     * onCreate.
     */
    public void open(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // true appends AUTOINCREMENT after the primary key, so SQLite never hands out
                    // the id of a deleted record again.
                    table.createTable(db, true);
                }

                // LogDb and MainDb both pass version 1, so this hook never runs for them.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                }
            };
        }
    }

    @Override
    public void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }

    /**
     * The migration version is compared with the stored one. Higher runs onUpgrade, lower runs
     * onDowngrade, and equal does nothing. An unknown name runs onCreate and inserts a record.
     * Each branch runs the hook and its bookkeeping in one transaction, which a throwing hook rolls
     * back. This method does not take the lock.
     */
    public void migrate(Migration migration) {
        migration.attach(this);
        // Throws if open was not called, since helper is then null, and unlike in write nothing
        // here catches it.
        SQLiteDatabase db = helper.getWritableDatabase();
        // table.instance 的各字段保存的是对应列的序号，用作列 id
        List<PluginInfo> records = table.query(db, 1, 0, table.instance.name, migration.getName());
        // The query used limit 1 with the name as the only condition, so only the first matching
        // row is read. Example: stored version 2 and migration version 3 run onUpgrade(db, 2, 3)
        // and store 3.
        if (records != null && records.size() > 0) {
            PluginInfo info = records.get(0);
            if (migration.getVersion() > info.version) {
                db.beginTransaction();
                try {
                    migration.onUpgrade(db, info.version, migration.getVersion());
                    table.update(db, info.id, table.instance.version, migration.getVersion(), table.instance.modTime, System.currentTimeMillis());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } else if (migration.getVersion() < info.version) {
                db.beginTransaction();
                try {
                    migration.onDowngrade(db, info.version, migration.getVersion());
                    table.update(db, info.id, table.instance.version, migration.getVersion(), table.instance.modTime, System.currentTimeMillis());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } else {
            db.beginTransaction();
            try {
                migration.onCreate(db);
                PluginInfo info = new PluginInfo();
                info.version = migration.getVersion();
                info.name = migration.getName();
                info.modTime = System.currentTimeMillis();
                info.creTime = info.modTime;
                table.insert(db, info);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Reached only when every step succeeded; an exception from a hook or the bookkeeping
        // leaves the migration attached.
        migration.detach(this);
    }

    public void writeVoid(DbWork<Void> dbWork) {
        write(dbWork);
    }

    /**
     * Runs the work in a transaction under the lock. Any exception, opening the database included,
     * rolls back, is logged and reported, and the method returns null. A null result can therefore
     * mean either a failure or a null value returned by the work.
     */
    public <T> T write(DbWork<T> dbWork) {
        lock.lock();
        // Stays null when getWritableDatabase throws, and the finally block then skips
        // endTransaction.
        SQLiteDatabase db = null;
        T result = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            result = dbWork.run(db);
            // Without this call endTransaction rolls back, which is what happens when run throws.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("write failed", e);
            LogUploader.getInstance().report(550, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            lock.unlock();
        }
        return result;
    }

    /**
     * Runs the work under the lock but with no transaction. A failure returns null, as in write.
     */
    public <T> T read(DbWork<T> dbWork) {
        lock.lock();
        T result = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            result = dbWork.run(db);
        } catch (Exception e) {
            logger.error("read failed", e);
            LogUploader.getInstance().report(550, 500, "sdk_exception", String.format("%s: read failed", logger.getTag()), e);
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * For a handle the caller already holds, such as the one given to a Migration hook. The
     * transaction nests inside any open one, so on Android a failed run here also rolls back the
     * outer transaction when it ends.
     */
    public <T> T runInTransaction(SQLiteDatabase db, DbWork<T> dbWork) {
        lock.lock();
        db.beginTransaction();
        T result = null;
        try {
            result = dbWork.run(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("write failed", e);
            LogUploader.getInstance().report(550, 500, "sdk_exception", String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
        return result;
    }

    /**
     * Its return value becomes the result of write, read or runInTransaction unless it throws.
     */
    public interface DbWork<T> {

        T run(SQLiteDatabase db);
    }
}
