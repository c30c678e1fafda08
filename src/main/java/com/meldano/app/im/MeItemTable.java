/*
 * Defines the me_item table name, its column names and the CREATE TABLE IF NOT EXISTS statement
 * executed by DatabaseHelper.onCreate. Besides the autoincrement _id from BaseColumns, every
 * column, including the text id, is nullable TEXT with no unique constraint, so flags such as
 * is_new and is_number are stored as strings.
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public final class MeItemTable implements BaseColumns {
    public static final String TABLE_NAME = "me_item";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IS_NEW = "is_new";
    public static final String COLUMN_IS_NUMBER = "is_number";


    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_ID).append(" TEXT ,")
            .append(COLUMN_NAME).append(" TEXT ,")
            .append(COLUMN_ICON).append(" TEXT ,")
            .append(COLUMN_URL).append(" TEXT ,")
            .append(COLUMN_IS_NEW).append(" TEXT ,")
            .append(COLUMN_IS_NUMBER).append(" TEXT ")
            .append(")")
            .toString();
}
