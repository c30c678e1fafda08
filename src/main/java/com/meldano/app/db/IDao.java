package com.meldano.app.db;

import android.content.ContentValues;

/**
 * Row writes on a named table. The where clause takes its values as parameters (whereArgs).
 */
public interface IDao {
	long insertData(String tableName, ContentValues values);
	int updateData(String tableName, ContentValues values, String whereClause, String[] whereArgs);
}
