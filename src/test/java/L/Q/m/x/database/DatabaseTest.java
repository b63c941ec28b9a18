/*
 * Robolectric tests for the database layer. The first drives DbManager.migrate through create,
 * upgrade, downgrade and a throwing hook, then reads the stored version from the PluginInfo table.
 * The second takes BeanTable through insert, the forms of query, update and delete on an in-memory
 * database. The third checks that a failing write rolls back, returns null and leaves a report in
 * the log database, which it opens and migrates first.
 */
package L.Q.m.x.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.bean.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import L.Q.m.x.table.BeanTable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    @Test
    public void migrateRunsTheHookThatTheStoredVersionCallsFor() {
        DbManager db = new DbManager("plugins.db", 1);
        db.open(RuntimeEnvironment.getApplication());
        List<String> hooks = new ArrayList<>();

        // Trace for cards: first seen at 1, create runs; 3 over a stored 1 runs upgrade 1 to 3; 2
        // over a stored 3 runs downgrade 3 to 2; a second 2 matches and runs nothing. decks has no
        // stored version, so it gets its own create.
        Recording cards = new Recording("cards", 1, hooks);
        db.migrate(cards);
        assertSame(db, cards.getDbManager());
        db.migrate(new Recording("cards", 3, hooks));
        db.migrate(new Recording("cards", 2, hooks));
        db.migrate(new Recording("cards", 2, hooks));
        db.migrate(new Recording("decks", 1, hooks));
        assertEquals(Arrays.asList("cards create", "cards upgrade 1 to 3", "cards downgrade 3 to 2", "decks create"), hooks);

        // a throwing hook rolls its step back and leaves no transaction open
        assertThrows(IllegalStateException.class, () -> db.migrate(new BaseMigration("cards", 4) {
            @Override
            public void onUpgrade(SQLiteDatabase sql, int oldVersion, int newVersion) {
                // Throwing from the upgrade to 4 makes migrate rethrow, and the step is rolled
                // back, so the stored cards version stays 2, as the query below reads.
                throw new IllegalStateException("bad upgrade");
            }
        }));
        // The transaction opened for the failed step must be ended, not left open on the
        // connection.
        assertFalse(db.getHelper().getWritableDatabase().inTransaction());

        // The PluginInfo table keeps one row per migration name; matching its name column against
        // cards finds a single row, still at version 2.
        BeanTable<PluginInfo> table = new BeanTable<>(PluginInfo.class, null);
        List<PluginInfo> rows = table.query(db.getHelper().getReadableDatabase(), 0, 0, table.instance.name, "cards");
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).version);
    }

    @Test
    public void beanTableMapsBeansToRows() {
        // createTable builds HTTP_API_CACHE with columns named after the fields in upper case with
        // underscores, such as MAIN_KEY for mainKey, as the raw query below uses.
        SQLiteDatabase sql = SQLiteDatabase.create(null);
        BeanTable<HttpApiCache> table = new BeanTable<>(HttpApiCache.class, null);
        table.createTable(sql, true);
        HttpApiCache it = table.instance;

        // insert returns the new row's id, so three inserts into the empty table yield 1, 2 and 3.
        assertEquals(1, table.insert(sql, cache("GET it's", null, 1)));
        assertEquals(2, table.insert(sql, cache("POST x", "h", 2)));
        assertEquals(3, table.insert(sql, cache("POST y", "h", 3)));
        // The apostrophe in GET it's comes back intact, so values reach the row without breaking
        // the SQL.
        try (Cursor cursor = sql.rawQuery("SELECT MAIN_KEY, EXT_KEY FROM HTTP_API_CACHE WHERE ID = 1", null)) {
            cursor.moveToFirst();
            assertEquals("GET it's", cursor.getString(0));
        }

        assertEquals(Arrays.asList(1L), ids(table.query(sql, 0, 0, it.mainKey, "GET it's")));
        // A null value matches row 1, whose extKey is null.
        assertEquals(Arrays.asList(1L), ids(table.query(sql, 0, 0, it.extKey, null)));
        // A long array matches any of its ids, here 1 and 3.
        assertEquals(Arrays.asList(1L, 3L), ids(table.query(sql, 0, 0, it.id, new long[]{1, 3})));
        // An empty array matches nothing, and an empty result comes back as null, not as an empty
        // list.
        assertNull(table.query(sql, 0, 0, it.id, new long[0]));
        // Conditions combine: version above 1 leaves ids 2 and 3, and mainKey POST y then leaves
        // only 3.
        assertEquals(Arrays.asList(3L), ids(table.query(sql, 0, 0, it.version, table.whereEquals(">", 1), it.mainKey, new Object[]{"POST y"})));
        BeanTable.OrderBy byVersion = new BeanTable.OrderBy().by(it.version).asc();
        // Ordered by version ascending the ids run 1, 2, 3; skipping one row and taking one gives
        // id 2.
        assertEquals(Arrays.asList(2L), ids(table.query(sql, byVersion, 1, 1)));

        // update sets each column and value pair on the row with id 2; columns not named, such as
        // mainKey, keep their values.
        table.update(sql, 2L, it.data, "new", it.version, 5);
        HttpApiCache updated = table.query(sql, 0, 0, it.id, 2L).get(0);
        assertEquals("new", updated.data);
        assertEquals(5, updated.version);
        assertEquals("POST x", updated.mainKey);

        table.delete(sql, it.id, new long[]{1, 2});
        assertEquals(Arrays.asList(3L), ids(table.query(sql, 0, 0)));
        // With no condition delete empties the table, and the query then returns null.
        table.delete(sql);
        assertNull(table.query(sql, 0, 0));
    }

    @Test
    public void aFailingWriteRollsBackReturnsNullAndReports() {
        Application app = RuntimeEnvironment.getApplication();
        // The log database is opened and migrated first so the failing write below has a table for
        // its report.
        LogDb.getInstance().open(app);
        LogDb.getInstance().migrate(LogDatabase.getInstance());
        DbManager db = new DbManager("broken.db", 1);
        db.open(app);
        db.writeVoid(sql -> {
            sql.execSQL("CREATE TABLE T(X)");
            return null;
        });

        // The insert runs and then the callback throws; write catches it, rolls the insert back
        // and returns null, and the count of 0 below shows it.
        Object result = db.write(sql -> {
            sql.execSQL("INSERT INTO T VALUES(1)");
            throw new IllegalStateException("disk full");
        });

        assertNull(result);
        assertEquals(Long.valueOf(0), db.read(sql -> {
            try (Cursor cursor = sql.rawQuery("SELECT COUNT(*) FROM T", null)) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        }));
        // The failure is logged at level 550 with the database file's name in the message.
        LogData report = LogDatabase.getInstance().loadHighLevelLogs(10).get(0);
        assertEquals(550, report.level);
        assertEquals("DB|broken.db: write failed", report.msg);

        // a database that can't be opened fails the same way
        db.close();
        // After close, write returns null just as when the callback throws.
        assertNull(db.write(sql -> 1L));
    }

    private static HttpApiCache cache(String mainKey, String extKey, int version) {
        HttpApiCache cache = new HttpApiCache();
        cache.mainKey = mainKey;
        cache.extKey = extKey;
        cache.version = version;
        return cache;
    }

    private static List<Long> ids(List<HttpApiCache> rows) {
        List<Long> ids = new ArrayList<>();
        for (HttpApiCache row : rows) {
            ids.add(row.id);
        }
        return ids;
    }

    /**
     * Appends the name, the hook and its versions to the shared list at each call, so the test can
     * check which hooks ran and in what order.
     */
    private static final class Recording extends BaseMigration {
        private final List<String> hooks;

        Recording(String name, int version, List<String> hooks) {
            super(name, version);
            this.hooks = hooks;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            hooks.add(getName() + " create");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            hooks.add(getName() + " upgrade " + oldVersion + " to " + newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            hooks.add(getName() + " downgrade " + oldVersion + " to " + newVersion);
        }
    }
}
