/*
 * Contract driven by DbManager.migrate: it attaches, runs onCreate, onUpgrade or onDowngrade
 * against the stored version, then detaches.
 */
package L.Q.m.x.database;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

    int getVersion();

    String getName();

    void attach(DbManager dbManager);

    void detach(DbManager dbManager);

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
