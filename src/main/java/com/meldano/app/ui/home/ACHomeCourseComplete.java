/*
 * Collects lesson details for one teacher service and submits them as a booking. onCreate reads
 * the service from the launching intent's "data" extra and binds the views and their click
 * handlers only when it is present. The location comes back from ACItemSub through
 * onActivityResult, the attendee count changes with the plus and minus buttons, and the date comes
 * from a confirmation dialog followed by a date picker. The confirmed flag ties these together:
 * the date picker and submission stay blocked until a button of the confirmation dialog has been
 * pressed, and a successful submit opens the order detail screen and closes this one.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.more.ACItemSub;
import com.meldano.app.ui.order.AcOrderDetail;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 填写上课信息并提交预约
 */
public class ACHomeCourseComplete extends BaseActivity {

    /**
     * Service being booked, read from the intent; its id is sent as service_id, and its name and
     * price fill the header.
     */
    private TeacherInfo.Service service;
    /**
     * Never assigned in this class; the negotiate button opens a conversation only when it is
     * non-null.
     */
    public static TeacherInfo.Member teacherMember;
    private TextView titleText;
    private TextView siteText;
    private TextView timeText;
    private TextView dateText;
    private TextView numberText;

    /**
     * Number of attendees. The minus button stops at 1 and the plus button has no upper bound; the
     * value is shown in numberText, and submission sends that text.
     */
    private int count = 1;
    private LoadingDialog loadingDialog;
    /**
     * Round-trips through ACItemSub: it is sent as that screen's "data" extra and replaced by the
     * list it returns, so the list returned last time is what the picker receives next time.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Comma-joined ids of the selected categories, sent as the "site" parameter; stays null until
     * a selection with at least one selected item has been returned.
     */
    private String categoryIds;
    /**
     * Set by either button of the confirmation dialog. Until then submitSubscription returns at
     * once, and showScheduleDialog shows the dialog instead of the date picker.
     */
    private boolean confirmed = false;

