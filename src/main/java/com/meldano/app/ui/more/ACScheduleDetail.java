/*
 * Shows one schedule entry fetched from the server by the id in the launching intent, and lets the
 * user open it for editing or delete it. onCreate binds the views, then requestDetail posts a
 * trip_detailed request. A successful response builds a Schedule and posts message 1 to the
 * handler, which fills the header and rebuilds the detail rows on the UI thread. Deleting goes
 * through a confirmation dialog, then a trip_delete request, then local cleanup of the calendar
 * event and stored rows. A receiver registered in onCreate and unregistered in onDestroy fetches
 * the detail again whenever a list-refresh broadcast arrives.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Schedule;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import org.json.JSONObject;

public class ACScheduleDetail extends BaseActivity {

    /**
     * Read from the "id" intent extra; sent as the "id" parameter of both requests and used as the
     * key for the local event and row lookups.
     */
    private String scheduleId;
    /**
     * Null until the first successful detail response, and replaced by each later successful
     * refresh.
     */
    private Schedule schedule;


    /**
     * Created on the UI thread, so network callbacks hand rendering to it through messages.
     * Message 1 renders the schedule; message 2, sent on failures, falls to default and changes
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showSchedule();
                    // The scroll view is revealed only after a successful render, so a failed
                    // first load never shows empty fields.
                    scrollView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private View scrollView;
    private TextView dateView;
    private TextView timeView;
    private TextView titleView;
    private LinearLayout detailContainer;
    private LoadingDialog loadingDialog;
    private ScheduleRefreshReceiver receiver;

    /**
     * Runs only after the server confirms a delete. It removes the linked calendar event if an
     * event id was stored, then deletes the local rows, then broadcasts the deletion action so
     * other receivers can react.
     */
    private void removeSchedule() {
        String requestedEventId = AppDataDao.getScheduleEventId(context, scheduleId);
        // CalendarContract exists from API 14, so older devices skip the calendar delete but still
        // clear local rows.
        if (!TextUtils.isEmpty(requestedEventId) && CommonUtils.getSdkVersion() >= 14) {
            Uri deleteEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(requestedEventId));
            ContentResolver cr = getContentResolver();
            cr.delete(deleteEventUri, null, null);
        }
        AppDataDao.deleteScheduleRows(context, scheduleId);
        sendBroadcast(new Intent("action_acschedule_detail_detele"));
    }

    /**
     * The server message is toasted for every response, including success; only code 200 leads to
     * local cleanup and closing the screen.
     */
    private void requestDelete() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.API_HOST, "trip_delete",
                HttpUtils.createParams().put("id", scheduleId).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(data);
                        ToastUtils.show(apiResponse.msg);
                        if (apiResponse.code == 200) {
                            removeSchedule();
                            // Cleanup runs before finish so the broadcast goes out while this
                            // activity is still alive.
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtils.show(errorMessage);
                    }
                });

    }

    /**
     * Also called from the refresh receiver, so a refresh briefly shows the loading dialog again.
     */
    private void requestDetail() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.API_HOST, "trip_detailed",
                HttpUtils.createParams().put("id", scheduleId).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(data);
                        if (apiResponse.code == 200) {
                            JSONObject result = apiResponse.dataObject;
                            // A 200 response without a data object sends no message, leaving the
                            // current schedule and views unchanged.
                            if(result !=null){
                                schedule = new Schedule(result);
                                handler.sendMessage(handler.obtainMessage(1));
                            }
                        } else {
                            ToastUtils.show(apiResponse.msg);
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtils.show(errorMessage);
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                });
    }


    /**
     * Inflates one icon, title and description row and appends it to the container; showSchedule
     * clears the container first, so repeated renders do not stack rows.
     */
    private void addDetailRow(int iconId, String title, String desc) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ac_schedule_detail_item, null);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.ac_home_auth_item_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.ac_home_auth_item_title);
        TextView descView = (TextView) itemView.findViewById(R.id.ac_home_auth_item_desc);

        titleView.setText(title);
        descView.setText(desc);
        // -1 means the school logo is loaded from its URL instead of a resource
        if (iconId == -1) {
            ImageLoaderHelper.displayImage(schedule.school_logo, iconView);
        } else {
            iconView.setImageResource(iconId);
        }
        detailContainer.addView(itemView);
    }


    /**
     * Only the OK button starts the delete request; the cancel button has no listener, so it just
     * closes the dialog.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否确认删除?");
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestDelete();
            }

        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }


    /**
     * Fills the header from the schedule and rebuilds the optional detail rows; it returns at once
     * while no schedule has loaded.
     */
    private void showSchedule() {
        if(schedule == null){
            return;
        }
        dateView.setText(schedule.date);
        timeView.setText(schedule.time);
        titleView.setText(schedule.content);

        long currenTime = System.currentTimeMillis();
        // datetime is in seconds
        long time = Long.parseLong(schedule.datetime + "000");
        // Appending "000" multiplies the seconds value by 1000 as text, e.g. "120" becomes 120000
        // ms. A time still in the future gets the _p clock icon; a past or equal time gets _n.
        if (time > currenTime) {
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.schedule_clock_p, 0);
        } else {
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.schedule_clock_n, 0);
        }

        // Clearing is needed because a refresh broadcast renders the same container again.
        detailContainer.removeAllViews();

        if (!TextUtils.isEmpty(schedule.school_name)) {
            addDetailRow(-1, schedule.school_name, schedule.specialty_name);
        }
        // These three fields are also skipped when they hold the literal text "null", which an
        // empty server value can turn into; school name and URL are only checked for emptiness.
        if (!TextUtils.isEmpty(schedule.exam_plan) && !"null".equals(schedule.exam_plan)) {
            addDetailRow(R.drawable.schedule_plan, "考试安排", schedule.exam_plan);
        }
        if (!TextUtils.isEmpty(schedule.exam_name) && !"null".equals(schedule.exam_name)) {
            addDetailRow(R.drawable.schedule_site, schedule.exam_name, schedule.exam_content);
        }
        if (!TextUtils.isEmpty(schedule.admit_rules) && !"null".equals(schedule.admit_rules)) {
            addDetailRow(R.drawable.schedule_offer, "录取原则", schedule.admit_rules);
        }
        // The admissions entry is made visible here but never hidden again, so the click handler
        // checks the URL a second time.
        if (!TextUtils.isEmpty(schedule.school_url)) {
            View dv = findViewById(R.id.ac_home_auth_item_zhaosheng);
            dv.setVisibility(View.VISIBLE);
            dv.setOnClickListener(this);
        }

    }

    /**
     * Must run before requestDetail, because the request callbacks use loadingDialog and these
     * views.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        findViewById(R.id.ac_schedult_detail_header_root).setOnClickListener(this);
        scrollView = findViewById(R.id.ac_home_auth_scrollview);
        dateView = (TextView) findViewById(R.id.ac_schedult_detail_date);
        timeView = (TextView) findViewById(R.id.ac_schedult_detail_time);
        titleView = (TextView) findViewById(R.id.ac_schedult_detail_title);
        detailContainer = (LinearLayout) findViewById(R.id.ac_home_auth_item_root);
    }


    /**
     * After every handled case, BaseActivity's onClick also runs, except when the empty-URL branch
     * returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_delete:
                confirmDelete();
                break;
            case R.id.ac_home_auth_item_zhaosheng:
                if (TextUtils.isEmpty(schedule.school_url)) {
                    ToastUtils.show("当前无法查看，请稍后再试");
                    return;
                } else {
                    DeepLinkRouter.openWebViewWithUrl(context, schedule.school_url,
                            schedule.school_name);
                }
                break;
            case R.id.ac_title_btn_back:
                super.finish();
                break;
            case R.id.ac_schedult_detail_header_root:
            case R.id.ac_title_btn_edit:
                // Tapping the header and pressing the edit button both open the editor, passing
                // the current schedule as the "data" extra.
                Intent intent = new Intent(context, ACScheduleEdit.class);
                intent.putExtra("data", schedule);
                startActivity(intent);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Inner class, so onReceive can call requestDetail on the enclosing activity.
     */
    private class ScheduleRefreshReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_acschedule_list_refresh");
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // 在receiver还没有被注册的情况下，调用unregisterReceiver会抛IllegalArgumentException
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.log("BR:"+action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Only the list-refresh action triggers a new fetch, which re-renders through the
            // handler.
            if (action.equals("action_acschedule_list_refresh")) {
                requestDetail();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_detail);
        scheduleId = getIntent().getStringExtra("id");
        initView();
        requestDetail();
        // Registered after the first request has started, so a broadcast arriving during onCreate
        // is not received.
        receiver = new ScheduleRefreshReceiver();
        receiver.register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs before onCreate created the receiver.
        if (receiver != null) {
            receiver.unregister(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
