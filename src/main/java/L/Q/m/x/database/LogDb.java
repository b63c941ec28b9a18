/*
 * Single shared DbManager for the log database at version 1, created lazily with double-checked
 * locking; callers still need open before use.
 */
package L.Q.m.x.database;

public class LogDb extends DbManager {

    private static volatile LogDb instance;

    private LogDb(String dbName) {
        super(dbName, 1);
    }

    public static LogDb getInstance() {
        if (instance == null) {
            synchronized (LogDb.class) {
                if (instance == null) {
                    instance = new LogDb("com_zenletia_log.db");
                }
            }
        }
        return instance;
    }
}