    /**
     * Runs in two phases. Before confirmation it shows the reminder dialog; either button marks
     * confirmation, switches the submit button's background and seeds dateText with today's date,
     * after which only the positive button calls this method again to reach the picker phase.
     */
    private void showScheduleDialog() {
        if (! confirmed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("务必先和老师协商好上课时间，避免彼此时间冲突无法上课。");
            builder.setPositiveButton("已经协商好了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmed = true;

                    findViewById(R.id.ac_home_course_complete_submit).setBackgroundResource(R.drawable.selector_btn_home_chat);
                    dateText.setText(CommonUtils.formatTime("yyyy-MM-dd", System.currentTimeMillis()));
                    dialog.dismiss();
                    // The recursive call now takes the date-picker branch because confirmed was
                    // just set to true.
                    showScheduleDialog();
                }
            });
            builder.setNegativeButton("去和老师协商", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmed = true;

                    findViewById(R.id.ac_home_course_complete_submit).setBackgroundResource(R.drawable.selector_btn_home_chat);
                    dateText.setText(CommonUtils.formatTime("yyyy-MM-dd", System.currentTimeMillis()));
                    dialog.dismiss();
                    // This button does not open the picker; the user is sent to a chat instead,
                    // and only when a teacher is known.
                    if (teacherMember != null) DeepLinkRouter.openRongConversation(context, teacherMember);
                }
            });
            builder.create().show();
            return;
        }

        // dateText holds year, month and day separated by hyphens, either from the formatTime seed
        // or from onDateSet below; both forms parse with Integer.parseInt, which accepts leading
        // zeros.
        String time = dateText.getText().toString();
        String[] times = time.split("-");
        Logger2.log(Integer.parseInt(times[0]) + "  " + Integer.parseInt(times[1]) + "  " + Integer.parseInt(times[2]));
        int year = Integer.parseInt(times[0]);
        // DatePickerDialog months are zero-based, so a text month of 3 becomes 2. A text month of
        // 0 would give -1, which the next check turns into month 11 of the previous year.
        int month = Integer.parseInt(times[1]) - 1;
        if (month < 0) {
            year = year - 1;
            month = 11;
        }
        int date = Integer.parseInt(times[2]);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                // Writes the month back one-based and without zero padding: picker month 2 and day
                // 5 end in "-3-5", which the parser above reads back unchanged.
                dateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, year, month, date);
        dialog.show();
    }

    private void submitSubscription() {
        // Nothing is sent until the confirmation dialog has been answered.
        if (!confirmed) return;

        loadingDialog.show();
        // number is the shown count text, and site is categoryIds, which is null if no location
        // was picked; time and date are the trimmed text of their views.
        HttpUtils.postRequest(AppConfig.apiHost, "subscribe_update",
                HttpUtils.createParams().put("site", categoryIds)
                        .put("number", numberText.getText())
                        .put("time", timeText.getText().toString().trim())
                        .put("service_id", service.id)
                        .put("date", dateText.getText().toString().trim())
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        loadingDialog.dismiss();
                        final HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                        // Only a 200 with a data object moves on: the order goes to AcOrderDetail,
                        // this screen finishes, and the action_order_show_add broadcast is sent. A
                        // 200 without data only closes the loading dialog.
                        if (apiResponse.code == 200) {
                            JSONObject data = apiResponse.dataObject;
                            if (data != null) {
                                Order order = new Order(data);
                                Intent intent = new Intent(context, AcOrderDetail.class);
                                intent.putExtra("data", order);
                                startActivity(intent);
                                finish();
                                context.sendBroadcast(new Intent("action_order_show_add"));
                            }
                        } else {
                            ToastUtils.show(apiResponse.msg);
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loadingDialog.dismiss();
                        ToastUtils.show(error);
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                }
        );
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        titleText = findViewById(R.id.ac_home_course_complete_title);
        siteText = findViewById(R.id.ac_home_course_complete_site);
        timeText = findViewById(R.id.ac_home_course_complete_time);
        dateText = findViewById(R.id.ac_home_course_complete_date);
        numberText = findViewById(R.id.ac_home_course_complete_num);

        // This activity is the click listener for all five views, and onClick dispatches on the
        // view id.
        findViewById(R.id.ac_home_course_complete_submit).setOnClickListener(this);
        findViewById(R.id.ac_home_course_complete_ind).setOnClickListener(this);
        findViewById(R.id.ac_home_course_complete_add).setOnClickListener(this);
        findViewById(R.id.ac_home_course_complete_date_big).setOnClickListener(this);
        siteText.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("onActivityResult:" + requestCode);
        // On Activity.RESULT_CANCELED data may be absent, so it returns before data is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.show("取消");
            return;
        }
        switch (requestCode) {
            case 8:
                // Request code 8 is the location picker started in onClick. Only items with
                // isSelected count; names and ids are joined with trailing commas that are cut off
                // afterwards, so selected ids 3 and 7 give categoryIds "3,7".
                categories = (List<Category>) data.getSerializableExtra("data");
                if (categories != null && categories.size() > 0) {
                    StringBuilder categoryNames = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < categories.size(); i++) {
                        Category category = categories.get(i);
                        if (category.isSelected) {
                            categoryNames.append(category.name + ",");
                            ids.append(category.id + ",");
                        }
                    }
                    // When nothing was selected, the earlier location text and categoryIds are
                    // kept.
                    if (categoryNames.length() == 0) {
                        ToastUtils.show("选择错误");
                        return;
                    }
                    siteText.setText(categoryNames.substring(0, categoryNames.length() - 1));
                    categoryIds = ids.substring(0, ids.length() - 1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_home_course_complete_submit:
                submitSubscription();
                break;
            case R.id.ac_home_course_complete_ind:
                // Decrements only from 2 upward, so the count never drops below 1.
                if (count >= 2) {
                    count--;
                }
                numberText.setText("" + count);
                break;
            case R.id.ac_home_course_complete_add:
                count ++;
                numberText.setText("" + count);
                break;
            case R.id.ac_home_course_complete_date_big:
                showScheduleDialog();
                break;
            case R.id.ac_home_course_complete_site:
                Intent intent = new Intent(context, ACItemSub.class);
                intent.putExtra("title", "上课地点");
                intent.putExtra("single", true);
                intent.putExtra("data", (Serializable) categories);
                ((Activity)context).startActivityForResult(intent, 8);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_course_complete);
        // Without a service the layout is shown but initView is skipped, so no click handlers are
        // registered and the view fields stay null.
        service = (TeacherInfo.Service) getIntent().getSerializableExtra("data");
        if (service == null) {
            ToastUtils.show("打开出错");
            return;
        }
        initView();

        titleText.setText(service.name);
        // Until a location is picked, the site text shows the price followed by its unit.
        siteText.setText(service.price + service.price_unit);
    }

}
