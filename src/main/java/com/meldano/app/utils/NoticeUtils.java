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

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static helpers that schedule AlarmManager broadcasts and write events and reminders into the
 * system calendar provider.
 */
public class NoticeUtils {
    private static final String TAG = "NoticeUtils";

    /**
     * 1000*10 is 10,000 ms (10 s). It is the repeat interval used by setAlarmTaskDelay when
     * isRepeat is true.
     */
    private static final int HALF_HOUR_STEEP = 1000*10;// 定时器间隔时间

    /**
     * 1000*60*60*24 is 86,400,000 ms, one day, which still fits in an int.
     */
    private static final int ONE_DAY_STEEP = 1000*60*60*24;// 定时器间隔时间
    /**
     * Combined with a random extra hour of 0 or 1, the daily alarm lands between 12:00:00 and
     * 13:59:59.
     */
    private static final int START_ALARM_HOUR = 12;// 定时器从什么时候开始

    // 事件提醒相关的URI内容
    private static final String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    private static final String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALANDER_URL = "content://com.android.calendar/calendars";
    /**
     * 设置定时任务
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     * @param time_ms  定时任务延时执行时间ms
     */
    public static void setAlarmTaskDelay(Context context , String action , long time_ms ) {
        // One-shot alarm at now + time_ms, without waking the device.
        setAlarmTaskDelay(context,action,time_ms,false);
    }

