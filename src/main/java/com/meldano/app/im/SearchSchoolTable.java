/*
 * Defines the search_school_new table and its CREATE TABLE IF NOT EXISTS statement, executed by
 * DatabaseHelper.onCreate. COLUMN_CID maps to a column literally named "ID", separate from the
 * "_id" autoincrement key from BaseColumns; all four data columns are nullable TEXT, including
 * order_id.
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public final class SearchSchoolTable implements BaseColumns {
    public static final String TABLE_NAME = "search_school_new";

    public static final String COLUMN_CID = "ID";
    public static final String COLUMN_RECOMMEND = "recommend";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_SCHOOL_NAME = "title";


    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_CID).append(" TEXT ,")
            .append(COLUMN_RECOMMEND).append(" TEXT ,")
            .append(COLUMN_ORDER_ID).append(" TEXT ,")
            .append(COLUMN_SCHOOL_NAME).append(" TEXT ")
            .append(")")
            .toString();
}
