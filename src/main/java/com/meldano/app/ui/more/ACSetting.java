/*
 * Settings screen whose rows open account safety, ACSplashNextVideo with from=setting, sharing,
 * help, rating, logout, notification permission and about pages, plus a recommendation switch, a
 * cache-clearing row and an update row. initView binds each row to onClick, fills titles and reads
 * the cache size, and checkVersion then compares a version stored in local config with the
 * installed version code. That comparison decides whether the update row shows a badge and whether
 * tapping it offers a download. Clearing the cache reports back through cacheHandler, which
 * rereads the size.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.ui.ACSplashNextVideo;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用设置
 */
public class ACSetting extends BaseActivity {
    private View updateView;
    private View logoutView;

    private TextView cacheTitleView;  // 缓存标题
    private TextView cacheDescView; // 缓存大小

    private TextView updateTitleView; // 标题
    private ImageView updateBadge; // 是否是有新版本
    private String updateUrl; // 更新地址
    private String updateDescription;

    @SuppressLint("HandlerLeak")
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:// 删除缓存成功
                    cacheDescView.setText(CommonUtils.getCacheSize(ACSetting.this));
                    break;
            }
        }
    };

    /*(正常列表项目)刷新ui并且添加点击事件*/
    private void setupItem(int id, int stringID, boolean isLastItem) {
        // Wires a standard row: its click reaches onClick under the row's view id, its title comes
        // from a string resource, and the last row of a group hides its divider line.
        View item = findViewById(id);
        item.setOnClickListener(this);
        TextView titleView = item.findViewById(R.id.fragment_comment_item_title);
        titleView.setText(stringID);

        // 是最后一个项目,则隐藏下面的横线
        if (isLastItem) {
            View itemBottomLine = item.findViewById(R.id.fragment_comment_item_line);
            itemBottomLine.setVisibility(View.GONE);
        }
    }


    /**
     * 检查更新
     */
    private void checkForUpdate() {
        // updateUrl is set only by checkVersion when a newer version was found, so an empty URL
        // means the installed version is current.
        if (TextUtils.isEmpty(updateUrl)) {
            ToastUtils.show("已是最新版");
        } else {
            AppActions.showUpdateDialog(context, updateDescription, updateUrl);
        }// end if

    }

    /**
     * 判断应用版本是否更新，有新版本时显示标记
     */
    private void checkVersion() {
        // Reads the stored app-init config JSON; when none is stored, the badge stays hidden and
        // no update is offered.
        String json = dbUtil.queryConfigStatus("key_app_init");
        if (TextUtils.isEmpty(json)) {
            return;
        }// end if

        try {
            JSONObject parent = new JSONObject(json);
            // A missing version object throws JSONException, caught below, which leaves the badge
            // hidden; a missing number reads as 0.
            JSONObject object = parent.getJSONObject("version");
            int number = object.optInt("number");
            // 更新内容
            updateDescription = object.optString("description");
            // 比较版本号,显示小红点
            int versionCode = CommonUtils.getVersionCode(context);
            Logger2.log("ACSetting", number + "<--->" + versionCode);
            // Example: stored number 120 against installed code 118 stores the URL and shows the
            // badge, while 118 against 118 does neither.
            if (number > versionCode) {
                updateUrl = object.optString("url");
                updateBadge.setImageResource(R.drawable.setting_icon_version_new);
                updateBadge.setVisibility(View.VISIBLE);
            }// end if
        } catch (JSONException e) {
            e.printStackTrace();
        }// end try
    }// end checkVersion

    /**
     * 初始化视图
     */
    private void initView() {
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        WidgetHelper.setupToolbar(mToolbar, "设置");

        setupItem(R.id.inl_safe, R.string.fg_me_name_16, false);

        // 消息通知
        setupItem(R.id.ac_setting_notify, R.string.fg_me_name_17, false);
        setupItem(R.id.ac_setting_change_2, R.string.fg_me_name_14, false);
        // 分享
        setupItem(R.id.fg_me_item1, R.string.fg_me_name_7, false);
        // 帮助
        setupItem(R.id.fg_me_item2, R.string.fg_me_name_9, false);
        setupItem(R.id.fg_me_item3, R.string.fg_me_name_4, true);

        // 推荐开关
        View view = findViewById(R.id.ac_setting_tuijian);
        // The switch icon mirrors UtilsK's recommend flag; each tap flips the flag and redraws the
        // icon from the value read back.
        final ImageView imageView = view.findViewById(R.id.fragment_comment_item_switch);
        imageView.setImageResource(UtilsK.instance.isRecommendEnabled() ? R.mipmap.icon_switch_1 : R.mipmap.icon_switch_0);
        imageView.setOnClickListener(v -> {
            //设置开关
            Logger2.log(UtilsK.instance.isRecommendEnabled());
            UtilsK.instance.setRecommendEnabled(!UtilsK.instance.isRecommendEnabled());//设置
            Logger2.log(UtilsK.instance.isRecommendEnabled());
            imageView.setImageResource(UtilsK.instance.isRecommendEnabled() ? R.mipmap.icon_switch_1 : R.mipmap.icon_switch_0);
        });

        // 清除缓存
        View cacheLayout = findViewById(R.id.ac_setting_cache);
        cacheLayout.setOnClickListener(this);
        cacheTitleView = cacheLayout.findViewById(R.id.fragment_comment_item_title);
        cacheDescView = cacheLayout.findViewById(R.id.fragment_comment_item_desc);
        cacheTitleView.setText("清除缓存");
        // The size is read here and again only when cacheHandler receives message 1.
        cacheDescView.setText(CommonUtils.getCacheSize(context));


        // 版本更新
        updateView = findViewById(R.id.ac_setting_update);
        updateView.setOnClickListener(this);
        updateTitleView = updateView.findViewById(R.id.fragment_comment_item_title);
        updateBadge = updateView.findViewById(R.id.fragment_comment_item_new);

        updateTitleView.setText("版本更新");
        // The badge starts hidden; checkVersion runs last, after updateBadge is bound, and reveals
        // it only for a newer version.
        updateBadge.setVisibility(View.GONE);

        // 关于我们
        setupItem(R.id.ac_setting_about, R.string.fg_me_name_15, true);

        // 退出登录
        logoutView = findViewById(R.id.fg_me_item_logout);
        logoutView.setOnClickListener(this);

        // 检测版本信息
        checkVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);

        initView();
        AnalyticsUtil.onEvent("2_setting");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The update row is handled before the switch, which has no case for it; every click then
        // also reaches super.onClick.
        if (v.getId() == R.id.ac_setting_update) {
            checkForUpdate();
        }// end if

        switch (v.getId()) {

            case R.id.ac_setting_change_2:
                Intent intent = new Intent(this, ACSplashNextVideo.class);
                intent.putExtra("from", "setting");
                startActivity(intent);
                break;
            case R.id.inl_safe:// 账号安全
                startActivity(new Intent(this, AcSafe.class));
                break;

            case R.id.fg_me_item1:   // 分享
                AnalyticsUtil.onEvent("setting_share");
                AppActions.share(context,
                        getString(R.string.share_about_title),
                        getString(R.string.share_about_content) + getString(R.string.share_end_add_info),
                        getString(R.string.share_about_url),
                        "");
                break;

            case R.id.fg_me_item2: // 帮助
                startActivity(new Intent(context, ACHelp.class));
                break;

            case R.id.fg_me_item3:// 好评
                CommonUtils.rateApp(context);
                break;

            case R.id.fg_me_item_logout: // 注销
                AppActions.logout(context, false);
                break;

            case R.id.ac_setting_notify: // 消息通知
                // XXPermissions opens the system settings page for the notification permission.
                XXPermissions.startPermissionActivity(this, Permission.NOTIFICATION_SERVICE);
                break;
            case R.id.ac_setting_cache:// 清除缓存
                // cacheHandler is handed over so the size label refreshes once message 1 arrives.
                AppActions.clearCache(cacheHandler, context);
                break;
            case R.id.ac_setting_about: // 关于我们
                startActivity(new Intent(this, ACAbout.class));
                break;
        }
        super.onClick(v);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
