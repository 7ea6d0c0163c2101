package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for Android's media store (the host's part, for runs and tests; Robolectric has none).
 * Registered for authority "media", it answers the images query from the image files that are
 * really under external storage, as rows of _id, _data and datetaken (the file's last change), with
 * the query's projection, selection and sort order applied by SQLite.
 */
public class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase images = SQLiteDatabase.create(null);
        images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
        add(images, Environment.getExternalStorageDirectory());
        return images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void add(SQLiteDatabase images, File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                add(images, file);
            } else if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)")) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("datetaken", file.lastModified());
                images.insert("images", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
