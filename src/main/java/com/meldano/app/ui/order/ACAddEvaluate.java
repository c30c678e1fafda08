/*
 * Screen for rating a teacher and writing a review, in one of two modes chosen by the static
 * prefilled flag. In order mode, the Order from the "data" extra fills the teacher card and the
 * review posts as type "3" against order.id. In prefilled mode, callers set the static teacher
 * fields before launch; the card is filled from them, the review posts as type "10" against
 * teacherId, and returnUrl then opens. Both modes post to "evaluate_update", and only on code 200
 * do they broadcast a refresh and close. The statics persist across instances and are cleared in
 * onDestroy unless the activity is only being recreated.
 */
package com.meldano.app.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.listviewitem.EvaluateTeacher;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;

/**
 * Description 添加评价界面
 */

public class ACAddEvaluate extends BaseActivity {

    /**
     * Process-wide state read by onCreate, initView and onClick; callers must set it and the
     * teacher fields below before starting the activity.
     */
    public static boolean prefilled = false; //默认不填充评价数据  如果要填充 则设置为true
    public static String teacherName;
    public static String evaluateCount;
    public static String teacherId;
    public static String returnUrl;
    public static String teacherAvatar;
    public static String teacherScore;

    /***
     * 评价对象
     ***/
    private Order order;
    /***
     * 评价组件
     ***/
    private TextView rateDescView;
    private EvaluateTeacher teacherView;
    private EditText contentEdit;
    private RatingBar ratingBar;
    /**
     * Shown while a submit request is pending and dismissed in both callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_evaluate_add);
        // Null when the extra is absent, which is the normal case in prefilled mode.
        order = (Order) getIntent().getSerializableExtra("data");
        // The order branch passes order to the teacher card and later reads order.id, so without
        // an order the screen closes before any view is set up.
        if (order == null && !prefilled) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipping the reset during a configuration change keeps the static teacher data for the
        // recreated instance, whose onCreate still needs prefilled to be true.
        if (isChangingConfigurations()) {
            return;
        }
        prefilled = false;
        teacherName = null;
        evaluateCount = null;
        teacherId = null;
        returnUrl = null;
        teacherAvatar = null;
        teacherScore = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        /* 标题 */
        WidgetHelper.createToolbarTitle((Toolbar) findViewById(R.id.toolBar), "评价老师");

