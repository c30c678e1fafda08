/*
 * Writes a Schedule into the system calendar provider and sets alarm broadcasts.
 * insertCalendarEvent queries the calendars table for an account id and scans the reminders table
 * for the given event id, deleting that event if found. It then inserts a new event and one
 * reminder row per future reminder, and returns the new event id, or -1 when a query or insert
 * returns null. setAlarm works on its own, registering a one-shot AlarmManager alarm for a
 * broadcast intent.
 */
package com.meldano.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.meldano.app.bean.Schedule;
import com.evvelio.alibx.Logger2;

import java.util.TimeZone;

public class CalendarUtils {

    //添加日历事件
    public static long insertCalendarEvent(Context context, long id, Schedule schedule) {
        int sdkVersion = CommonUtils.getSdkVersion();
        if (sdkVersion < 14) {
            return -1;
        }
        // Stays "0" when the calendars table is empty; otherwise the first row's _id is used.
        String calId = "0";  //插入账户的id

        Uri calendars = Uri.parse(CALENDARS_URI);
        Cursor userCursor = context.getContentResolver().query(calendars, null, null, null, null);
        if (null == userCursor) { //查询返回空值
            return -1;
        }
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            calId = userCursor.getString(userCursor.getColumnIndex("_id"));
            Logger2.log("calId--->" + calId);
        }
        userCursor.close();
        long oldEventId = -1;
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDARS_REMIND_URL), null, null, null, null);
        if (null == cursor) {
            return  -1;
        }
        // The id argument counts as an existing event only if some reminder row carries it as its
        // event id, so an event with no reminders is not found and not deleted.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long eventIdTmp = Long.parseLong(cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID)));
                Logger2.log("eventId:" + id + " -->eventIdTmp:" + eventIdTmp);
                if (id == eventIdTmp) {
                    oldEventId = eventIdTmp;
                    Logger2.log("Same:--->" + eventIdTmp);
                }
            }
        }
        cursor.close();

        //插入事件
        long mEvnetsId = oldEventId;
        // schedule.datetime holds seconds, and appending "000" turns it into milliseconds as text,
        // so "1000" becomes 1000000. Start and end are the same instant.
        long start = Long.parseLong(schedule.datetime + "000");
        long end = Long.parseLong(schedule.datetime + "000");
        ContentValues event = new ContentValues();
        event.put("title", schedule.content);
        event.put("description", schedule.date);
        event.put("calendar_id", calId); //插入账户的id
        event.put("dtstart", start);
        event.put("dtend", end);
        event.put("hasAlarm", 1);
        event.put("eventTimezone", TimeZone.getDefault().getID().toString());

        //提醒
        ContentValues values = new ContentValues();
        values.put("method", 1);

        if (oldEventId != -1) { //如果已存在 则删除重新添
            Logger2.log("mEventId:" + oldEventId);
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, oldEventId);
            context.getContentResolver().delete(deleteUri, null, null);
        }

        Uri insert = context.getContentResolver().insert(Uri.parse(CALENDARS_EVENT_URL), event);
        if (null == insert) {
            return -1;
        }
        // A null last segment keeps oldEventId; an unparsable one leaves 0.
        if ((null != insert.getLastPathSegment())) {
            mEvnetsId = 0;
            try {
                mEvnetsId = Long.parseLong(insert.getLastPathSegment());
            } catch (NumberFormatException e) {
                // 可以忽略
            }
        }
        // The same ContentValues is reused for every reminder below: event_id stays fixed and only
        // minutes is overwritten before each insert.
        values.put("event_id", mEvnetsId);
        Logger2.log("-->" + calId + "-->" + mEvnetsId);

        long changeTime = 0;

        // Each reminder id is an offset in seconds from datetime. A reminder is stored only if
        // datetime plus offset is still ahead of now, with minutes set to the negated offset over
        // 60. An offset of -900 becomes 15, a reminder 15 minutes before the start.
        for (int i = 0; i < schedule.mRemindList.size(); i++) {
            changeTime = Long.parseLong(schedule.datetime);
            long minutes = Long.parseLong(schedule.mRemindList.get(i).id);
            Logger2.log("changeTime:"+minutes+"-->"+
                    CommonUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong((changeTime + minutes) + "000")));
            Logger2.log("-->"+(Long.parseLong((changeTime + minutes) + "000") - System.currentTimeMillis()));
            if (Long.parseLong((changeTime + minutes) + "000") > System.currentTimeMillis()) {
                values.put("minutes", -minutes / 60);
                context.getContentResolver().insert(Uri.parse(CALENDARS_REMIND_URL), values);
            }
        }

        return mEvnetsId;
    }


    //设置闹钟任务
    public static void setAlarm(Context ctx, Intent intent, long alertTime) {
        Logger2.log(alertTime + " setAlarmTask--->"+ CommonUtils.formatTime("yyyy-MM-dd HH:mm", alertTime));
        // The request code is the trip's id: with the reminder's own action, each reminder of each
        // trip has its own PendingIntent, and setting it again (an edited trip) replaces its alarm
        // and, through FLAG_UPDATE_CURRENT, its extras. Android 12+ needs a mutability flag.
        PendingIntent sender = PendingIntent.getBroadcast(
                ctx, intent.getStringExtra("id").hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        //设置定时响应
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        //RTC 按系统时间触发,所以alertTime要使用System.currentTimeMillis()来设定具体日期时间
        am.set(AlarmManager.RTC, alertTime, sender);
    }

    /**
     * Content URIs of the calendar provider's calendars, events and reminders tables, which
     * insertCalendarEvent queries and inserts into.
     */
    static final String CALENDARS_URI = "content://com.android.calendar/calendars";

    static final String CALENDARS_EVENT_URL = "content://com.android.calendar/events";

    static final String CALENDARS_REMIND_URL = "content://com.android.calendar/reminders";
}