    /**
     * Unlike the Delay variants, time_ms here is an absolute wall-clock time. Request code 0 means
     * an equal intent (extras are ignored in the match) reuses the same PendingIntent, so a new
     * call replaces the earlier alarm.
     */
    public static void setAlarmTask(Context context, Intent intent, long time_ms) {
        LogUtil.d(time_ms + " setAlarmTask--->" + Utils.formatTime("yyyy-MM-dd HH:mm",time_ms));
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC,time_ms,
                mAlarmSender);
    }

    /**
     * Returns the calendar event id, or -1 when nothing was written. s.datetime is epoch seconds
     * as a string. Every entry in s.mRemindList carries an offset in seconds in its id.
     */
    public static long setAlarmCanlendad(Context context, long oldeventid, Schedule s){
        long newEventId = -1;

        // CalendarContract exists only from API 14, so older devices get -1.
        if (Utils.getAndroidSDKLevel() < 14) {
            return newEventId;
        }

        Cursor userC = null;
        String calanderURL = CALANDER_URL;

        String calenderRemider = CALANDER_REMIDER_URL;

        // Stays "0" when no calendar row exists; the event is then inserted with calendar_id 0.
        String calId = "0";
        userC = context.getContentResolver().query(Uri.parse(calanderURL),
                null, null, null, null);

        if (userC != null) {
            if (userC != null && userC.getCount() > 0) {
                userC.moveToFirst();
                // The first calendar row is taken with no account filter.
                calId = userC.getString(userC.getColumnIndex("_id"));
                LogUtil.d("calId--->" + calId);
            }
        } else {
            return newEventId;
        }

        userC.close();
        // The old event counts as existing only if some reminder row references oldeventid, so an
        // old event with no reminders is not found and is not deleted.
        userC = context.getContentResolver().query(Uri.parse(calenderRemider),
                null, null, null, null);

        if (userC != null) {
            if (userC.getCount() > 0) {
                while (userC.moveToNext()) {
                    long eid = Long.parseLong(userC.getString(userC
                            .getColumnIndex("event_id")));
                    LogUtil.d("eventId:" + oldeventid + " -->eventIdTmp:" + eid);

                    if (oldeventid == eid) {
                        newEventId = eid;
                        LogUtil.d("Same:--->" + eid);
                    }

                }
            }
        } else {
            return newEventId;
        }
        userC.close();
        // Seconds become milliseconds by appending "000", e.g. "1500000000" gives 1500000000000.
        // dtstart equals dtend, so the event has zero length.
        long mtime = Long.parseLong(s.datetime+"000");
        ContentValues event = new ContentValues();
        event.put("title", s.content);
        event.put("description", s.date);
        event.put("calendar_id", calId); // 这个是哪个账户的事件 这里我们选择了直接获取到的账户
        event.put("dtstart", mtime); // 事件提醒的设定
        event.put("dtend", mtime); // 事件提醒的设定
        event.put("hasAlarm", 1); // 如果有提醒的闹钟 那么这个就要写1 毕竟是有提醒的

        // The provider takes the zone as an ID string from the device default.
        event.put("eventTimezone", TimeZone.getDefault().getID().toString());

        ContentValues values = new ContentValues();
        // 1 is the alert method. The same ContentValues is reused for every reminder; only minutes
        // changes.
        values.put("method", 1); // 提醒的方式，其实是这样的，如果是即时消除的话
                                    // 人为设置为0可能会更容易理解一些
        if (newEventId != -1) {
            // 旧事件已存在，先删除再重新创建
            LogUtil.d("mEventId:" + newEventId);
            // An existing event is deleted and a fresh one inserted rather than updated, so the
            // returned id differs from oldeventid. Callers must store the return value.
            Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                    Long.valueOf(newEventId));
            context.getContentResolver().delete(updateUri, null, null);
        }
        Uri uriEvent = context.getContentResolver().insert(
                Uri.parse("content://com.android.calendar/events"), event);
        // A failed insert returns -1 before any reminder is written.
        if (uriEvent == null) {
            return -1;
        }
        // If the last path segment is not numeric, newEventId stays 0. That 0 is used as the
        // reminders' event_id and is returned.
        if (uriEvent.getLastPathSegment() != null) {
            newEventId = 0;
            try {
                newEventId = Long.parseLong(uriEvent.getLastPathSegment());
            } catch (NumberFormatException e) {
            }
        }
        values.put("event_id", newEventId);

        LogUtil.d("-->" + calId + "-->" + newEventId);

        for(int i = 0; i < s.mRemindList.size(); i++) {
            //步骤1. 获取获取选中的提醒列表
            //步骤2. 每个项的时间减去之前的时间
            long time = Long.parseLong(s.datetime);
            // Offset in seconds relative to s.datetime. Trigger = (time + start) seconds,
            // converted to ms by appending "000". Example: 1500000000 + (-1800) gives
            // 1499998200000, 30 minutes before.
            long start = Long.parseLong(s.mRemindList.get(i).id);
            LogUtil.d("changeTime:" + start +
                "-->" + Utils.formatTime("yyyy-MM-dd HH:mm",
                            Long.parseLong(time+start+"000")));
            LogUtil.d("-->" + (Long.parseLong(time+start+"000")-System.currentTimeMillis()));

            //步骤3. 判断记录时间大于当前的时间
            if (Long.parseLong(time+start+"000")
                    > System.currentTimeMillis()) {
                // The provider's minutes counts before the start, so the sign is flipped:
                // -(-1800)/60 = 30. Integer division truncates, so -90 s gives 1.
                values.put("minutes", -start/60);
                context.getContentResolver().insert(
                        Uri.parse("content://com.android.calendar/reminders"), values);
            }
        }


        return newEventId;
    }

    /**
     * mtime is already in ms and delay in seconds. If a reminder references oldeventid, that event
     * is updated in place and oldeventid is returned. Otherwise a new event is inserted with three
     * reminders.
     */
    public static long setAlarmCanlendad(Context context, long oldeventid, long mtime,
            long delay, String title, String desc){
            long newEventId = -1;

            Cursor userC = null;
            String calanderURL = CALANDER_URL;

            String calenderRemider = CALANDER_REMIDER_URL;

            // Stays empty when no calendar row exists.
            String calId = "";
            userC = context.getContentResolver().query(Uri.parse(calanderURL),
                    null, null, null, null);


            if (userC != null) {
                if (userC.getCount() > 0) {
                    userC.moveToFirst();
                    calId = userC.getString(userC.getColumnIndex("_id"));
                    LogUtil.d("calId--->" + calId);
                }
            } else {
                return newEventId;
            }

            userC.close();
            userC = context.getContentResolver().query(Uri.parse(calenderRemider),
                    null, null, null, null);

            if (userC != null) {
                LogUtil.d("remindCursor：--->" + userC.getCount());
                if (userC.getCount() > 0) {
                    while (userC.moveToNext()) {
                        long eid = Long.parseLong(userC.getString(userC
                                .getColumnIndex("event_id")));
                        LogUtil.d("event_id 01--->" + eid);
                        if (oldeventid == eid) {
                            newEventId = eid;
                            LogUtil.d("event_id 02--->" + eid);
                        }
                    }
                }
            } else {
                return newEventId;
            }

            userC.close();

            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("description", desc);
            event.put("calendar_id", calId); // 这个是哪个账户的事件 这里我们选择了直接获取到的账户
            event.put("eventLocation", desc);// 这个事件的发生地点 这里算是备注了
            event.put("dtstart", mtime);
            // New events last one hour; the update path below sets dtend equal to dtstart.
            event.put("dtend", mtime + 1000 * 60 * 60);
            event.put("hasAlarm", 1); // 如果有提醒的闹钟 那么这个就要写1 毕竟是有提醒的

            event.put("eventTimezone", TimeZone.getDefault().getID().toString()); // 这个是设备的timezone

            ContentValues values = new ContentValues();
            values.put("method", 1); // 提醒的方式
            if (newEventId == -1) {
                Uri uriEvent = context.getContentResolver().insert(
                        Uri.parse("content://com.android.calendar/events"), event);
                if (uriEvent == null) {
                    return -1;
                }
                // Here a non-numeric segment throws NumberFormatException, unlike the Schedule
                // overload.
                newEventId = Long.parseLong(uriEvent.getLastPathSegment());
                values.put("event_id", newEventId); // 这个response值是事件的ID
                LogUtil.d("-->" + calId + "--" + newEventId);
                // Three reminders at 0, 1 and 2 minutes before the start, all sharing one
                // event_id.
                for (int i = 0; i < 3; i++) {
                    values.put("minutes", i);
                    context.getContentResolver().insert(
                            Uri.parse("content://com.android.calendar/reminders"), values);
                }

            } else {
                ContentValues cv = new ContentValues();
                cv.put("title", title);
                cv.put("description", desc);
                cv.put("calendar_id", calId); // 这个是哪个账户的事件 这里我们选择了直接获取到的账户
                cv.put("dtstart", mtime);
                cv.put("dtend", mtime);
                cv.put("hasAlarm", 1); // 如果有提醒的闹钟 那么这个就要写1 毕竟是有提醒的
                cv.put("eventTimezone", TimeZone.getDefault().getID().toString());
                Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                        Long.valueOf(newEventId));
                // The update path leaves existing reminder rows untouched; the row count is only
                // logged.
                int rows = context.getContentResolver().update(updateUri, cv, null, null);
                LogUtil.d(rows + "==>");
            }
            LogUtil.d(Utils.formatTime("yyyy-MM-dd HH:mm",mtime) + "-->" + delay/60);



            return newEventId;
    }

    /**
     * 设置定时任务
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     * @param time_ms  定时任务延时执行时间ms
     * @param isRepeat 是否重复执行
     */
    public static void setAlarmTaskDelay(Context context , String action , long time_ms , boolean isRepeat) {
        // The intent carries only the action. With request code 0, every call for one action
        // shares one PendingIntent, so a new alarm replaces the previous one, and clearAlarmTask
        // with the same action cancels it.
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(isRepeat) {
            // First fires at now + time_ms, then every HALF_HOUR_STEEP (10 s), and wakes the
            // device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time_ms + System.currentTimeMillis(), HALF_HOUR_STEEP, sender);
            LogUtil.d(TAG , "repeat alarmManager");
        } else {
            alarmManager.set(AlarmManager.RTC,time_ms + System.currentTimeMillis(), sender);
            LogUtil.d(TAG , "not repeat alarmManager");
        }
    }

    /**
     * 设置定时任务,每天12点后的随机时间
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     */
    public static void setAlarmTaskByTime(Context context , String action ) {
        _setAlarmTaskByTime(context,action,START_ALARM_HOUR);
    }

    /**
     * 设置定时任务
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     * @param startHour 定时任务从第几点开始进行随机时间
     */
    private static void _setAlarmTaskByTime(Context context , String action , int startHour) {
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // randomHour is 0 or 1, minute and second are 0–59. Milliseconds keep the current value.
        int randomHour = (int )(Math.random() * 2);
        int randomMinute = (int )(Math.random() * 60);
        int randomSecond = (int )(Math.random() * 60);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This sets today's date. If that time has already passed, AlarmManager fires the first
        // trigger at once, then once per day.
        calendar.set(Calendar.HOUR_OF_DAY,startHour + randomHour);
        calendar.set(Calendar.MINUTE,randomMinute);
        calendar.set(Calendar.SECOND,randomSecond);
        LogUtil.d(TAG , "setAlarmTaskByTime randomHour: " + (startHour + randomHour) + ", randomMinute: " + randomMinute +
                ", randomSecond: " + randomSecond);
        AlarmManager alarm =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each call re-randomizes the time and replaces the earlier alarm for this action.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                ONE_DAY_STEEP, sender);
    }

    /**
     * 清除定时任务
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     */
    public static void clearAlarmTask(Context context, String action) {
        clearAlarmTaskByTime(context,action);
    }

    /**
     * 清除定时任务
     *
     * @param context
     * @param action   定时任务触发时发送的广播动作
     */
    private static void clearAlarmTaskByTime(Context context, String action) {
        // Built the same way as in the set methods (action only, request code 0, FLAG_IMMUTABLE), so it
        // matches their PendingIntent and cancel removes that alarm.
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        LogUtil.d(TAG , "clear alarm action: " + action);
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
    }
}
