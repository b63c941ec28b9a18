/*
 * Gives Migration implementations a stored name and version plus empty lifecycle hooks, so a
 * subclass overrides only the hooks it needs. DbManager.migrate calls attach before any hook, and
 * attach sets the manager that getDatabase reads.
 */
package L.Q.m.x.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseMigration implements Migration {

    private int version;
    private String name;
    private DbManager dbManager;

    public BaseMigration(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void attach(DbManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public void detach(DbManager dbManager) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * Needs attach to have run and the manager to be open; otherwise dbManager or its helper is
     * null and this throws.
     */
    public SQLiteDatabase getDatabase() {
        return dbManager.getHelper().getReadableDatabase();
    }
}
