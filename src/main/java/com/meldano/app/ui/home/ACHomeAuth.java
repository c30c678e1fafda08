/*
 * Shows the verification page for one teacher passed in as the serialized "member" extra. onCreate
 * binds the views, requests teacher_auth with the member id and logs an analytics event. A
 * successful response with data is parsed into authInfo, and message 1 makes refreshViews run on
 * the activity thread. refreshViews fills the header and the registration title and description,
 * then adds one row per auth item, whose check icon comes from the matching member flag or from
 * the member type.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.Auth;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.AuthHeaderView;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.AnalyticsUtil;

import java.util.ArrayList;

public class ACHomeAuth extends BaseActivity {
    private View scrollView;
    private AuthHeaderView headerView;
    private TextView regTitleView;
    private TextView regDescView;
    private LinearLayout itemRoot;

    /**
     * Comes from the intent and must be present, because loadAuth reads member.id and setAuthIcon
     * reads member.type without null checks.
     */
    private TeacherInfo.Member member;
    private Auth authInfo;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: auth info loaded, fill in the views
            if (msg.what == 1) {
                refreshViews();
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadAuth() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.BASE_URL, "teacher_auth", HttpUtils.createParams()
                .put("id", member.id)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(bytes);

                if (apiResponse.code == 200) {
                    if (apiResponse.dataObject != null) {
                        // Message 1 is sent only when data exists, so refreshViews can read
                        // authInfo without a null check.
                        authInfo = new Auth(apiResponse.dataObject);
                        handler.sendMessage(handler.obtainMessage(1));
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
        });
    }

    /**
     * Uses the checked icon when the item's own flag is "1", or for member types "3", "4" and "5"
     * whatever the flag. For example, type "2" with flag "0" gets the unchecked icon, while type
     * "4" with flag "0" gets the checked one.
     */
    private void setAuthIcon(ImageView view, String value) {
        if ("1".equals(value) || "3".equals(member.type) || "4".equals(member.type) || "5".equals(member.type)) {
            view.setImageResource(R.drawable.icon_auth_item_s);
        } else {
            view.setImageResource(R.drawable.icon_auth_item_n);
        }
    }

    private void refreshViews() {
        headerView.setData(member);
        regTitleView.setText(authInfo.title);
        regDescView.setText(authInfo.description);

        ArrayList<Auth.Item> itemList = authInfo.mItemList;

        // Rows are appended in list order, and an empty list adds none.
        for (int i = 0; i < itemList.size(); i++) {
            View r = LayoutInflater.from(context).inflate(R.layout.ac_home_auth_item, null);
            ImageView icon = (ImageView) r.findViewById(R.id.ac_home_auth_item_icon);
            TextView title = (TextView) r.findViewById(R.id.ac_home_auth_item_title);
            TextView desc = (TextView) r.findViewById(R.id.ac_home_auth_item_desc);

            title.setText(itemList.get(i).title);
            desc.setText(itemList.get(i).description);

            // Items with any other type string keep whatever icon the inflated layout gives them,
            // since no branch sets it.
            if (itemList.get(i).type.equals("identity")) {
                setAuthIcon(icon, member.identity_auth);
            } else if (itemList.get(i).type.equals("education")) {
                setAuthIcon(icon, member.education_auth);
            } else if (itemList.get(i).type.equals("specialty")) {
                setAuthIcon(icon, member.specialty_auth);
            }

            itemRoot.addView(r);
        }
    }

    /**
     * Must run after setContentView so the ids resolve, and before loadAuth, which shows the
     * dialog.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        scrollView = findViewById(R.id.ac_home_auth_scrollview);
        headerView = (AuthHeaderView) findViewById(R.id.ac_home_auth_header);
        regTitleView = (TextView) findViewById(R.id.ac_home_auth_reg);
        regDescView = (TextView) findViewById(R.id.ac_home_auth_regdesc);
        itemRoot = (LinearLayout) findViewById(R.id.ac_home_auth_item_root);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_auth);
        Intent it = getIntent();
        member = (TeacherInfo.Member) it.getSerializableExtra("member");
        initView();
        // The request is started here, and the analytics event is logged right after without
        // waiting for the response.
        loadAuth();
        AnalyticsUtil.onEvent("2_service");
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
