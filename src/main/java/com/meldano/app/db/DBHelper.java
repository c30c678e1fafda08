package com.meldano.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldano.app.utils.LogUtil;

/**
 * Opens meldano.db. Tables are created in onCreate and re-checked on every upgrade.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String LESSON_DB_NAME = "meldano.db";
	/**
	 * Passed to SQLiteOpenHelper; opening a file stored with a lower version makes the framework
	 * call onUpgrade with the old and new numbers.
	 */
	private static final int LESSON_DB_VERSION = 6;// 增加了新的字段的情况下必须加一
	private static final String TAG = "DBHelper";
	public DBHelper(Context context) {
		super(context, LESSON_DB_NAME, null, LESSON_DB_VERSION);
		LogUtil.d(TAG,"DBHelper");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(TAG,"onCreate");
		db.beginTransaction();
		try {
			db.execSQL(TableSchema.Configuration.CREATE_TABLE);
			db.execSQL(TableSchema.BbsNewDesc.CREATE_TABLE);
			db.execSQL(TableSchema.MeItem.CREATE_TABLE);
			db.execSQL(TableSchema.UserInfo.CREATE_TABLE);
			db.execSQL(TableSchema.SearchSchool.CREATE_TABLE);
			db.execSQL(TableSchema.ScheduleTable.CREATE_TABLE);

			// Reached only if all six statements ran; if one throws, endTransaction rolls back
			// every table created so far and the exception is only printed.
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d(TAG,oldVersion + "<-->" + newVersion);
		// 给配置表加一列，然后补建缺少的表
		if (!hasColumn(db, "configuration", "xxx")) {
			db.execSQL("ALTER TABLE configuration ADD COLUMN xxx");
		}
		onCreate(db);

	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
