/*
 * Lets the user add a new exam schedule entry or edit the one passed as the "data" extra, where a
 * null extra means add mode. On start it fills the screen's text fields from that schedule or from
 * defaults, then a worker thread parses the reminder options from stored config and posts message
 * 1 so the main thread can paint the four rows. Row taps open date and time pickers in place, or
 * open other screens with request codes 162 (venue) and 161 (reminders), whose results rewrite
 * examList, remindCategories and remindIds. Saving first checks calendar permissions, then submit
 * posts the entry. On success it sets one alarm per reminder, writes a calendar event, stores the
 * event id, broadcasts a list refresh and finishes. The chosen moment is shared through year,
 * month, day, hour, minute and the millisecond string dateTimeMillis.
 */
package com.meldano.app.ui.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Schedule;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CalendarUtils;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACScheduleEdit extends BaseActivity {
    private EditText contentEdit;
    private LoadingDialog progressDialog;
    private List<Category> remindList = new ArrayList<>();
    private List<Category> examList = new ArrayList<>();
    /**
     * dateTimeMillis holds epoch milliseconds as a decimal string that submit, showPicker and
     * initTime parse with Long.parseLong; initTime fills it before any row can be tapped.
     * remindIds is the comma-joined id list sent as "remind".
     */
    private String schoolPath, dateText, timeText, dateTimeMillis, remindIds, remindNames, content;
    /**
     * These are the picked date and time parts, with month zero-based as Calendar uses it. Each
     * picker writes only its own half and rebuilds the moment from all five, so picking a date
     * keeps the earlier time and picking a time keeps the earlier date.
     */
    private int year, month, day, hour, minute;
    private Schedule schedule;
    private boolean timeSet = false;//时间是否选择过
    /**
     * Holds every reminder option, not just the chosen ones; isSelected marks the choices. The
     * background parse fills it, and request 161 later replaces it.
     */
    private List<Category> remindCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_edit);
        // A missing extra leaves this null, and isAddMode tests exactly that everywhere.
        this.schedule = (Schedule) getIntent().getSerializableExtra("data");
        Logger2.log("onCreate");
        // initView must come first: it fills remindList, which the worker started next reads to
        // mark options as selected, and it sets dateTimeMillis.
        initView();
        loadRemindList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submit() {
        // Empty content returns before the loading dialog is shown, so no request is sent.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.show("写下重要行程，以免耽误考试");
            return;
        }
        progressDialog.show();

        try {
            JSONObject object = new JSONObject();
            // Only an edited entry sends its id; a new entry goes without one.
            if (!isAddMode()) {
                object.put("id", schedule.id);
            }
            // Venue ids are sent only when examList holds exactly three levels in order school,
            // specialty, exam; a shorter path sends none of the three.
            if (examList != null && examList.size() == 3) {
                object.put("school_id", examList.get(0).id);
                object.put("specialty_id", examList.get(1).id);
                object.put("exam_id", examList.get(2).id);
            }
            object.put("content", contentEdit.getText().toString());
            // Date and time are both formatted from the same millisecond value, so they always
            // describe one moment.
            object.put("date", CommonUtils.formatTime("yyyy-MM-dd", Long.parseLong(dateTimeMillis)));
            object.put("time", CommonUtils.formatTime("HH:mm", Long.parseLong(dateTimeMillis)));
            object.put("remind", remindIds);

            HttpUtils.postRequest(AppConfig.BASE_URL, "trip_update", object, new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] rawData) {
                    progressDialog.dismiss();

                    HttpUtils.ApiResponse response = HttpUtils.createResponse(rawData);
                    // Only code 200 with a non-null dataObject reaches the alarm and calendar
                    // steps; a 200 without data dismisses the dialog and leaves the screen open.
                    if (response.code == 200) {

                        if (null != response.dataObject) {
                            // The response is parsed into a new local Schedule that shadows the
                            // field, so alarms and the calendar event use the values the server
                            // returned.
                            Schedule schedule = new Schedule(response.dataObject);
                            //设置闹钟
                            for (int i = 0; i < schedule.mRemindList.size(); i++) {
                                Category category = schedule.mRemindList.get(i);
                                // The action includes the list index, so each reminder of one
                                // schedule gets its own action string; setAlarm keys it by the
                                // schedule id too, so other schedules keep their own alarms.
                                Intent intent = new Intent("action_schedule_alarm_" + i);
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("id", schedule.id);
                                intent.putExtra("title", schedule.content);
                                intent.putExtra("content", schedule.date);

                                Logger2.log(category.isSelected + "-->" + category.name + "-->" + category.id);

                                // schedule.datetime is in seconds, and each reminder id is an
                                // offset in seconds, such as the default "-86400" for one day
                                // before.
                                long dateTime = Long.parseLong(schedule.datetime);
                                // The sum is turned into text and "000" is appended, which
                                // multiplies it by 1000 into milliseconds: datetime 100000 with id
                                // -86400 gives 13600, then "13600000" ms.
                                long remindTime = Long.parseLong(dateTime + Long.parseLong(category.id) + "000");
                                Logger2.log("pushTime:" + remindTime + "-->" + CommonUtils.formatTime("yyyy-MM-dd HH:mm", remindTime));
                                Logger2.log(intent.getAction() + "-->" + (remindTime - System.currentTimeMillis()));

                                // Id "1" is the no-reminder option and sets no alarm; reminder
                                // times already in the past are skipped as well.
                                if (!"1".equals(category.id)) {
                                    if (remindTime > System.currentTimeMillis()) {
                                        CalendarUtils.setAlarm(context, intent, remindTime);
                                    }
                                } else {
                                    Logger2.log("不提醒...");
                                }
                            }

                            long eventId = 0;
                            // When editing, the calendar event id stored earlier for this schedule
                            // is passed in place of -1. A new entry, or an edited one with no
                            // stored id, passes -1.
                            if (!isAddMode()) {//编辑
                                String scheduleEventId = AppDataDao.getScheduleEventId(context, schedule.id);
                                Logger2.log("eventId:" + scheduleEventId);
                                if (!TextUtils.isEmpty(scheduleEventId)) {
                                    eventId = CalendarUtils.insertCalendarEvent(context, Long.parseLong(scheduleEventId), schedule);
                                } else {
                                    eventId = CalendarUtils.insertCalendarEvent(context, -1, schedule);
                                }
                            } else {//添加
                                eventId = CalendarUtils.insertCalendarEvent(context, -1, schedule);
                            }

                            // Stores the schedule id to event id mapping, so a later edit of this
                            // schedule can read it back through getScheduleEventId.
                            AppDataDao.saveSchedule(context, schedule.id, "" + eventId, "100");

                            Logger2.log("Remind:" + remindIds + "-->setAlarmTask:" + CommonUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(schedule.datetime + "000")));
                            // Sent before finish, so any receiver registered for this action can
                            // reload.
                            sendBroadcast(new Intent("action_acschedule_list_refresh"));

                            ToastUtils.show("提交成功");
                            finish();
                        }
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.show(response.msg);
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                }

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.show(error);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            });

        } catch (JSONException e) {
            // Only JSON building can land here, after the dialog is already showing, so the dialog
            // has to be dismissed here.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On RESULT_CANCELED, returning here skips reading the result intent and skips the super
        // call.
        if (resultCode == RESULT_CANCELED) {//取消
            ToastUtils.show("取消");
            return;
        }
        switch (requestCode) {
            case 161:
                // Request 161 returns the whole option list from ACItemSub with isSelected flags.
                // It replaces remindCategories, so the next opening of that screen receives these
                // flags.
                List<Category> categories = (List<Category>) intent.getSerializableExtra("data");
                remindCategories = categories;

                if (remindCategories != null && remindCategories.size() > 0) {
                    StringBuilder buffer = new StringBuilder();
                    StringBuilder idBuf = new StringBuilder();
                    for (int i = 0; i < remindCategories.size(); i++) {
                        Category category = remindCategories.get(i);
                        // Only selected entries contribute. Names and ids are built in step, each
                        // followed by a comma that is cut after the loop: ids -86400 and -3600
                        // give "-86400,-3600".
                        if (category.isSelected) {
                            buffer.append(category.name + ",");
                            idBuf.append(category.id + ",");
                        }
                    }
                    // With nothing selected it returns before remindIds changes, so the previous
                    // choice stays in force.
                    if (buffer.length() == 0) {
                        ToastUtils.show("选择错误");
                        return;
                    }
                    remindIds = idBuf.substring(0, idBuf.length() - 1);
                    setItem(R.id.ac_schedule_edit_4, R.drawable.schedule_add_alarm, buffer.substring(0, buffer.length() - 1), false);
                }
                break;

            case 162:
                // Request 162 returns the chosen venue path; the old list is cleared and then
                // replaced by the returned one.
                examList.clear();
                examList = (List<Category>) intent.getSerializableExtra("data");
                for (int i = 0; i < examList.size(); i++) {
                    Logger2.log("name:" + examList.get(i).name);
                }
                if (examList != null && examList.size() > 0) {
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < examList.size(); i++) {
                        // Each name is followed by " > ", and the last three characters are cut
                        // below: "A > B > C > " becomes "A > B > C".
                        buffer.append(examList.get(i).name + " > ");
                    }
                    if (buffer.length() == 0) {
                        ToastUtils.show("选择错误");
                        return;
                    }
                    // 去掉末尾的 " > "
                    setItem(R.id.ac_schedule_edit_1, R.drawable.schedule_add_school, buffer.substring(0, buffer.length() - 3), false);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_schedule_edit_1:
                // Passes the current venue list as "data"; the chosen path comes back through
                // request 162.
                Intent intent = new Intent(context, ACScheduleSearch.class);
                intent.putExtra("data", (Serializable) examList);
                for (Category category : examList) {
                    Logger2.log("--->" + category.toString());
                }
                startActivityForResult(intent, 162);
                break;
            case R.id.ac_schedule_edit_2:
                showPicker(0);
                break;
            case R.id.ac_schedule_edit_3:
                showPicker(1);
                break;
            case R.id.ac_schedule_edit_4:
                intent = new Intent(context, ACItemSub.class);
                intent.putExtra("from", "alarm");
                intent.putExtra("data", (Serializable) remindCategories);
                startActivityForResult(intent, 161);
                break;

            case R.id.ac_title_btn_right: {
                // Saving goes ahead only when both calendar permissions are already granted.
                // Otherwise checkCalendarPermission shows a dialog or a system request, and the
                // user must tap save again.
                if (!checkCalendarPermission()) return;

                try {
                    //封装成object
                    submit();
                } catch (Exception e) {
                }
            }
            break;
        }
        super.onClick(v);
    }


    private void showPicker(int type) {
        // 创建日期对象
        Calendar calendar = Calendar.getInstance();
        // The dialog opens at the moment held in dateTimeMillis. initTime has always filled it by
        // the time a row can be tapped.
        if (!TextUtils.isEmpty(dateTimeMillis)) {
            calendar.setTimeInMillis(Long.parseLong(dateTimeMillis));
            Logger2.log(dateTimeMillis + "-->" + Long.parseLong(dateTimeMillis));
            Logger2.log(CommonUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(dateTimeMillis)));
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
            Logger2.log("不可能进来: " + CommonUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(dateTimeMillis)));
        }

        if (type == 0) {
            final DatePicker datePicker = new DatePicker(context);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(datePicker);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = Calendar.getInstance();
                    year = datePicker.getYear();
                    month = datePicker.getMonth();
                    day = datePicker.getDayOfMonth();
                    // The date dialog keeps the current hour and minute fields, so only the date
                    // part of the stored moment changes. Calendar.set with five fields leaves
                    // seconds and milliseconds at the current clock values, but only the date and
                    // HH:mm reach the request.
                    calendar.set(year, month, day, hour, minute);
                    // The E pattern appends the weekday name to the displayed date.
                    dateText = CommonUtils.formatDate("yyyy年MM月dd日 E", calendar.getTime());

                    setItem(R.id.ac_schedule_edit_2, R.drawable.schedule_add_date, dateText, false);
                    dateTimeMillis = calendar.getTimeInMillis() + "";
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
        } else {
            // 创建时间对象
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            // For a new entry whose time was never picked, the dialog opens at 08:00 to match the
            // default timeText; otherwise it opens at the time in dateTimeMillis.
            if (isAddMode() && !timeSet) {
                timePicker.setCurrentHour(8);//小时
                timePicker.setCurrentMinute(0);//分钟
            } else {
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            }

            //创建时间弹窗
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(timePicker);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = Calendar.getInstance();
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                    // Rebuilds the moment with the date fields set earlier, so changing the time
                    // keeps the chosen day.
                    calendar.set(year, month, day, hour, minute);
                    timeText = CommonUtils.formatDate("HH:mm", calendar.getTime());

                    // From now on the time dialog opens at the chosen time instead of 08:00.
                    timeSet = true;

                    setItem(R.id.ac_schedule_edit_3, R.drawable.schedule_add_time, timeText, false);
                    dateTimeMillis = calendar.getTimeInMillis() + "";
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
        }
    }

    /**
     * Runs on the main thread through the handler once the reminder options are parsed. It paints
     * all four rows from the strings prepared by initFromSchedule, and the reminder row, flagged
     * last, hides its divider.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(content)) contentEdit.setText(content);

        setItem(R.id.ac_schedule_edit_1, R.drawable.schedule_add_school, schoolPath, false);
        setItem(R.id.ac_schedule_edit_2, R.drawable.schedule_add_date, dateText, false);
        setItem(R.id.ac_schedule_edit_3, R.drawable.schedule_add_time, timeText, false);
        setItem(R.id.ac_schedule_edit_4, R.drawable.schedule_add_alarm, remindNames, true);
    }


    /**
     * In add mode the defaults are no venue, today's date text, 08:00, and one reminder one day
     * before (-86400 seconds). In edit mode every value comes from the passed schedule.
     */
    private void initFromSchedule() {
        if (this.schedule == null) {
            dateTimeMillis = "";
            content = "";
            schoolPath = "";
            dateText = CommonUtils.formatTime("yyyy年MM月dd日 E", System.currentTimeMillis());
            timeText = "08:00";

            Category category = new Category();
            category.name = "提前1天";
            category.id = "-86400";
            remindList.add(category);

            remindIds = category.id;
            remindNames = category.name;
        } else {
            // The schedule stores seconds, so appending "000" gives milliseconds: "100000" becomes
            // "100000000".
            dateTimeMillis = schedule.datetime + "000";
            content = schedule.content;
            StringBuilder path = new StringBuilder();

            // Each venue level is added to both the path text and examList only when its name is
            // non-empty, so examList can end up with fewer than three entries.
            if (!TextUtils.isEmpty(schedule.school_name)) {
                path.append(schedule.school_name);
                Category category = new Category();
                category.id = schedule.school_id;
                category.name = schedule.school_name;
                this.examList.add(category);
            }
            if (!TextUtils.isEmpty(schedule.specialty_name)) {
                path.append(" > " + schedule.specialty_name);
                Category category = new Category();
                category.id = schedule.specialty_id;
                category.name = schedule.specialty_name;
                this.examList.add(category);
            }
            if (!TextUtils.isEmpty(schedule.exam_name)) {
                path.append(" > " + schedule.exam_name);
                Category category = new Category();
                category.id = schedule.exam_id;
                category.name = schedule.exam_name;
                this.examList.add(category);
            }

            schoolPath = path.toString();
            dateText = schedule.date;
            timeText = schedule.time;

            // Names and ids are joined from the schedule's reminders with the trailing comma cut;
            // with no reminders, both fields stay null.
            remindList.addAll(schedule.mRemindList);

            StringBuilder names = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < remindList.size(); i++) {
                names.append(remindList.get(i).name + ",");
                ids.append(remindList.get(i).id + ",");
            }
            if (names.length() > 0)
                remindNames = names.substring(0, names.length() - 1);
            if (ids.length() > 0)
                remindIds = ids.substring(0, ids.length() - 1);
        }
    }

    //控件控制
    private void setItem(int id, int iconId, String title, boolean isLast) {
        View itemView = findViewById(id);
        // A row's click listener is attached here, so a row responds to taps only after setItem
        // has run for it, first from refreshViews.
        itemView.setOnClickListener(this);
        TextView titleText = (TextView) itemView.findViewById(R.id.fragment_comment_item_title);
        ImageView icon = (ImageView) itemView.findViewById(R.id.fragment_comment_item_icon);
        // Only the venue row shows a grey hint when its title is empty; the other rows just
        // receive the text.
        if (TextUtils.isEmpty(title) && id == R.id.ac_schedule_edit_1) {
            titleText.setText("");
            titleText.setHintTextColor(0xff8D8D8F);
            titleText.setHint("选择报考院校专业和考点");
        } else {
            titleText.setText(title);
        }
        icon.setImageResource(iconId);
        if (isLast)
            itemView.findViewById(R.id.fragment_comment_item_line).setVisibility(View.GONE);
    }

    private void initView() {
        timeSet = false;
        progressDialog = new LoadingDialog(this.context);

        TitleViewNormal title = (TitleViewNormal) findViewById(R.id.ac_schedule_edit_title);
        if (isAddMode()) {
            title.setTitle("添加");
        } else title.setTitle("编辑");

        // initFromSchedule must run before initTime, because initTime reads the dateTimeMillis it
        // sets. contentEdit is looked up here and is used later by refreshViews, which runs from
        // the handler.
        initFromSchedule();
        initTime();

        TextView btnRight = title.getmRight();
        btnRight.setVisibility(android.view.View.VISIBLE);
        btnRight.setText("保存");
        btnRight.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.ac_schedule_edit_edit);
    }

    private void loadRemindList() {
        //加载解析提醒数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the stored config JSON under "key_app_init" off the main thread. If it is
                // empty, the method returns without posting message 1, so refreshViews does not
                // run.
                String AppInit = dbUtil.queryConfigStatus("key_app_init");
                if (TextUtils.isEmpty(AppInit)) return;
                try {
                    JSONObject object = new JSONObject(AppInit);
                    // 提醒时间
                    parseRemindList(object.optJSONArray("remind_list"), remindCategories);

                    handler.sendMessage(handler.obtainMessage(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void initTime() {
        // 创建日期对象
        Calendar calendar = Calendar.getInstance();
        // Edit mode starts from the schedule's moment; add mode starts from today at 08:00.
        if (!TextUtils.isEmpty(dateTimeMillis)) {
            calendar.setTimeInMillis(Long.parseLong(dateTimeMillis));
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 8, 0);
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Writes the moment back, so in add mode dateTimeMillis turns from "" into digits and
        // later parseLong calls succeed.
        dateTimeMillis = calendar.getTimeInMillis() + "";
        Logger2.log(CommonUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(dateTimeMillis)));
        Logger2.log(year + "-" + month + "-" + day + " " + hour + ":" + minute);
    }

    private boolean isAddMode() {
        return null == this.schedule;
    }

    /**
     * Each item copies name and id. It is marked selected when its name matches any entry in
     * remindList, comparing names rather than ids. A null or empty array adds nothing.
     */
    private void parseRemindList(JSONArray array, List<Category> categories) {
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                Category category = new Category();
                category.name = object.optString("name");
                category.id = object.optString("id");

                for (int j = 0; j < remindList.size(); j++) {
                    if (category.name.equals(remindList.get(j).name)) {
                        category.isSelected = true;
                    }
                }

                categories.add(category);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshViews();
            }

        }
    };

    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The callback receives results only for request code 1001, and only when one was
        // registered; the save path registers null.
        if (requestCode == 1001 && permissionCallback != null) {
            permissionCallback.onResult(permissions, grantResults);
        }
    }

    /**
     * Returns true only when both calendar permissions are granted. If the system says a rationale
     * should be shown, it explains why and offers the app settings page; otherwise it asks the
     * system for both. Every path other than the first returns false.
     */
    public boolean checkCalendarPermission() {
        if (hasPermission(Manifest.permission.READ_CALENDAR) && hasPermission(Manifest.permission.WRITE_CALENDAR)) {
            return true;
        } else {
            if (shouldShowRationale(Manifest.permission.READ_CALENDAR) || shouldShowRationale(Manifest.permission.WRITE_CALENDAR)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("保存考试行程需要日历权限，请开启!");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // Window attributes are changed after show. The flags are replaced outright with
                // FLAG_DIM_BEHIND at a dim amount of 0.6.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wl.dimAmount = 0.6f;
                window.setAttributes(wl);
                return false;
            } else {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.READ_CALENDAR;
                permissions[1] = Manifest.permission.WRITE_CALENDAR;
                requestPermissions(permissions, null);
            }
            return false;
        }
    }

    public boolean hasPermission(String permission) {
        // Checks the grant through the package manager against this app's own package.
        return PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(permission, getPackageName());
    }

    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme URI points the details settings page at this app.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permission, PermissionCallback callback) {
        // The callback is stored before the request, so onRequestPermissionsResult can hand it the
        // result; code 1001 matches the value checked there.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permission, 1001);
    }
}
