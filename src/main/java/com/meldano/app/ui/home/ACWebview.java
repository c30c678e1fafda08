/*
 * Shows a web page, or an HTML string passed in, inside a WebView with a title bar, a progress bar
 * and a close button. onCreate wires the views and configures the WebView through setupWebView,
 * then loads the "content" extra, else the "url" extra through loadUrl, and finishes if neither is
 * given. Any non-http link a page follows is handed to DeepLinkRouter. Two JavaScript objects let
 * a file page, or a page on the base address's host, ask for the location or an image; the answer
 * is returned by running onLocation or onImageSelected in the page through callJs. onNewIntent can
 * reuse the same screen with a new title and url, and onDestroy detaches and destroys the WebView.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.app.AppConfig;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.BaiduLbsUtil;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.MediaFileUtils;
import com.meldano.app.utils.PictureSelectorUtil;
import com.evvelio.alibx.Logger2;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 内置浏览器: extras "url" (或 "content" html 文本), "title", "from".
 * meldano:// 及其它非 http 链接交给 DeepLinkRouter; 本站及本地页面可通过 js 对象 "meldano" 取定位、选图片.
 */
public class ACWebview extends BaseActivity {
    /**
     * Set to null in onDestroy, which is why the lifecycle methods, isTrustedPage and callJs check
     * it before use.
     */
    private WebView webView;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView finishButton;

    /**
     * Holds the last link handed to webView.loadUrl, after loadUrl has added any missing scheme.
     */
    private String url;
    /**
     * The caller's title; while it is empty, onReceivedTitle puts the page's own title in the
     * title bar.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_webview);

        titleView = findViewById(R.id.ac_webview_title);
        finishButton = findViewById(R.id.ac_webview_finish);
        finishButton.setOnClickListener(this);
        findViewById(R.id.ac_webview_back).setOnClickListener(this);
        rootLayout = findViewById(R.id.ac_webview_root);
        webView = findViewById(R.id.webview_player);
        progressBar = findViewById(R.id.webview_progress);
        // setupWebView runs before anything is loaded, so the user agent, the JavaScript objects
        // and both clients are in place for the first page.
        setupWebView();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        String content = intent.getStringExtra("content");
        titleView.setText(title);
        if (!TextUtils.isEmpty(content)) {
            // Inline HTML takes priority over a url, and relative links in it resolve against the
            // app's base address.
            webView.loadDataWithBaseURL(AppConfig.getBaseUrl(context), content, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else {
            // With neither extra there is nothing to show, so the screen closes at once.
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an https page load some plain http resources, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 在默认的UA后追加渠道和版本, 网页据此识别App
        settings.setUserAgentString(settings.getUserAgentString() + " meldano/"
                + AppConfig2.getInstance().getChannel(context) + "/" + CommonUtils.getVersionName(context));

        // Any page can call these objects, but each of their methods checks isTrustedPage on the
        // UI thread before doing anything.
        webView.addJavascriptInterface(new PageClient(), "meldano");
        webView.addJavascriptInterface(new UploadJsInterface(), "meldanoUpload");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; onPageStarted makes it visible again for the next
                // page.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // 调用方给了标题时保留它
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    // Returning false lets the WebView load http and https links itself.
                    return false;
                }
                // meldano://, weixin://, 淘宝等: 由 DeepLinkRouter 打开对应界面或外部App
                DeepLinkRouter.openUrl(ACWebview.this, link, null, false, false);
                // Returning true stops the WebView from also trying to load a scheme it cannot
                // handle.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, link, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                progressBar.setVisibility(View.GONE);
                // 能返回上一页时显示关闭按钮
                finishButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                super.onPageFinished(view, link);
            }
        });
    }

    private void loadUrl(String link) {
        // A start url that uses the app's own scheme is routed elsewhere and this screen closes,
        // so it never stays open with a blank page.
        if (link.startsWith("meldano://")) {
            // 以 meldano:// 打开的网页地址由 DeepLinkRouter 处理
            DeepLinkRouter.openUrl(this, link, title, false, false);
            finish();
            return;
        }
        if (!link.startsWith("http://") && !link.startsWith("https://") && !link.startsWith("file://")) {
            link = "http://" + link;
        }
        url = link;
        webView.loadUrl(link);
    }

    /** 当前页面是否为本站 (与 AppConfig 基础地址同主机) 或本地文件页面 */
    private boolean isTrustedPage() {
        // The check reads the WebView's URL at the moment it runs on the UI thread, which can
        // differ from the page that made the call if navigation happened in between.
        String current = webView == null ? null : webView.getUrl();
        if (current == null) return false;
        Uri uri = Uri.parse(current);
        if ("file".equalsIgnoreCase(uri.getScheme())) return true;
        String host = uri.getHost();
        // Hosts are compared without regard to case, and scheme and port are not compared, so both
        // http and https on the base host pass.
        return host != null && host.equalsIgnoreCase(Uri.parse(AppConfig.getBaseUrl(context)).getHost());
    }

