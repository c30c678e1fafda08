/*
 * Declares the key/value configuration table read and written by DatabaseManager. Both field and
 * status are NOT NULL, which is why putConfig rejects a null key and stores a null status as "".
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public class ConfigurationTable implements BaseColumns {
    static final String TABLE_NAME = "configuration";
    public static final String COLUMN_KEY = "field";
    public static final String COLUMN_VALUE = "status";


    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_KEY).append(" TEXT NOT NULL,")
            .append(COLUMN_VALUE).append(" TEXT NOT NULL")
            .append(")")
            .toString();
}
