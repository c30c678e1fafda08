/*
 * Defines schedule_table, which maps an app id to event and remind ids for AppDataDao. The id
 * column is NOT NULL, so saveSchedule always writes it, while event_id and remind_id may stay
 * NULL.
 */
package com.meldano.app.im;

import android.provider.BaseColumns;

public final class ScheduleTable implements BaseColumns {

    public static final String TABLE_NAME = "schedule_table";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EVENT_IDE = "event_id";
    public static final String COLUMN_REMIND_IDE = "remind_id";

    public static final String createSql = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" ( ")
            .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append(COLUMN_ID).append(" TEXT NOT NULL,")
            .append(COLUMN_EVENT_IDE).append(" TEXT ,")
            .append(COLUMN_REMIND_IDE).append(" TEXT ")
            .append(")")
            .toString();
}
