/*
 * Shows one web page in a full-screen WebView, chosen by the "url", "title" and optional "content"
 * extras of the starting Intent. onCreate binds the views and configures the WebView settings and
 * clients. It then loads the inline HTML content against the configured base URL, or else the
 * normalized URL, and closes the screen when neither is present. The back key and back button walk
 * the WebView history before closing. The two inner client classes drive the progress bar, title
 * text and close button from page events, while onNewIntent reuses the same WebView for a new url.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.AppConfig;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

public class AcyNoLoginWebview extends BaseActivity {
    private WebView webView;
    private RelativeLayout rootLayout;

    private ProgressBar progressBar; //进度条
    private TextView titleView; //标题
    private TextView finishButton; //关闭按钮

    private String url;
    private String title;

    /**
     * Only "title" and "url" are put on the Intent, so screens opened through here always take the
     * URL branch of onCreate, never the inline-content branch.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AcyNoLoginWebview.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void open(Context context, String url, String title) {
        start(context, url, title);
    }

    private void normalizeUrl() {
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("meldano://")) {
            url = "http://" + url;
        }
    }

    /**
     * Must run after setContentView and before setupWebView, which uses webView. The back and
     * finish views route their clicks to this activity's onClick.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.ac_webview_title);
        finishButton = (TextView) findViewById(R.id.ac_webview_finish);
        finishButton.setOnClickListener(this);

        View backButton = findViewById(R.id.ac_webview_back);
        backButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.ac_webview_root);
        webView = (WebView) findViewById(R.id.webview_player);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        //要加载的网页是否有图片，无论图片是从远程加载还是本地加载
        settings.setLoadsImagesAutomatically(true);

       //在默认的UA后追加渠道和版本
        settings.setUserAgentString(settings.getUserAgentString() + " meldano/" + AppConfig2.getInstance().getChannel(context) + "/"+ CommonUtils.getVersionName(context));
        // The final user agent is the platform default followed by a product token, the channel
        // and the version name, separated by slashes.
        Logger2.log("UA:"+settings.getUserAgentString());
        //允许js自动打开窗口，如 window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //是否开启插件（对flash的支持）
        settings.setPluginState(WebSettings.PluginState.ON);

        //设置是否可访问本地文件
        settings.setAllowFileAccess(true);

        //设置webview提供缩放功能
        settings.setBuiltInZoomControls(true);

        //是否可以访问本地存储，如果不开启有些地方取不到Localstorage，导致页面显示异常
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        //使用webview的默认缓存模式LOAD_DEFAULT
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持viewport
        settings.setUseWideViewPort(true);

        //设置webview加载网页自适应屏幕大小
        settings.setLoadWithOverviewMode(true);

        //使能JavaScript,默认是false
        settings.setJavaScriptEnabled(true);

        //文字自动缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        //是否开启APP缓存，默认不开启
        settings.setAppCacheEnabled(true);
        //设置缓存路径
        settings.setAppCachePath(AppConfig.getAppCachePath());

        // The mixed-content setting exists only from API 21. Compatibility mode lets some
        // plain-HTTP subresources load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both clients update progressBar, titleView and finishButton, so bindViews must already
        // have set those fields.
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back key down with history steps back and consumes the event. Back key down with no
        // history closes the screen and then falls through to super. Back key up returns false
        // before super is reached. Every other key goes straight to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                webView.goBack();

                return true;
            } else {
                if (event.getAction() != KeyEvent.ACTION_DOWN || webView.canGoBack()) {
                    return false;
                }
                finish();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The back view steps through the WebView history and closes only at the first page. The
        // finish view closes immediately, whatever the history.
        switch (v.getId()) {
            case R.id.ac_webview_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ac_webview_finish:
                finish();
                break;
            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableBack();
        super.onCreate(savedInstanceState);

        // Opaque white window background shown behind the page while it loads.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        setContentView(R.layout.acy_nologin_webview);
        bindViews();

        setupWebView();

        // 加速HardwareAccelerated
        if (CommonUtils.getSdkVersion() >= 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        String dataString = intent.getStringExtra("content");
        url = intent.getStringExtra("url");

        //如果存在需要加载的html文本，优先加载并显示
        if (!TextUtils.isEmpty(dataString)) {

            titleView.setText(title);

            String baseUrl = AppConfig.getBaseUrl(context);
            webView.loadDataWithBaseURL(baseUrl, dataString, "text/html", "utf-8", null);

        } else if (!TextUtils.isEmpty(url)) {

            titleView.setText(title);

            normalizeUrl();
            webView.loadUrl(url);

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The WebView is stopped and removed from rootLayout before destroy, as the platform
        // expects for a WebView that is still attached.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            rootLayout.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * Unlike onCreate, this ignores "content". An empty title keeps the current title, and an
     * empty url keeps the current page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            normalizeUrl();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            //WebView的暂停方法，不是Activity的生命周期方法
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            //WebView的onResume方法，这个也不是Activity对应的生命周期
            webView.onResume();
        }
    }

    /**
     * 处理界面进度条和标题
     */
    class ProgressWebChromeClient extends WebChromeClient {
        /**
         * Defers to the default, which creates no window, so window.open requests open nothing new
         * even though scripts are allowed to request them.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100. The bar hides at 100 and is shown again by onPageStarted on
            // the next load.
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty page titles are skipped so the title passed in the Intent stays visible.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 处理页面开始加载、加载完成和https证书错误
     */
    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The close button appears only when there is history; otherwise the back button
            // already closes the screen.
            progressBar.setVisibility(View.GONE);
            //能返回上一页时显示关闭按钮，否则隐藏关闭按钮
            if (webView.canGoBack()) {
                finishButton.setVisibility(View.VISIBLE);
            } else {
                finishButton.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abandon the page whose certificate failed, instead of
            // loading it.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    }

}
