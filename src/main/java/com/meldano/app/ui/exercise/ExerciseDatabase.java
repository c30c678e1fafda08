/*
 * Singleton store that keeps one integer record per idcode string in a local SQLite table. init
 * must be called once with a Context before getInstance, which otherwise throws; init also opens
 * and closes the database once so the helper creates the table up front. Each read or write opens
 * a database through the helper into the shared currentDb field, runs its SQL and closes it in a
 * finally block. Any exception is swallowed, so a failure shows up only as a default value or a
 * missing write.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExerciseDatabase {

    /**
     * Creates the exercise table on first open; because _ID is an INTEGER PRIMARY KEY, SQLite
     * assigns it as the row id.
     */
    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder exerciseSql = new StringBuilder();
            exerciseSql.append("create table if not exists ");
            exerciseSql.append("exercise (");
            exerciseSql.append("_ID INTEGER PRIMARY KEY, ");
            exerciseSql.append("idcode TEXT NOT NULL, ");
            exerciseSql.append("record INTEGER NOT NULL");
            exerciseSql.append(")");

            db.execSQL(exerciseSql.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static ExerciseDatabase instance = null;

    private DbHelper helper = null;
    private SQLiteDatabase currentDb = null;
    private final int dbVersion = 1;

    public static void init(Context context) {
        if (instance == null) {
            instance = new ExerciseDatabase(context);
            synchronized (instance) {
                // Opening the database here runs onCreate if the file is new; it is closed at once
                // because later calls reopen it for each operation.
                instance.currentDb = instance.helper.getWritableDatabase();
                instance.currentDb.close();
                instance.currentDb = null;
            }
        }
    }

    public static ExerciseDatabase getInstance() {
        if (instance == null) {
            throw new RuntimeException("DB is not init");
        }

        return instance;
    }

    private ExerciseDatabase(Context context) {
        helper = new DbHelper(context, "exercise", null, dbVersion);
    }

    /**
     * Returns the record column of the first row matching idcode, or 0 when no row matches or the
     * query fails.
     */
    public int getRecord(String idcode) {
        int record = 0;

        try {
            currentDb = helper.getReadableDatabase();

            String sql = "SELECT * FROM exercise WHERE idcode=?";
            Cursor cursor = currentDb.rawQuery(sql, new String[]{ idcode });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    record = cursor.getInt(cursor.getColumnIndex("record"));
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if ((currentDb != null) && currentDb.isOpen()){
                currentDb.close();
            }
        }

        return record;
    }

    /**
     * Upserts by hand: it looks up the row id for idcode, then updates that row if one was found
     * or inserts a new row otherwise.
     */
    public void saveRecord(String idcode, int record) {
        try {
            currentDb = helper.getReadableDatabase();

            String sql = "SELECT * FROM exercise WHERE idcode=?";
            Cursor cursor = currentDb.rawQuery(sql, new String[]{ idcode });
            int _id = -1;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    _id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    cursor.close();
                }
            }

            // Auto-assigned row ids are positive, so the -1 left when nothing matched selects the
            // insert branch.
            if (_id > 0) {
                currentDb.execSQL("UPDATE exercise SET record=? WHERE _ID=?", new Object[]{ record, _id });
            } else {
                currentDb.execSQL("INSERT INTO exercise (idcode,record) VALUES (?,?)", new Object[]{ idcode, record });
            }

        } catch (Exception e) {
        } finally {
            if ((currentDb != null) && currentDb.isOpen()){
                currentDb.close();
            }
        }
    }
}
