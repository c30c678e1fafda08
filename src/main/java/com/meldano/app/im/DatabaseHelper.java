/*
 * Opens meldano.db at schema version 6 and creates its tables. onCreate runs six CREATE TABLE IF
 * NOT EXISTS statements inside one transaction, and onUpgrade applies one column change and then
 * reruns onCreate.
 */
package com.meldano.app.im;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvelio.alibx.Logger2;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "meldano.db";
    private static final int VERSION = 6;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        Logger2.log("DBHelper", "DBHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.log("DBHelper", "onCreate");
        // If any statement throws, setTransactionSuccessful is skipped, so endTransaction rolls
        // back all six and the error is only printed.
        db.beginTransaction();
        try {
            db.execSQL(ConfigurationTable.createSql);
            db.execSQL(BbsNewDescTable.createSql);
            db.execSQL(MeItemTable.createSql);
            db.execSQL(UserInfoTable.createSql);
            db.execSQL(SearchSchoolTable.createSql);
            db.execSQL(ScheduleTable.createSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.log("DBHelper", oldVersion + "<-->" + newVersion);

        // The column is already present on installs that were upgraded before; keep going then.
        try {
            db.execSQL("ALTER TABLE "+ConfigurationTable.TABLE_NAME+" ADD COLUMN xxx");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Because every statement uses IF NOT EXISTS, rerunning onCreate adds only tables an older
        // schema lacked and leaves existing rows in place.
        onCreate(db);
    }
}