        if (!prefilled) {
            //选中老师
            teacherView = findViewById(R.id.ac_order_evaluate_teacher);
            //设置老师的信息
            teacherView.setDataAndUpdate(order);
            //评分文字描述
            rateDescView = findViewById(R.id.ac_order_evaluate_rate_desc);
            //评价内容
            contentEdit = findViewById(R.id.ac_order_evaluate_et);
            //提交按钮
            findViewById(R.id.ac_order_evaluate_submit).setOnClickListener(this);
            //老师评分
            ratingBar = findViewById(R.id.ac_order_evaluate_rate);
            // Set before the listener is attached, so this initial value does not update
            // rateDescView.
            ratingBar.setRating(5);
            ratingBar.setOnRatingBarChangeListener(ratingListener);
        } else {
            //选中老师
            teacherView = findViewById(R.id.ac_order_evaluate_teacher);
            teacherView.setIconImage(teacherAvatar);
            teacherView.titleView.setText(teacherName);
            if (!TextUtils.isEmpty(teacherScore)) {
                // Scores longer than two characters are cut to three, e.g. "4.56" becomes "4.5"; a
                // single digit gains ".0", e.g. "4" becomes "4.0"; a two-character value such as
                // "45" shows as is.
                if (teacherScore.length() > 2) {
                    teacherView.rateDescView.setText(teacherScore.substring(0, 3));
                } else if (teacherScore.length() == 1){
                    teacherView.rateDescView.setText(teacherScore + ".0");
                } else {
                    teacherView.rateDescView.setText(teacherScore);
                }
            }
            teacherView.descView.setText(evaluateCount + "人评价");
            // An empty or null score gives 0; a non-empty score must be numeric text for
            // parseFloat.
            teacherView.rateBar.setRating(TextUtils.isEmpty(teacherScore)?0:Float.parseFloat(teacherScore));

            //评分文字描述
            rateDescView = findViewById(R.id.ac_order_evaluate_rate_desc);
            //评价内容
            contentEdit = findViewById(R.id.ac_order_evaluate_et);
            // Only prefilled mode replaces the layout's hint text.
            contentEdit.setHint("写下你的感受，为其他同学提供参考。\n评价1-500个字之间");
            //提交按钮
            findViewById(R.id.ac_order_evaluate_submit).setOnClickListener(this);
            //老师评分
            ratingBar = findViewById(R.id.ac_order_evaluate_rate);
            ratingBar.setRating(5);
            ratingBar.setOnRatingBarChangeListener(ratingListener);
        }
  
    }

    @Override
    public void onClick(View v) {
        // Both the submit button and the title-bar button submit, and the mode picks which request
        // is sent.
        switch (v.getId()) {
            case R.id.ac_order_evaluate_submit:
            case R.id.ac_title_btn_right:
                if (prefilled) {
                    submitTeacherEvaluate();
                } else {
                    submitOrderEvaluate();
                }
                break;
        }

        // Every click, including submits, is also forwarded to BaseActivity's handler.
        super.onClick(v);
    }


    /**
     * 评论
     *  1非常不满意  2不满意  3一般  4比较满意  其他非常满意
     */
    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            Logger2.log(ratingBar + "--->" + rating + "--->" + fromUser);
            ACAddEvaluate.this.ratingBar.setRating(rating);
            // This default covers 0 and any value not listed; the rating is cast down, so 3.5
            // shows "一般" and 0.5 gives 0, which keeps "非常满意".
            String content = "非常满意";

            switch ((int) rating) {
                case 1:
                    content = "非常不满意";
                    break;
                case 2:
                    content = "不满意";
                    break;
                case 3:
                    content = "一般";
                    break;
                case 4:
                    content = "比较满意";
                    break;
                case 5:
                    content = "非常满意";
                    break;
            }
            rateDescView.setText(content);
        }
    };

    /**
     * 提交评价
     */
    private void submitOrderEvaluate() {
        // Trimmed, so text of only whitespace counts as empty and blocks submission.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("写下对老师感受，为其他同学提供参考");
            return;
        }
        loadingDialog.show();
        // The score is sent as float text, e.g. a rating of 4 gives "4.0".
        HttpUtils.postRequest(AppConfig.baseUrl, "evaluate_update", HttpUtils.createParams()
                .put("type", "3").put("target_id", order.id)
                .put("content", contentEdit.getText().toString().trim()).put("score", ratingBar.getRating() + "").build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                // 解析数据
                loadingDialog.dismiss();
                HttpUtils.ApiResponse bean = HttpUtils.createResponse(response);
                ToastUtils.show(bean.msg);
                // The server message is shown for every code, but only 200 broadcasts and closes;
                // other codes leave the form open for another try.
                if (bean.code == 200) {
                    // Broadcast with action "action_acorder_list_refresh" so receivers registered
                    // for it can reload.
                    sendBroadcast(new Intent("action_acorder_list_refresh"));
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                // Dismissed before the toast so the dialog does not stay up after a failed
                // request.
                loadingDialog.dismiss();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 提交评价
     */
    private void submitTeacherEvaluate() {
        // Read into locals at submit time so the callback still has them if onDestroy clears the
        // statics before the response arrives.
        String targetId = ACAddEvaluate.teacherId;
        String jumpUrl = ACAddEvaluate.returnUrl;

        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("写下你的感受，为其他同学提供参考");
            return;
        }
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.baseUrl, "evaluate_update", HttpUtils.createParams()
                .put("type", "10").put("target_id", targetId)
                .put("content", contentEdit.getText().toString().trim()).put("score", ratingBar.getRating() + "").build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                // 解析数据
                loadingDialog.dismiss();
                HttpUtils.ApiResponse bean = HttpUtils.createResponse(response);
                ToastUtils.show(bean.msg);
                if (bean.code == 200) {
                    sendBroadcast(new Intent("action_acorder_list_refresh"));

                    // Opens the return page only when one was supplied, and does so before finish
                    // so the web view starts from this activity.
                    if (jumpUrl != null) {
                        DeepLinkRouter.openWebViewWithUrl(ACAddEvaluate.this, jumpUrl, "");
                    }
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(msg);
            }
        });
    }

}
