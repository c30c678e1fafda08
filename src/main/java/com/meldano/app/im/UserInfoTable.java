/*
 * Defines the user_info cache that AppDataDao fills from member data and reads back as UserInfo.
 * id is NOT NULL but not unique, so saveUserInfo checks for an existing row first; name and logo
 * may be NULL.
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public final class UserInfoTable implements BaseColumns {
    public static final String TABLE_NAME = "user_info";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_LOGO = "logo";


    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_ID).append(" TEXT NOT NULL,")
            .append(COLUMN_NAME).append(" TEXT ,")
            .append(COLUMN_NAME_LOGO).append(" TEXT ")
            .append(")")
            .toString();
}
