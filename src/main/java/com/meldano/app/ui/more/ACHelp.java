/*
 * Help screen with three rows: common questions open a web page, the second row opens a chat, and
 * the third offers a phone call to customer service. itemHelper sets up each row, and the
 * activity's onClick routes each one.
 */
package com.meldano.app.ui.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;

public class ACHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_help);
        afterViews();
    }

    private void afterViews() {
        itemHelper(R.id.fg_me_item1, "常见问题", true);
        itemHelper(R.id.fg_me_item2, "向艺小队吐槽", false);
        itemHelper(R.id.fg_me_item3, "电话咨询", true);
    }

    /**
     * Hides the row's icon and sets its title. When flag is true the divider line is also hidden,
     * which here applies to the first and third rows.
     */
    private void itemHelper(int layout, String title, boolean flag) {
        View rl = findViewById(layout);
        rl.setOnClickListener(this);
        ImageView icon = (ImageView) rl.findViewById(R.id.fragment_comment_item_icon);
        icon.setVisibility(View.GONE);
        TextView tv_title = (TextView) rl.findViewById(R.id.fragment_comment_item_title);
        tv_title.setText(title);
        if (flag) {
            rl.findViewById(R.id.fragment_comment_item_line).setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_me_item1://常见问题
                DeepLinkRouter.openWebViewWithUrl(context, "http://www.company.example/about/qa.html", "常见问题");
                break;
            case R.id.fg_me_item2://向艺小队吐槽
                DeepLinkRouter.startRongChat(context, "1", "艺小队", "http://api.company.example/public/images/kefu.jpg");
                break;
            case R.id.fg_me_item3://电话咨询
                callCustomerService();
                break;
        }
        super.onClick(v);
    }

    /**
     * If CALL_PHONE is not granted, it asks for the permission, then shows the service call dialog
     * either way without waiting for the answer.
     */
    private void callCustomerService() {
        if (!CommonUtils.hasPermission(this, Manifest.permission.CALL_PHONE))
            CommonUtils.requestPermission(this, Manifest.permission.CALL_PHONE, "需要开启电话权限，请开启!");

        CommonUtils.showServiceCallDialog(context);
    }
}
