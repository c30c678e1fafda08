/*
 * Process-wide access to one SQLiteDatabase opened through DBHelper, plus a string key/value store
 * kept in the configuration table. getInstance builds the singleton from the application context
 * on its first call, and the constructor opens the database into a static field shared by every
 * instance, so contexts passed later are ignored. insert, update, replace, delete, execSQL and the
 * key/value writes all hold _writeLock, so only one of them runs at a time, while selectData and
 * the key/value reads take no lock. setValue checks keyExist and then updates or inserts.
 */
package com.meldano.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meldano.app.utils.LogUtil;

public class DBUtil implements IKeyValueDao, IDao {
	private static final String TAG = "DBUtil";
	/**
	 * Application context, which lives as long as the process, so the singleton holds no
	 * shorter-lived Activity.
	 */
	private static Context mContext = null;			
	private static DBUtil instance = null;
	/**
	 * This field's name matches the class SQLiteDatabase; in expressions below the name resolves
	 * to the field, so every SQLiteDatabase.x call uses this shared connection.
	 */
	private static SQLiteDatabase SQLiteDatabase = null;
	/**
	 * Zero-length array used only as a monitor for writes.
	 */
	private static final byte[] _writeLock = new byte[0]; // 写锁

	/**
	 * Synchronized so two threads calling first at the same moment cannot build two instances.
	 */
	public synchronized static DBUtil getInstance(Context context) {
		if (instance == null) {
			mContext = context.getApplicationContext();
			instance = new DBUtil(mContext);
		}
		return instance;
	}

	public DBUtil(Context context) {
		if (SQLiteDatabase == null) {
			DBHelper databaseHelper = new DBHelper(context);
			SQLiteDatabase = databaseHelper.getReadableDatabase();
		}
	}

	public void beginTransaction() {
		SQLiteDatabase.beginTransaction();
	}

	public void endTransaction() {
		// Always marks the transaction successful first, so whatever ran since beginTransaction on
		// this thread commits. Android transactions are per thread, so both calls must come from
		// the same thread.
		SQLiteDatabase.setTransactionSuccessful();
		try {
			SQLiteDatabase.endTransaction();
		} catch (SQLiteException e) {
			LogUtil.printStackTrace(e);
		}
	}
	

	@Override
	public long insertData(String tableName, ContentValues values) {
		synchronized (_writeLock) {
			return SQLiteDatabase.insert(tableName, null, values);
		}
	}

	@Override
	public int updateData(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		synchronized (_writeLock) {
			return SQLiteDatabase.update(tableName, values, whereClause,
					whereArgs);
		}
	}

	public long replaceData(String tableName, String nullColumnHack,
			ContentValues initialValues) {
		synchronized (_writeLock) {
			return SQLiteDatabase.replace(tableName, nullColumnHack,
					initialValues);
		}
	}

	public int deleteData(String tableName, String whereClause,
			String[] whereArgs) {
		synchronized (_writeLock) {
			return SQLiteDatabase.delete(tableName, whereClause, whereArgs);
		}
	}

	/**
	 * Takes no lock; the caller owns the returned cursor and must close it.
	 */
	public Cursor selectData(String sql, String[] selectionArgs) {
		return SQLiteDatabase.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql) {
		try {
			synchronized (_writeLock) {
				SQLiteDatabase.execSQL(sql);
			}
		} catch (RuntimeException ex) {
			LogUtil.d("DBUtil", ex.toString());
			throw ex;
		}
	}

	private void close() {
		if (SQLiteDatabase != null && SQLiteDatabase.isOpen()) {
			SQLiteDatabase.close();
			// Clearing the field makes a later constructor call open a new connection instead of
			// reusing the closed one.
			SQLiteDatabase = null;
		}
	}

	@Override
	public String getValue(String key) {
		String v = null;
		try {
			// Selects the status column by literal name, matching Configuration.VALUE_NAME; takes
			// the first row only and yields null when the key is absent or the query throws.
			Cursor cur = SQLiteDatabase
					.rawQuery(	"SELECT status FROM " + TableSchema.Configuration.TABLE_NAME
											+ " WHERE " + TableSchema.Configuration.KEY_NAME + " = ? ",
											new String[] { key });
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					v = cur.getString(0);
				}
				cur.close();
			}
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public String getValue(String key, String defValue) {
		String v = getValue(key);
		// Only a missing row gives defValue; setValue stores null as "", so a key set to null
		// later reads back as "", not defValue.
		if (v == null)
			return defValue;
		return v;
	}

	@Override
	public void setValue(String key, String value) {
		if (key == null)
			throw new IllegalArgumentException("the argument key can not be null");
		// Both configuration columns are NOT NULL, so a null value is stored as the empty string.
		if (value == null)
			value = "";
		if (keyExist(key))
			updateValue(key, value);
		else
			insertValue(key, value);
	}

	private boolean keyExist(String key) {
		boolean exist = false;
		try {
			Cursor cur = SQLiteDatabase
					.rawQuery(	"SELECT * FROM " + TableSchema.Configuration.TABLE_NAME
											+ " WHERE " + TableSchema.Configuration.KEY_NAME + " = ? ",
											new String[] { key });

			if (cur != null && cur.getCount() > 0)
				exist = true;
			cur.close();
		} catch (Exception e) {
			exist = false;
		}

		return exist;
	}

	private long insertValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(TableSchema.Configuration.KEY_NAME, key);
		values.put(TableSchema.Configuration.VALUE_NAME, value);
		synchronized (_writeLock) {
			return SQLiteDatabase
					.insert(TableSchema.Configuration.TABLE_NAME, null, values);
		}
	}

	private int updateValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(TableSchema.Configuration.VALUE_NAME, value);
		// Writes the key back unchanged; only status actually changes.
		values.put(TableSchema.Configuration.KEY_NAME, key);
		synchronized (_writeLock) {
			return SQLiteDatabase.update(TableSchema.Configuration.TABLE_NAME, values,
					TableSchema.Configuration.KEY_NAME + " = ?", new String[] { key });
		}
	}

}
