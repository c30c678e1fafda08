/*
 * Lists a teacher's services and opens the booking screen for the one tapped. onCreate reads the
 * list from the intent's "data" extra and stops after a toast when the list is missing or empty;
 * otherwise initView builds one row per service into the container. Each row's listener keeps its
 * index and passes that service as "data" to ACHomeCourseComplete, which reads the same extra.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择老师的课程服务
 */
public class ACHomeCourseSelect extends BaseActivity {

    private ArrayList<TeacherInfo.Service> services;
    private LinearLayout container;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebuilds rows through the same append path that initView uses.
                    populateServices();
                    break;
            }
        }
    };

    /**
     * Appends one row per service without clearing the container, so each call adds a full set;
     * each row shows the name, and the price followed by its unit.
     */
    private void populateServices() {
        for (int i=0; i<services.size(); i++) {
            View serviceView = LayoutInflater.from(context).inflate(R.layout.fragment_comment_item_img, null);
            TextView titleView = serviceView.findViewById(R.id.fragment_comment_item_title);
            TextView descView = serviceView.findViewById(R.id.fragment_comment_item_desc);
            descView.setVisibility(View.VISIBLE);
            titleView.setText(services.get(i).name);
            descView.setText(services.get(i).price + services.get(i).price_unit);
            serviceView.setOnClickListener(new ServiceClickListener(i));
            container.addView(serviceView);
        }
    }

    /**
     * Holds the row's index so the click can look up its service in the list.
     */
    private class ServiceClickListener implements View.OnClickListener {
        int position;

        public ServiceClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ACHomeCourseComplete.class);
            intent.putExtra("data", (Serializable)services.get(position));
            startActivity(intent);
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        container = findViewById(R.id.ac_home_course_select_root);
        populateServices();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_course_select);
        services = (ArrayList<TeacherInfo.Service>) getIntent().getSerializableExtra("data");
        // An empty list is treated the same as a missing one; initView does not run, so the screen
        // has no rows.
        if (services == null || services.size() <= 0) {
            ToastUtils.show("打开出错");
            return;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
