/*
 * Shows an article shared from the home screen. The TeacherInfo passed as the "teacherinfo" extra
 * supplies the article id, author and title; loadArticle fetches the article body from
 * article_detailed24, and on success the handler binds everything and reveals the root view.
 * initView must run before loadArticle, because the request callbacks use the loading dialog and
 * the handler uses the views.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.AuthHeaderView;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;

import org.json.JSONObject;

// 首页 分享页面
public class ACHomeShare extends BaseActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private View rootView;
    private LoadingDialog loadingDialog;
    private AuthHeaderView authHeader;
    private TeacherInfo teacher;
    /**
     * Body text from the detail reply; it is set before message 1 is posted so that bindData can
     * read it.
     */
    private String content;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bindData();
                rootView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadArticle() {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "article_detailed24", HttpUtils.createParams().put("id", teacher.mArticle.id).build(),
            new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] data) {
                    loadingDialog.dismiss();
                    HttpUtils.ApiResponse resp = HttpUtils.createResponse(data);
                    if (resp.code == 200) {
                        JSONObject obj = resp.dataObject;
                        // A 200 reply without a data object posts nothing, so the page stays
                        // unbound.
                        if (null != obj) {
                            content = obj.optString("content");
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                    } else {
                        ToastUtils.show(resp.msg);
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
     * The time line keeps update_date only up to its first space, so a value with a date part
     * followed by a time part shows just the date part. Without a space, or with a space at index
     * 0, the whole value is used. In both cases the label 艺考生官方认证老师 and the member name are
     * appended.
     */
    private void bindData() {
        authHeader.setData(teacher.mMember);
        titleView.setText(teacher.mArticle.title);
        if (!TextUtils.isEmpty(teacher.mArticle.update_date) && teacher.mArticle.update_date.indexOf(" ") > 0) {
            timeView.setText(teacher.mArticle.update_date.substring(0, teacher.mArticle.update_date.indexOf(" ")) + " 艺考生官方认证老师 " + teacher.mMember.name);
        } else {
            timeView.setText(teacher.mArticle.update_date + " 艺考生官方认证老师 " + teacher.mMember.name);
        }

        contentView.setText(content);
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        rootView = findViewById(R.id.ac_home_share_root);
        authHeader = (AuthHeaderView) findViewById(R.id.ac_home_auth_header);
        titleView = (TextView) findViewById(R.id.ac_home_share_title);
        timeView = (TextView) findViewById(R.id.ac_home_share_time);
        contentView = (TextView) findViewById(R.id.ac_home_share_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_share);
        // Read before loadArticle, which uses teacher.mArticle.id for the request.
        teacher = (TeacherInfo) getIntent().getSerializableExtra("teacherinfo");
        initView();
        loadArticle();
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
