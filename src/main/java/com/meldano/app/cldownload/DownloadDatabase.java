/*
 * Keeps download records in one SQLite table named download, created through a private
 * SQLiteOpenHelper subclass. init must run before getInstance, which throws otherwise; init opens
 * and closes the database once so the table exists early. Each public method reopens the database
 * from the helper into the shared database field and runs one insert, query, update or delete,
 * mapping rows to DownloadItem objects. Errors are swallowed: queries return null or false, and
 * writes return nothing.
 */
package com.meldano.app.cldownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

public class DownloadDatabase {
    /**
     * Set by the first init call and returned by getInstance; null until then.
     */
    private static DownloadDatabase instance;

    /**
     * Reassigned from the helper by every public method; init leaves it null after its warm-up
     * open.
     */
    private SQLiteDatabase database;
    private DownloadOpenHelper helper;

    /**
     * Schema version passed to the helper; onUpgrade has an empty body, so raising this number
     * runs no migration.
     */
    private final int version = 1;

    private DownloadDatabase(Context context) {
        helper = new DownloadOpenHelper(context,
                "download", null, version);
    }

    /**
     * Builds the singleton on the first call only; later calls do nothing, even with another
     * Context. Opening a writable database makes the helper run onCreate when the file is new,
     * after which the handle is closed and cleared.
     */
    protected static void init(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
            synchronized (instance) {
                instance.database = instance.helper.getWritableDatabase();
                instance.database.close();
                instance.database = null;
            }
        }
    }

    protected static DownloadDatabase getInstance() {
        if (instance == null) {
            throw new RuntimeException("DB is not init");
        }
        return instance;
    }

    /**
     * Inserts a row stamped with the local time, then reads it back by course_id, course_id2,
     * course_url and path to learn the _ID the table assigned. Returns null if the read finds
     * nothing or anything throws, including an insert rejected because course_url is UNIQUE and
     * already stored. length and complete come back as the column defaults, -1 and false, since
     * the insert leaves them unset.
     */
    public DownloadItem addDownload(String userId, String courseId,
                             String courseId2, String courseTitle,
                             String courseUrl, String path) {
        try {
            database = helper.getWritableDatabase();
            database.execSQL("INSERT INTO download (user_id,course_id,course_id2," +
                            "course_title,course_url,path,timestamp) " +
                            "VALUES (?,?,?,?,?,?,datetime('now','localtime'))",
                    new Object[]{userId, courseId, courseId2,
                            courseTitle, courseUrl, path});
            Cursor cursor = database.rawQuery("SELECT * FROM download WHERE " +
                            "course_id=? AND course_id2=? AND course_url=? AND path=?",
                    new String[]{courseId, courseId2, courseUrl, path});
            // If several rows match, only the first is mapped.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return null;
            } else {
                DownloadItem item = new DownloadItem();
                item.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                item.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                item.courseId = cursor.getString(cursor.getColumnIndex("course_id"));
                item.courseId2 = cursor.getString(cursor.getColumnIndex("course_id2"));
                item.courseTitle = cursor.getString(cursor.getColumnIndex("course_title"));
                item.courseUrl = cursor.getString(cursor.getColumnIndex("course_url"));
                item.length = cursor.getInt(cursor.getColumnIndex("length"));
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.complete = cursor.getInt(cursor
                        .getColumnIndex("complete")) != 0;
                cursor.close();
                return item;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the row with this _ID; an id with no row deletes nothing, and any error is ignored.
     */
    public void deleteDownload(int id) {
        try {
            database = helper.getWritableDatabase();
            database.delete("download", "_ID=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }

    /**
     * Returns every row for the user, newest first, or an empty list when none match; any
     * exception gives null. Ordering works on the text timestamp because datetime() writes
     * YYYY-MM-DD HH:MM:SS, whose string order is time order.
     */
    public ArrayList<DownloadItem> listByUser(String userId) {
        try {
            database = helper.getReadableDatabase();
            Cursor cursor = database.rawQuery(
                    "SELECT * FROM download WHERE user_id=? ORDER BY timestamp DESC",
                    new String[]{userId});
            if (cursor != null) {
                ArrayList<DownloadItem> list = new ArrayList<>();
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadItem item = new DownloadItem();
                    item.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    item.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    item.courseId = cursor.getString(cursor.getColumnIndex("course_id"));
                    item.courseId2 = cursor.getString(cursor.getColumnIndex("course_id2"));
                    item.courseTitle = cursor.getString(cursor.getColumnIndex("course_title"));
                    item.courseUrl = cursor.getString(cursor.getColumnIndex("course_url"));
                    item.length = cursor.getInt(cursor.getColumnIndex("length"));
                    item.path = cursor.getString(cursor.getColumnIndex("path"));
                    item.complete = cursor.getInt(cursor
                            .getColumnIndex("complete")) != 0;
                    list.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the stored path of this user's finished download for the URL, or null when no row
     * has complete=1 or the query fails.
     */
    public String getLocalPath( String userId, String url){
        try {
            database = helper.getWritableDatabase();
            Cursor cursor = database.rawQuery(
                    "SELECT * FROM download WHERE user_id=? AND complete=1 AND course_url=?",
                    new String[]{userId, url});

            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Takes complete from the first row for this user and URL; no row, complete=0 or a query error
     * all give false.
     */
    public boolean isComplete(String userId, String url) {
        try {
            database = helper.getWritableDatabase();
            Cursor cursor = database.rawQuery(
                    "SELECT * FROM download WHERE user_id=? AND course_url=?",
                    new String[]{userId, url});
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("complete"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return (count > 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts rows for the user and URL; at least one gives true, while zero or any error gives
     * false.
     */
    public boolean hasRecord(String userId, String url) {
        try {
            database = helper.getWritableDatabase();
            Cursor cursor = database.rawQuery(
                    "SELECT COUNT(*) as size FROM download WHERE user_id=? AND course_url=?",
                    new String[]{userId, url});
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("size"));
                cursor.close();
            }
            return (count > 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Changes only the columns supplied: a null length or complete, or a null or empty path,
     * leaves that column as it is. For example updateRecord(5, 1000, null, null) sets length to
     * 1000 on row 5 and nothing else. complete is stored as 1 or 0.
     */
    public void updateRecord(int id, Integer length, Boolean complete,
                             String path) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (length != null) {
                values.put("length", length);
            }
            if (complete != null) {
                values.put("complete", complete ? 1 : 0);
            }
            if (!TextUtils.isEmpty(path)) {
                values.put("path", path);
            }
            database.update("download", values, "_ID=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }

    private class DownloadOpenHelper extends SQLiteOpenHelper {

        public DownloadOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs when the database file is first created. course_url is UNIQUE, so a URL can be
         * recorded once across all users; length starts at -1 and complete at 0 until updateRecord
         * changes them.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("create table if not exists ").append("download (");
            sbSql.append("_ID INTEGER PRIMARY KEY, ");
            sbSql.append("user_id TEXT NOT NULL, ");
            sbSql.append("course_id TEXT NOT NULL, ");
            sbSql.append("course_id2 TEXT NOT NULL, ");
            sbSql.append("course_title TEXT, ");
            sbSql.append("course_url TEXT UNIQUE, ");
            sbSql.append("length INTEGER DEFAULT -1, ");
            sbSql.append("path TEXT, ");
            sbSql.append("complete INTEGER DEFAULT 0, ");
            sbSql.append("timestamp TEXT");
            sbSql.append(")");
            sqLiteDatabase.execSQL(sbSql.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
