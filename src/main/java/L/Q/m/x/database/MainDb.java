/*
 * Single shared DbManager for the main database at version 1; the volatile field and the second
 * null check under the lock let only one instance be created across threads.
 */
package L.Q.m.x.database;

public class MainDb extends DbManager {

    private static volatile MainDb instance;

    private MainDb(String dbName) {
        super(dbName, 1);
    }

    public static MainDb getInstance() {
        if (instance == null) {
            synchronized (MainDb.class) {
                if (instance == null) {
                    instance = new MainDb("com_zenletia_main.db");
                }
            }
        }
        return instance;
    }
}
