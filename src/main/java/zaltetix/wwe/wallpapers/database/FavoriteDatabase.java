/*
 * Wraps one SQLite table of favourite paths. open() must run before any query, because database
 * stays null until then, and close() closes the helper. toggleFavorite combines isFavorite with
 * either an insert or removeFavorite.
 */
package zaltetix.wwe.wallpapers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite wallpapers: one row per path, kept in the order they were added.
 */
public class FavoriteDatabase {
    private static final String TABLE = "favorites";
    private final OpenHelper helper;
    private SQLiteDatabase database;

    public FavoriteDatabase(Context context) {
        helper = new OpenHelper(context);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public boolean isFavorite(String path) {
        Cursor cursor = database.query(TABLE, new String[]{"filepath"}, "filepath = ?", new String[]{path}, null, null, null);
        try {
            // Any matching row counts; the UNIQUE constraint on filepath keeps the number of
            // matches at one at most.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the path when it is not a favourite yet, removes it otherwise; returns the new state.
     */
    public boolean toggleFavorite(String path) {
        if (isFavorite(path)) {
            removeFavorite(path);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("filepath", path);
        database.insert(TABLE, null, values);
        return true;
    }

    public Cursor getAllFavorites() {
        // Ordering by _id gives the order of adding; AUTOINCREMENT never reuses ids, so a path
        // that is removed and added again moves to the end.
        return database.query(TABLE, new String[]{"_id", "filepath"}, null, null, null, null, "_id");
    }

    public void removeFavorite(String path) {
        // Matches the exact path; deleting a path that is absent changes nothing.
        database.delete(TABLE, "filepath = ?", new String[]{path});
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "favorites.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE makes a second insert of the same path fail, and SQLiteDatabase.insert then
            // returns -1 instead of throwing.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filepath TEXT UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