    /** 在页面中执行 js 函数 name(arg) */
    private void callJs(String name, String arg) {
        if (webView != null) {
            // arg is inserted as raw script text, so it must already be a number, null or a quoted
            // literal; for example, callJs("onLocation", "1.5,2.5") runs onLocation(1.5,2.5). The
            // script's result is ignored.
            webView.evaluateJavascript(name + "(" + arg + ")", null);
        }
    }

    @Override
    public boolean interceptBack() {
        // Returns true when the back press was used up by going back in the page history, so the
        // caller does not also close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ac_webview_back) {
            // The back button steps through the page history first and closes the screen only when
            // there is no history left.
            if (!interceptBack()) finish();
        } else if (id == R.id.ac_webview_finish) {
            finish();
        }
        super.onClick(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent() calls see the new extras.
        setIntent(intent);
        String newTitle = intent.getStringExtra("title");
        // An empty new title keeps the current one, and an empty new url keeps the current page.
        if (!TextUtils.isEmpty(newTitle)) {
            title = newTitle;
            titleView.setText(newTitle);
        }
        String newUrl = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(newUrl)) {
            loadUrl(newUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity pause on to the WebView, so the page stops extra work while the
        // screen is hidden; onResume undoes this.
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // The view is removed from the layout before destroy so the view tree no longer holds
            // it, and it is then set to null so later callbacks that check webView do nothing.
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * js 对象 "meldano": getLocation() 取定位, 结果回调页面的 onLocation(lng, lat).
     */
    public class PageClient {
        @JavascriptInterface
        public void getLocation() {
            // JavaScript interface methods run on a WebView background thread, so the work moves
            // to the UI thread, where the WebView can be read.
            runOnUiThread(() -> {
                if (!isTrustedPage()) return;
                // This object is handed to CoordinateCallback, and onLocation is its method that
                // passes coordinates into the page.
                BaiduLbsUtil.requestLocation(ACWebview.this, new CoordinateCallback(this));
            });
        }

        public void onLocation(Double lng, Double lat) {
            // Example: lng 116.4 and lat 39.9 run onLocation(116.4,39.9) in the page, and a
            // missing value is written as null.
            callJs("onLocation", (lng == null ? "null" : lng.toString()) + "," + (lat == null ? "null" : lat.toString()));
        }
    }

    /**
     * js 对象 "meldanoUpload": selectImage() 打开相册, 选中的图片以 base64 data url 回调页面的
     * onImageSelected(dataUrl).
     */
    public class UploadJsInterface {
        @JavascriptInterface
        public void selectImage() {
            runOnUiThread(() -> {
                // The same host check as getLocation applies before the gallery opens.
                if (!isTrustedPage()) return;
                PictureSelectorUtil.openImageGallery(ACWebview.this, false,
                        new ArrayList<LocalMedia>(), new MediaPickCallback(this));
            });
        }

        public void onMediaSelected(LocalMedia media) {
            // The real path is used when present, otherwise the picker's path.
            String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
            try {
                // A media item with no mime type is treated as image/jpeg.
                String mime = TextUtils.isEmpty(media.getMimeType()) ? "image/jpeg" : media.getMimeType();
                String data = "data:" + mime + ";base64," + MediaFileUtils.encodeBase64FromPath(path);
                // JSONObject.quote turns the data url into a quoted, escaped string literal, so
                // callJs can insert it as script text.
                callJs("onImageSelected", JSONObject.quote(data));
            } catch (Exception e) {
                Logger2.log(e);
                // If encoding fails, the page still gets a call with null, so it is not left
                // waiting for an answer.
                callJs("onImageSelected", "null");
            }
        }
    }
}
