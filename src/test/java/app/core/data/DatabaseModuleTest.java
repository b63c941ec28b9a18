/*
 * Checks DatabaseModule's version hooks on an in-memory database through a small subclass whose
 * onCreate makes two tables and whose getTables names those to rebuild. Upgrade and downgrade both
 * empty the listed tables; with a null list neither touches schema or rows.
 */
package app.core.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseModuleTest {

    @Test
    public void anyVersionChangeRebuildsTheTables() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        Module cards = new Module(new String[]{"CARDS", "DECKS"});
        cards.onCreate(db);

        db.execSQL("INSERT INTO CARDS VALUES('ace')");
        // 1 to 2 drops the listed tables and creates them again, so CARDS still exists but its ace
        // row is gone.
        cards.onUpgrade(db, 1, 2);
        assertEquals(0, count(db, "CARDS"));

        db.execSQL("INSERT INTO DECKS VALUES('red')");
        // A downgrade rebuilds the same way, clearing DECKS.
        cards.onDowngrade(db, 2, 1);
        assertEquals(0, count(db, "DECKS"));

        // without a table list the schema and rows stay
        db.execSQL("INSERT INTO CARDS VALUES('king')");
        new Module(null).onUpgrade(db, 2, 3);
        assertEquals(1, count(db, "CARDS"));
    }

    private static long count(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private static final class Module extends DatabaseModule {
        private final String[] tables;

        Module(String[] tables) {
            this.tables = tables;
        }

        @Override
        public void onInit(Context context, boolean flag, AppInfo appInfo) {
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE CARDS(NAME TEXT)");
            db.execSQL("CREATE TABLE DECKS(NAME TEXT)");
        }

        @Override
        public String[] getTables() {
            return tables;
        }
    }
}
