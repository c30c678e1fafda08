/*
 * Wraps one process-wide SQLiteDatabase behind a singleton and routes writes through a shared
 * lock. Generic insert, update and delete skip the lock when the calling thread is already in a
 * transaction, and rawQuery never locks. The configuration table gets a key/value API: putConfig
 * upserts under the lock, while queryConfigStatus and getConfigOrDefault read a single status.
 * beginTransaction and endTransaction must be paired on the same thread.
 */
package com.meldano.app.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.evvelio.alibx.Logger2;

public class DatabaseManager {
    /**
     * Zero-length array used only as the monitor for writes; being static, it serialises writers
     * across every instance.
     */
    private final static byte[] lock = new byte[0];
    private static SQLiteDatabase database;
    private static DatabaseManager instance;
    private static Context appContext;

    public DatabaseManager(Context context) {
        if (database == null) {
            database = new DatabaseHelper(context).getReadableDatabase();
        }
    }

    /**
     * Synchronised so two threads cannot both create the instance. Only the application context is
     * kept, so passing an Activity does not tie the singleton to that Activity's lifetime.
     */
    public static synchronized DatabaseManager getInstance(Context appContext) {
        if (instance == null) {
            DatabaseManager.appContext = appContext.getApplicationContext();
            instance = new DatabaseManager(DatabaseManager.appContext);
        }
        return instance;
    }

    private long insertConfiguration(String field, String status) {
        ContentValues values = new ContentValues();
        values.put(ConfigurationTable.COLUMN_KEY, field);
        values.put(ConfigurationTable.COLUMN_VALUE, status);
        synchronized (lock) {
            return database.insert(ConfigurationTable.TABLE_NAME, null, values);
        }
    }

    /**
     * Counts rows for field with COUNT(*); a query failure leaves size at 0, so the field reads as
     * absent and putConfig inserts.
     */
    private boolean configurationExists(String field) {
        int size = 0;
        try {
            String sql = "SELECT "+ "COUNT(*) as size" +" FROM " + ConfigurationTable.TABLE_NAME + " WHERE " +
                    ConfigurationTable.COLUMN_KEY + "=?";
            final Cursor cursor = database.rawQuery(sql, new String[]{field});
            if (cursor != null && cursor.moveToFirst())
                size = cursor.getInt(cursor.getColumnIndex("size"));
            try {
                cursor.close();
            }catch (Exception ignored){}
        }catch (Exception ignored){}
        // duplicated ad-init rows are removed so the key gets stored once again
        if (size>1&& TextUtils.equals("key_ad_init", field)) {
            try {
                database.execSQL("DELETE FROM "+ConfigurationTable.TABLE_NAME+" WHERE "+ ConfigurationTable.COLUMN_KEY + "=?", new Object[]{field});
                size=0;
            } catch (Exception ignored) {  }
        }

        return size > 0;
    }

    private int updateConfiguration(String field, String status) {
        ContentValues values = new ContentValues();
        values.put(ConfigurationTable.COLUMN_VALUE, status);
        values.put(ConfigurationTable.COLUMN_KEY, field);
        synchronized (lock) {
            return database.update(ConfigurationTable.TABLE_NAME, values, ConfigurationTable.COLUMN_KEY + " = ?", new String[]{field});
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }
    public int delete(String table, String whereCls, String[] whereArgs) {
        // Mirrors insert: a thread inside its own transaction writes directly instead of waiting
        // for lock.
        if (database.inTransaction()) return database.delete(table, whereCls, whereArgs);
        synchronized (lock) {
            return database.delete(table, whereCls, whereArgs);
        }
    }
    public void endTransaction() {
        // Marking success unconditionally means all work since beginTransaction is committed; an
        // error while ending is only logged.
        database.setTransactionSuccessful();
        try {
            database.endTransaction();
        } catch (SQLiteException ignored) {
            Logger2.log(ignored);
        }
    }

    /**
     * Returns the status stored for the given field, or null if there is none.
     */
    public String queryConfigStatus(String key) {
        // Only the first matching row's status is read; an exception during the query is swallowed
        // and yields null.
        String myResult = null;
        try{
            Cursor cursor = database.rawQuery("SELECT "+ConfigurationTable.COLUMN_VALUE+" FROM "
                    +ConfigurationTable.TABLE_NAME+" WHERE "+ ConfigurationTable.COLUMN_KEY+" = ? ", new String[]{key});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    myResult=cursor.getString(0);
                }
                cursor.close();
            }
        }catch (Exception e){}
        return myResult;
    }
    /**
     * Returns the status stored for the given field, or defaultValue if there is none.
     */
    public String getConfigOrDefault(String key, String defaultValue ) {
        // A stored empty string is returned as is; only a missing row or failed query gives
        // defaultValue. For example, putConfig("k", null) stores "", and getConfigOrDefault("k",
        // "x") then returns "".
        String result = queryConfigStatus(key);
        if (null == result) return defaultValue;
        return result;
    }
    public long insert(String table, ContentValues values) {
        // A thread in its own transaction already holds the connection; taking lock here would
        // deadlock with a writer that holds lock and waits for that connection.
        if (database.inTransaction()) return database.insert(table, null, values);
        synchronized (lock) {
            return database.insert(table, null, values);
        }
    }
    /**
     * Runs without lock; the caller owns the returned cursor and has to close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs){
        return database.rawQuery(sql, selectionArgs);
    }
    public void putConfig(String field, String status){
        if (field == null) {
            throw new IllegalArgumentException("the argument key can not be null");
        }
        if(status == null)
            status = "";
        // Holding lock across the exists check and the write keeps another putConfig from
        // inserting the same field in between; the nested synchronized blocks in
        // updateConfiguration and insertConfiguration re-enter this monitor, which Java allows.
        synchronized (lock) {
            if (configurationExists(field)) {
                updateConfiguration(field, status);
            } else {
                insertConfiguration(field, status);
            }
        }
    }
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (database.inTransaction()) return database.update(table, values, whereClause, whereArgs);
        synchronized (lock) {
            return database.update(table, values, whereClause, whereArgs);
        }
    }
}
