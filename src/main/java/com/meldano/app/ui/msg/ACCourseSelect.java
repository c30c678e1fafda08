/*
 * Loads the services offered for the current user's id and lets the user pick one to return to the
 * caller as its raw JSON text. onCreate checks the user id, then loadServices fetches
 * "service_list". parseServices fills services and resultMap, and message 1 to the handler
 * triggers renderServices, which adds one clickable row per service to container. Choosing the
 * first menu item on a row puts that service's stored JSON in the "result" extra and finishes.
 */
package com.meldano.app.ui.msg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACCourseSelect extends BaseActivity {

    private LoadingDialog loadingDialog;
    private LinearLayout container;
    private ArrayList<TeacherInfo.Service> services;
    private HashMap<String, String> resultMap = new HashMap<String, String>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    renderServices();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void loadServices() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "service_list", HttpUtils.createParams()
                .put("id", user.id)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                try {
                    // The body is parsed here directly as UTF-8 JSON; any exception during parsing
                    // shows an error toast.
                    JSONObject resultJson = new JSONObject(new String(response, StandardCharsets.UTF_8));
                    int code = resultJson.optInt("code");
                    if (code == 200) {
                        JSONArray array = resultJson.optJSONArray("data");
                        // A 200 code with a missing or empty data array is treated like a failure
                        // and renders nothing.
                        if (array != null && array.length() > 0) {
                            parseServices(array);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    } else {
                        ToastUtils.show(resultJson.optString("msg"));
                        handler.sendMessage(handler.obtainMessage(2));
                    }

                } catch (Exception e) {
                    ToastUtils.show("打开出错");
                    handler.sendMessage(handler.obtainMessage(2));
                }

            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });

    }

    private void parseServices(JSONArray array) {
        // Each call starts a fresh list and map, so services and resultMap describe the same
        // response.
        services = new ArrayList<TeacherInfo.Service>();
        resultMap.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                TeacherInfo.Service service = new TeacherInfo.Service(o);

                services.add(service);
                if (!resultMap.containsKey(o))
                    resultMap.put(service.id, o.toString());
            }
        }
        handler.sendMessage(handler.obtainMessage(1));
    }

    private void renderServices() {
        for (int i = 0; i < services.size(); i++) {
            // Rows are appended to container without clearing it, one per service, in response
            // order.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_comment_item_img, null);
            TextView tvName = (TextView) view.findViewById(R.id.fragment_comment_item_title);
            TextView tvDesc = (TextView) view.findViewById(R.id.fragment_comment_item_desc);
            tvDesc.setVisibility(View.VISIBLE);
            tvName.setText(services.get(i).name);
            // Shows the price followed directly by its unit; for example, price 80 with unit "/h"
            // shows "80/h".
            tvDesc.setText(services.get(i).price + services.get(i).price_unit);
            // Each row's listener keeps its index into services, which showServiceMenu uses to
            // look up the service.
            view.setOnClickListener(new ServiceClickListener(i));
            container.addView(view);
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        container = (LinearLayout) findViewById(R.id.ac_home_course_select_root);
    }

    /**
     * Carries the row index, so a click opens the menu for that row's service.
     */
    private class ServiceClickListener implements View.OnClickListener {
        int position;

        public ServiceClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showServiceMenu(position);
        }
    }

    ;

    public void showServiceMenu(final int position) {
        String[] items = {"使用", "取消"};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 returns the chosen service's JSON text under "result" with RESULT_OK and
                // closes the screen. Index 1 only dismisses the dialog.
                if (which == 0) {
                    ToastUtils.show("使用");
                    Intent intent = new Intent();
                    intent.putExtra("result", resultMap.get(services.get(position).id));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                dialog.dismiss();
            }
        }).show();
    }

    ;


    @Override
    public void onClick(View v) {
        super.onClick(v);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_course_select);

        // user comes from BaseActivity. Without an id there is nothing to request, so the screen
        // closes before any view setup or network call.
        if (TextUtils.isEmpty(user.id)) {
            ToastUtils.show("打开出错");
            finish();
            return;
        }
        initView();

        loadServices();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
