/*
 * Runs the launch screen: on first launch it shows a consent layer and waits for the user to
 * agree, otherwise it marks itself ready and asks the server for init data after 500 ms. init()
 * proceeds only when splashReady is true, splashData has arrived and initDone is still false, so
 * the several paths that call it (response callback, delayed calls, retryInit) set up the screen
 * once. It saves the returned config on a background thread and builds the view. The view then
 * either shows an ad image with a countdown or moves straight on through goToMain, which opens
 * ACMain for a logged-in user and starts one-click login otherwise.
 */
package com.meldano.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.meldano.app.App;
import com.meldano.app.AppConfig;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.CircleTime2View;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.push.hw.HuaweiPushHelper;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.home.AcyNoLoginWebview;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.AppPreferences;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.HawkUtils;
import com.meldano.app.utils.MainThread;
import com.meldano.app.utils.OneClickLogin;
import com.meldano.widget.core.ScreenUtils2;
import com.evvelio.alibx.SpanBuilder;
import com.evvelio.alibx.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************** 
 * 开机页 
 ********************************************************************************/
public class ACSplash extends BaseActivity {
    /**
     * Last init response whose code was 200 and whose dataObject was non-null; init() reads its
     * dataObject.
     */
    private HttpUtils.ApiResponse splashData;
    private CircleTime2View circleTimeView;
    private View skipButton;
    /**
     * Shared by all three failure branches of loadSplashData and never reset, so the limit of 10
     * retries counts every kind of failure together.
     */
    private int retryCount = 0;
    /**
     * Set to true only after privacy consent, either already stored or just given with the OK
     * button; init() does nothing before that.
     */
    private boolean splashReady = false;
    /**
     * Set on the first full run of init() so later calls return at once.
     */
    private boolean initDone = false;

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        // Several callers can reach this (countdown finish, a posted Handler task, a skip tap), so
        // it returns once the activity is already finishing or destroyed.
        if (isDestroyed() || isFinishing()) return;
        Intent intent = new Intent();
        if (user.isLogin()) { // 如果已经登录,就直接跳转到主界面
            intent.setClass(this, ACMain.class);
            intent.putExtra("from", "splash");
            startActivity(intent);
            finish();
            overridePendingTransition(-1, -1);
        } else {
            // The activity is not finished here; the one-click login flow takes over navigation.
            OneClickLogin.INSTANCE.login(this);
        }
    }

    /**
     * 加载开机页数据
     */
    private void loadSplashData() {
        // Each failure increments retryCount and retries after 500 ms until the count passes 10.
        // Example: the first failure makes it 1 and retries; the tenth makes it 10 and still
        // retries; the eleventh makes it 11, which is greater than 10, so a toast is shown and no
        // request is sent again.
        AppUpdateRequests.instance.requestInit(this, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse result = HttpUtils.createResponse(responseBody);
                if (result.code == 200) {
                    if (result.dataObject != null) {
                        splashData = result;
                        // If a duplicate response arrives later, init() returns at once because
                        // initDone is already set, so setup is not repeated.
                        init();
                    } else {
                        if (++retryCount > 10) {
                            ToastUtils.show("数据获取失败");
                        } else {
                            // A 200 response with no data counts as a failure and is retried like
                            // a network error.
                            MainThread.postDelayed(() -> retryOnFailure(), 500);
                        }
                    }
                } else {
                    if (++retryCount > 10) {
                        ToastUtils.show(result.msg);
                    } else {
                        MainThread.postDelayed(() -> retryOnCodeError(), 500);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (++retryCount > 10) {
                    ToastUtils.show(error);
                } else {
                    MainThread.postDelayed(() -> retryOnError(), 500);
                }
            }

            // All three retry helpers simply call loadSplashData again; the delay comes from the
            // postDelayed call that schedules them.
            private void retryOnFailure() {
                loadSplashData();
            }

            private void retryOnCodeError() {
                loadSplashData();
            }

            private void retryOnError() {
                loadSplashData();
            }
        });
    }

    /**
     * 初始化终端的信息
     */
    private void uploadTerminalInfo() {

        // Sends terminal=android as the "info" action of the user API. A 200 response with data is
        // stored into user. A failure only shows a toast and is not retried.
        HttpUtils.postRequest(AppConfig.USER_API, "info", HttpUtils.createParams().put("terminal", "android").build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse result = HttpUtils.createResponse(responseBody);
                if (result.code == 200) {
                    if (result.dataObject != null) {
                        user.saveData(result.dataObject);
                    }
                } else {
                    ToastUtils.show(result.msg);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * 判断学校数据是都存入数据库中
     *
     * @param schoolId 学校id
     * @return 是否存储学校信息
     */
    private boolean isSchoolExists(String schoolId) {
        boolean status = false;
        // Uses a bound parameter for the ID. Any row counts as present. A null cursor fails at
        // close() inside the try, so that case also returns false.
        Cursor cursor = dbUtil.rawQuery("SELECT * FROM search_school_new WHERE ID = ? ", new String[]{schoolId});
        try {
            status = (cursor != null && cursor.getCount() > 0);
            cursor.close();
        } catch (Exception e) {
            // On any exception the school is treated as missing, so saveSchools will try to insert
            // it.
            status = false;
        }
        return status;
    }

    /**
     * 创建快捷方式
     */
    private void createShortcut() {
        // The "key_create_shortcut" config flag makes this run once: the shortcut is created only
        // while the flag is not "true", and the flag is written right after. It runs on a
        // background thread started by init().
        String prevCreate = dbUtil.queryConfigStatus("key_create_shortcut");
        if (!"true".equals(prevCreate)) {
            AppActions.createShortcut(context);
            dbUtil.putConfig("key_create_shortcut", "true");
        }
    }

    /**
     * Bound to the first clickable span of the consent text, so it can run before consent is
     * given.
     */
    private void openUserAgreement(View v) {
        String url = "http://www.studyapp.example/about/agreement.html";
        AcyNoLoginWebview.start(context, url, "用户协议");
    }

    /**
     * Bound to the second clickable span of the consent text.
     */
    private void openPrivacyPolicy(View v) {
        String url = "http://www.studyapp.example/about/privacy.html";
        AcyNoLoginWebview.start(context, url, "隐私政策");
    }

    /**
     * Runs after consent. When there is no network, the init() call is delayed 1200 ms. Either way
     * init() returns early unless the response has already stored splashData, and in that case the
     * response callback calls init() itself.
     */
    private void startAfterDelay() {
        // 加载启动数据
        loadSplashData();
        if (CommonUtils.isNetworkConnected(this)) {
            init();
        } else {
            MainThread.postDelayed(() -> init(), 1200);
        }
    }

    /** 初始化 */
    private void init() {
        // All three conditions must hold; whichever caller first finds them true does the work.
        if (!splashReady || splashData == null || initDone)
            return;
        // Set before any work so a call that arrives while setup is running also returns early.
        initDone = true;

        // 初始化推送
        HuaweiPushHelper.handleActivity(this);

        //保存配置
        saveConfigAsync(splashData.dataObject);

        // Set here on the calling thread rather than in saveConfigAsync, because initView reads
        // xiaomir at once and the background save may not have run yet.
        AppConfig2.getInstance().xiaomir = splashData.dataObject.optInt("xiaomir");

        //初始化界面
        initView();

        // The terminal upload needs a logged-in user.
        if (user.isLogin()) {
            uploadTerminalInfo();
        }

        //创建快捷方式
        new Thread(() -> createShortcut()).start();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ImageView splash_logo = (ImageView) this.findViewById(R.id.ac_splash_logo);
        circleTimeView = findViewById(R.id.ac_splash_circletimeview);
        ((ViewGroup.MarginLayoutParams) circleTimeView.getLayoutParams()).topMargin = ScreenUtils2.getStatusBarHeight();
        circleTimeView.setOnClickListener(this);
        skipButton = findViewById(R.id.btn_jump);
        skipButton.setOnClickListener(this);

        // URL of the ad image; an empty string means no ad is shown.
        String ad_background = dbUtil.getConfigOrDefault("key_ad_init", "");
        Logger2.log("--> AD splash" + ad_background.length());
        // 界面显示相关
        if (user.isLogin() && !TextUtils.isEmpty(ad_background) && AppConfig2.getInstance().xiaomir == 0) {
            try {
                if (splash_logo != null){
                    // Image load errors are swallowed so the countdown still runs over the default
                    // logo.
                    Glide.with(this).load(ad_background).into(splash_logo);
                }
            } catch (Exception e) {
            }
            // A tap anywhere on the root is handled like a tap on the ad (see onClick).
            findViewById(R.id.ac_splash_root).setOnClickListener(this);
            circleTimeView.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            // If the user never taps, the end of the countdown leads to goToMain.
            circleTimeView.setOnFinishListener(() -> goToMain());
        } else {
            // 跳转
            new Handler().postDelayed(() -> goToMain(), 0);
        }
    }

    /** 异步保存app配置信息 */
    private void saveConfigAsync(final JSONObject initData) {
        // The writes run on a new thread, so other code may see the AppConfig2 fields and stored
        // config a little after init() returns.
        new Thread(() -> saveAppConfig(initData)).start();
    }

    /** 保存app的配置信息 */
    private void saveAppConfig(JSONObject initData) {
        //设置是否显示下一次的欢迎页
        HawkUtils.put("key_show_next_splash_service_contr", TextUtils.equals(initData.optString("ad_start"), "1"));
        // 保存初始化数据
        dbUtil.putConfig("key_app_init", initData.toString());
        // 保存httpdns
        AppConfig2.getInstance().httpDns = initData.optString("httpdns");
        // 保存服务器地址
        String host = initData.optString("host");
        // The server host is replaced only when the value is non-empty. The fields after it are
        // overwritten even when their keys are missing, with optString's empty string or optInt's
        // 0.
        if (!TextUtils.isEmpty(host)) {
            AppConfig2.getInstance().serverHost = host;
            dbUtil.putConfig("key_server_host", host);
        }
        // 保存会员地址
        AppConfig2.getInstance().memberUrl = initData.optString("member_url");
        // 保存个人中心显示的数量
        AppConfig2.getInstance().myCount = initData.optInt("my_count");
        // 保存个人中心的我的动态设置
        AppConfig2.getInstance().dynamicMy = initData.optInt("dynamic_my");
        // 保存初始化学校数据
        saveSchools(initData);
    }

    /** 保存学校数据 */
    private void saveSchools(JSONObject initData) {
        // A missing or empty "school" array skips the transaction entirely.
        JSONArray school_array = initData.optJSONArray("school");
        if (school_array != null && school_array.length() > 0) {
            // All inserts of this run are grouped in one transaction.
            dbUtil.beginTransaction();
            for (int i = 0; i < school_array.length(); i++) {
                JSONObject schoolObj = school_array.optJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("title", schoolObj.optString("name"));
                values.put("ID", schoolObj.optString("id"));
                values.put("recommend", schoolObj.optString("recommend"));
                values.put("order_id", schoolObj.optString("order_id"));
                // IDs already stored are skipped, so running this again adds no duplicates and
                // does not update existing rows with new names or orders.
                if (!isSchoolExists(schoolObj.optString("id"))) {
                    dbUtil.insert("search_school_new", values);
                }
            }
            dbUtil.endTransaction();
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the countdown skips it; the countdown is cancelled first so its finish
            // listener does not navigate a second time.
            case R.id.ac_splash_circletimeview:
                if (circleTimeView != null) {
                    circleTimeView.cancelCountdown();
                }
                Logger2.log("跳过");
                goToMain();
                break;
            // The root and btn_jump share this branch, so both open the ad target rather than
            // going to main.
            case R.id.ac_splash_root:
            case R.id.btn_jump:
                // JSON of the ad, stored under its own key; when it is empty the tap does nothing.
                String adParams = dbUtil.getConfigOrDefault("key_ad_init_key", "");
                if (!TextUtils.isEmpty(adParams)) {
                    try {
                        if (circleTimeView != null) {
                            circleTimeView.cancelCountdown();
                        }
                        JSONObject json = new JSONObject(adParams);
                        Image image = new Image(json);
                        // The ad's stat is posted before its target is opened.
                        AppUpdateRequests.postAppStat(image.id, image.type, null);
                        // The empty check runs first, so a null or empty URL goes to the ACWebview
                        // branch.
                        if (!TextUtils.isEmpty(image.url) && image.url.startsWith("meldano://")) {
                            DeepLinkRouter.openWebViewWithUrl(context, image.url, image.title);
                        }else {
                            Intent intent = new Intent(context, ACWebview.class);
                            intent.putExtra("url", image.url);
                            intent.putExtra("title", image.name);
                            intent.putExtra("from", "from_splash");
                            context.startActivity(intent);
                        }
                        // The splash closes without starting ACMain; the opened page takes over.
                        finish();
                    } catch (JSONException e) {
                        ToastUtils.show("发送错误");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is disabled here, so the splash can only be left through the flows below.
        disableBack();
        setContentView(R.layout.ac_splash);

        Window window = getWindow();
        // Hides the navigation bar and lays content out behind the system bars in sticky immersive
        // mode.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The transparent status bar colour needs API 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        AppPreferences prefs = AppPreferences.getInstance();
        // Consent must be stored before any network request or init step runs.
        if (!prefs.isPrivacyAgreed()) {
            FrameLayout layer = findViewById(R.id.layer_private);
            layer.setVisibility(View.VISIBLE);
            TextView contentTV = layer.findViewById(R.id.tv_privacy_content);
            TextView okButton = layer.findViewById(R.id.btn_ok);
            TextView cancelButton = layer.findViewById(R.id.btn_cancel);

            // The two titles become clickable spans that open the agreement and privacy pages.
            SpanBuilder.with(contentTV).append("欢迎使用艺考生! 我们将通过")
                    .append("《用户服务协议》").clickable(0xFF0A84FF, false, view -> openUserAgreement(view))
                    .append("和").append("《隐私政策》").clickable(0xFF0A84FF, false, view -> openPrivacyPolicy(view))
                    .append("，帮助你了解我们为你提供的服务及收集、处理个人信息的方式。\n\n"
                            + "点击“同意”按钮代表你已同意前述协议及以下约定。\n\n"
                            + "1. 在使用过程中，我们可能会申请系统设备权限，以及收集其他设备信息如网络设备硬件地址、日志信息，用于识别设备，进行信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n\n"
                            + "2. 我们可能会申请位置权限，用于查看附件机构、名师、学校，向好友发送位置信息。\n\n"
                            + "3.为了帮你更加顺畅使用艺考生APP功能和服务，我们可能会申请麦克风、访问相机、相册、读写存储等权限，你可以在“我-设置-隐私设置”中随时关闭。\n\n"
                            + "4.上述权限以及摄像头、麦克风、相册、存储空间、GPS、日历等敏感权限均不会默认或强制开启收集信息。\n\n"
                            + "5.为实现信息分享、第三方登录、综合统计分析等目的所必需，我们可能会调用第三方SDK。")
                    .create();
            // Consent is saved and splashReady is set before the delayed start, so the init()
            // calls that follow can go ahead once data arrives.
            okButton.setOnClickListener(v -> {
                layer.setVisibility(View.GONE);
                AppPreferences.getInstance().setPrivacyAgreed();
                splashReady = true;
                App.onPrivacyAgreed();
                MainThread.postDelayed(() -> {
                    startAfterDelay();
                }, 500);
            });
            // Cancelling closes the app without saving consent, so the layer appears again on the
            // next launch.
            cancelButton.setOnClickListener(v -> {
                finish();
            });
        } else {
            // Consent was already given, so the activity is ready and the data request starts 500
            // ms later.
            splashReady = true;
            MainThread.postDelayed(() -> {
                retryInit();
            }, 500);
        }
    }

    /**
     * On a fresh start splashData is still null, so this init() returns early and the response
     * callback performs the setup.
     */
    private void retryInit() {
        loadSplashData();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown cannot call goToMain after the activity is destroyed.
        if (circleTimeView != null) {
            circleTimeView.cancelCountdown();
        }
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
