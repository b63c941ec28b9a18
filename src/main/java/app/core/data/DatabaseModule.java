/*
 * Base class for a database module that lists its tables through getTables and rebuilds them on
 * any version change. Both onUpgrade and onDowngrade drop every listed table and then call
 * onCreate, which subclasses override to recreate them, so stored rows are lost. onPrepare and
 * onCreate do nothing unless overridden, while onInit and getTables must be supplied.
 */
package app.core.data;

import app.core.data.internal.config.model.ModuleConfig;
import app.core.data.util.ErrorFilter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseModule {
    public int version;
    public String tag;
    public String name;

    public void onPrepare(ModuleConfig config) {
    }

    public abstract void onInit(Context context, boolean flag, AppInfo appInfo);

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // A null table list skips the rebuild entirely, and onCreate is not called either.
            if (getTables() == null) {
                return;
            }
            for (String table : getTables()) {
                // Table names are joined straight into the SQL text, and IF EXISTS keeps a table
                // that is already missing from raising an error.
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        } catch (Throwable e) {
            // Errors are printed unless ErrorFilter says to ignore them, and rethrown so that the
            // caller's upgrade fails.
            if (!ErrorFilter.isIgnorable(e)) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Performs the same rebuild as onUpgrade. The version numbers are not consulted, so any
     * downgrade drops all listed tables.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (getTables() == null) {
                return;
            }
            for (String table : getTables()) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        } catch (Throwable e) {
            if (!ErrorFilter.isIgnorable(e)) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public abstract String[] getTables();
}
