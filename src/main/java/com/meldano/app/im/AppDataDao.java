/*
 * Persists and reads small app records in three SQLite tables through the shared DatabaseManager
 * singleton: forum description rows, schedule-to-event mappings and cached chat user profiles.
 * Each save first runs a matching exists query, then inserts or updates, so one row per text id is
 * kept by this code rather than by a unique constraint. The string readers return a column of the
 * first matching row, or "" when nothing matches or the query throws, while getUserInfo returns
 * null instead. Each method opens its own cursor and shares nothing but the database.
 */
package com.meldano.app.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.evvelio.alibx.Logger2;

import io.rong.imlib.model.UserInfo;

public class AppDataDao {


    /**
     * Removes every schedule row whose id equals the argument; the count from delete is only
     * logged, so a 0 (nothing matched) never reaches the caller.
     */
    public static void deleteScheduleRows(Context context, String id) {
        int row = DatabaseManager.getInstance(context).delete(ScheduleTable.TABLE_NAME, ScheduleTable.COLUMN_ID + " = ? ", new String[]{id});
        Logger2.log("row:" + row);
    }

    /**
     * Reads subject_number from the first bbs_new_desc row with this id; with no match, or if the
     * query throws, the result stays "".
     */
    public static String getBbsSubjectNumber(Context context, String id) {
        String content = "";
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM bbs_new_desc WHERE id = ? ", new String[]{id});
        try {
            if (cursor != null && cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex(BbsNewDescTable.COLUMN_SUBJECT_NUMBER));
                cursor.close();
                Logger2.log("this must be only one time:" + content);
            } else {
                cursor.close();
                Logger2.log("this must be only one time:222");
            }
        } catch (Exception e) {
            Logger2.log("this must be only one time:111");
        }
        return content;
    }

    public static String getBbsDescription(Context context, String id) {
        // An empty or null id returns "" without touching the database.
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String content = "";
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM bbs_new_desc WHERE id = ? ", new String[]{id});
        try {
            if (cursor != null && cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex(BbsNewDescTable.COLUMN_DESCRIPTION));
                cursor.close();
                Logger2.log("this must be only one date:" + content);
            } else {
                cursor.close();
                Logger2.log("this must be only one time:getBbsDescDate");
            }
        } catch (Exception e) {
            Logger2.log("this must be only one time:getBbsDescDate");
        }
        return content;
    }

    /**
     * Treats the row with id "-100" as a reserved slot whose description holds a millisecond
     * timestamp string. For example, if nothing is stored and the clock reads 1000 ms, "1000" is
     * saved and returned, and later calls also return "1000" until saveBbsDesc overwrites that
     * row.
     */
    public static String getBbsLastDate(Context context) {
        String date = AppDataDao.getBbsDescription(context, "-100");
        if (TextUtils.isEmpty(date)) {
            date = System.currentTimeMillis() + "";
            Logger2.log("dynamic_last_date:" + date);
            saveBbsDesc(context, "-100", "", date);
        }
        return date;
    }

    /**
     * Returns event_id of the first schedule row with this id; no match or a swallowed exception
     * both give "".
     */
    public static String getScheduleEventId(Context context, String id) {
        String content = "";
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM " + ScheduleTable.TABLE_NAME + " WHERE " + ScheduleTable.COLUMN_ID + " = ? ", new String[]{id});
        try {
            if (cursor != null && cursor.moveToNext()) {
                content = cursor.getString(cursor.getColumnIndex(ScheduleTable.COLUMN_EVENT_IDE));
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return content;
    }


    /**
     * The loop overwrites info on each row, so with duplicate ids the last row read wins, and with
     * no rows the result is null.
     */
    public static UserInfo getUserInfo(Context context, String id) {
        UserInfo info = null;
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM " + UserInfoTable.TABLE_NAME + " WHERE " + UserInfoTable.COLUMN_ID + " = ? ", new String[]{id});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String idnex = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_ID));
                String logo = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME_LOGO));
                String name = cursor.getString(cursor.getColumnIndex(UserInfoTable.COLUMN_NAME));
                // An empty or null logo falls back to an android.resource URI for the app's
                // default message image, so every UserInfo built here carries a portrait URI.
                if (!TextUtils.isEmpty(logo))
                    info = new UserInfo(idnex, name, Uri.parse(logo));
                else
                    info = new UserInfo(idnex, name, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.mipmap.ic_defult_msg));
                Logger2.log("this must be only one time!");
            }
        }
        cursor.close();
        return info;
    }


    /**
     * Upserts a bbs_new_desc row keyed by id. A null name leaves subject_number out, so an update
     * keeps the old value and an insert leaves it NULL; a null desc becomes the current time in
     * milliseconds, so passing null refreshes the stored timestamp.
     */
    public static void saveBbsDesc(Context context, String id, String name, String desc) {
        Logger2.log(id + "-->" + desc);
        if (!bbsDescExists(context, id)) {
            ContentValues values = new ContentValues();
            values.put(BbsNewDescTable.COLUMN_ID, id);
            if(name != null) {
                values.put(BbsNewDescTable.COLUMN_SUBJECT_NUMBER, name);
            }
            if(desc != null) {
                values.put(BbsNewDescTable.COLUMN_DESCRIPTION, desc);
            } else {
                values.put(BbsNewDescTable.COLUMN_DESCRIPTION, System.currentTimeMillis()+"");
            }
            DatabaseManager.getInstance(context).insert(BbsNewDescTable.TABLE_NAME, values);
            Logger2.log("not exist,insert to DB");
        } else {
            ContentValues values = new ContentValues();
            if(name != null) {
                values.put(BbsNewDescTable.COLUMN_SUBJECT_NUMBER, name);
            }
            if(desc != null) {
                values.put(BbsNewDescTable.COLUMN_DESCRIPTION, desc);
            } else {
                values.put(BbsNewDescTable.COLUMN_DESCRIPTION, System.currentTimeMillis()+"");
            }
            values.put(BbsNewDescTable.COLUMN_ID, id);
            // Matches every row with this id, so any duplicates receive the same values;
            // re-putting id writes the value it already has.
            DatabaseManager.getInstance(context).update(BbsNewDescTable.TABLE_NAME, values, BbsNewDescTable.COLUMN_ID + " = ?", new String[]{id});
            Logger2.log("exist,updateData");
        }
    }

    /**
     * Upserts the schedule row for id. Null eid or rid are skipped, so an update keeps the stored
     * event and remind ids and an insert leaves them NULL.
     */
    public static void saveSchedule(Context context, String id, String eid, String rid) {
        Logger2.log(id + "-->" + eid + "-->" + rid);
        if (!scheduleExists(context, id)) {
            ContentValues values = new ContentValues();
            values.put(ScheduleTable.COLUMN_ID, id);
            if(eid != null) {
                values.put(ScheduleTable.COLUMN_EVENT_IDE, eid);
            }
            if(rid != null) {
                values.put(ScheduleTable.COLUMN_REMIND_IDE, rid);
            }
            DatabaseManager.getInstance(context).insert(ScheduleTable.TABLE_NAME, values);
            Logger2.log("not exist,insert to DB");
        } else {
            ContentValues values = new ContentValues();
            if(eid != null) {
                values.put(ScheduleTable.COLUMN_EVENT_IDE, eid);
            }
            if(rid != null) {
                values.put(ScheduleTable.COLUMN_REMIND_IDE, rid);
            }
            values.put(ScheduleTable.COLUMN_ID, id);
            DatabaseManager.getInstance(context).update(ScheduleTable.TABLE_NAME, values, ScheduleTable.COLUMN_ID + " = ?", new String[]{id});
            Logger2.log("exist,updateData");
        }
    }

    /**
     * Inserts a profile only when its id is absent; an existing row is never updated, so a later
     * name or avatar change for that id is not stored. member must be non-null, as member.id is
     * read first.
     */
    public static void saveUserInfo(Context context, TeacherInfo.Member member) {
        if (!userInfoExists(context, member.id)) {
            ContentValues values = new ContentValues();
            values.put(UserInfoTable.COLUMN_NAME, member.name);
            values.put(UserInfoTable.COLUMN_ID, member.id);
            values.put(UserInfoTable.COLUMN_NAME_LOGO, member.avatar);
            DatabaseManager.getInstance(context).insert(UserInfoTable.TABLE_NAME, values);
            Logger2.log("not exist,insert to DB");
        } else {
            Logger2.log("exist,no need insert");
        }
    }


    /**
     * getCount() > 0 means one or more rows share this id; any exception leaves the answer false,
     * which makes saveBbsDesc insert.
     */
    private static boolean bbsDescExists(Context context, String subject_number) {
        boolean isExists = false;
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM bbs_new_desc WHERE id = ? ", new String[]{subject_number});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                isExists = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return isExists;
    }

    /**
     * Same existence check against user_info; false leads saveUserInfo to insert.
     */
    private static boolean userInfoExists(Context context, String userId) {
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM " +
                UserInfoTable.TABLE_NAME + " WHERE " + UserInfoTable.COLUMN_ID + " = ? ", new String[]{userId});
        boolean isExists = false;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                isExists = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return isExists;
    }

    /**
     * Same existence check against schedule_table, choosing between insert and update in
     * saveSchedule.
     */
    private static boolean scheduleExists(Context context, String id) {
        Cursor cursor = DatabaseManager.getInstance(context).rawQuery("SELECT * FROM " +
                ScheduleTable.TABLE_NAME + " WHERE " + ScheduleTable.COLUMN_ID + " = ? ", new String[]{id});
        boolean isExists = false;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                isExists = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return isExists;
    }
}
