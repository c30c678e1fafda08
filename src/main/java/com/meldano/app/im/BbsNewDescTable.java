/*
 * Defines the bbs_new_desc table name, column names and its CREATE TABLE IF NOT EXISTS statement,
 * run by DatabaseHelper.onCreate. Rows get an autoincrement _id from BaseColumns, while the text
 * id column used for lookups carries no unique constraint, so AppDataDao checks for an existing
 * row before inserting. All other columns are nullable text.
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public final class BbsNewDescTable implements BaseColumns {
    public static final String TABLE_NAME = "bbs_new_desc";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SUBJECT_NUMBER = "subject_number";


    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_ID).append(" TEXT ,")
            .append(COLUMN_NAME).append(" TEXT ,")
            .append(COLUMN_ICON).append(" TEXT ,")
            .append(COLUMN_URL).append(" TEXT ,")
            .append(COLUMN_DESCRIPTION).append(" TEXT ,")
            .append(COLUMN_SUBJECT_NUMBER).append(" TEXT ")
            .append(")")
            .toString();
}
