/*
 * Full-screen image gallery activity. It reads a list of Image objects and a starting index from
 * the launching Intent, shows them in a GalleryViewPager backed by UrlPagerAdapter, and keeps an
 * "n/total" title in step with the selected page. The adapter receives the activity's Handler, and
 * a message with what == 0 on that Handler closes the screen with the zoom-out exit animation, the
 * same exit used by the back key and the back button. The download button saves the current page's
 * url to disk, but only once storage permission is granted. Otherwise it shows a rationale dialog
 * that leads to app settings, or a system request whose result comes back through
 * permissionCallback. readIntentExtras must run before initView, because the title and the adapter
 * both read images and position.
 */
package com.meldano.app.control.imagespre;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.MediaFileUtils;
import com.evvelio.alibx.Logger2;

import java.io.File;
import java.util.List;

public class ACImagePreNew extends BaseActivity {
    private GalleryViewPager viewPager;
    private TextView titleView;

    private UrlPagerAdapter adapter;
    private View rootView;

    private List<Image> images;
    /**
     * Index of the page being shown. It starts from the "position" extra and is overwritten in
     * onPageSelected, so saveImage and updateTitle act on the visible page.
     */
    private int position;
    /**
     * Last callback passed to requestPermission. onRequestPermissionsResult hands request-code
     * 1001 results to it, and each new request replaces it.
     */
    private PermissionCallback permissionCallback;
    private int toggleState = TOGGLE_COMPLETE;
    private final static int TOGGLE_COMPLETE = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int msgId = msg.what;
            if (msgId == 0) {
                if (toggleState != ACImagePreNew.TOGGLE_COMPLETE && toggleState == 6) {
                    onHideComplete();
                }
                finish();
                overridePendingTransition(0, R.anim.zoom_out);
                Logger2.log("ACImagePreNew", "TOGGLE_PANEL_MSG");
            }
            super.dispatchMessage(msg);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Logger2.log("ACImagePreNew", "onPageSelected");
            ACImagePreNew.this.position = position;
            updateTitle();
            if (rootView.isShown()) {
                adapter.setDescriptionVisible(position, true);
            } else {
                adapter.setDescriptionVisible(position, false);
            }
        }

    };

    private void onHideComplete() {
    }

    private void readIntentExtras() {
        // The start index defaults to 0 when the "position" extra is absent.
        position = getIntent().getIntExtra("position", 0);
        images = (List<Image>) getIntent().getSerializableExtra("data");
    }

    private void saveImage() {
        // checkStoragePermission returns false both when it shows the rationale dialog and when it
        // requests the permission. The tap that raises a prompt therefore saves nothing, and the
        // user taps again after granting.
        if (!checkStoragePermission()) {
            return;
        }

        final String url = images.get(position).url;

        // The file name is derived from the url with MediaFileUtils.getFileName. onSuccess derives
        // the same name again to show it and to build the path for the media scanner.
        HttpUtils.download(url, AppConfig.getDownloadDir(context), MediaFileUtils.getFileName(url), false, new HttpUtils.DownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("保存失败：" + error);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(MediaFileUtils.getFileName(url) + " 已保存至 " + AppConfig.getSaveDir());
                // 刷新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(AppConfig.getSaveDir(), MediaFileUtils.getFileName(url))));
                sendBroadcast(intent);
            }
        });
    }

    private void updateTitle() {
        // The title is one-based: position 0 in a list of 5 images shows "1/5".
        this.titleView.setText((position + 1) + "/" + images.size());
    }

    private void initView() {
        this.rootView = findViewById(R.id.ac_image_pre_root);
        this.rootView.setVisibility(View.VISIBLE);

        findViewById(R.id.ac_image_pre_back).setOnClickListener(this);
        View downView = findViewById(R.id.ac_image_pre_down);
        downView.setOnClickListener(this);
        // When the "from" extra equals "local", the download button is hidden, so this screen
        // offers no save for that source.
        if ("local".equals(getIntent().getStringExtra("from"))) {
            downView.setVisibility(View.GONE);
        }

        this.titleView = (TextView) findViewById(R.id.ac_image_pre_title);
        // This can run before the pager exists, because it needs only images and position from
        // readIntentExtras.
        updateTitle();

        //图片viewpager
        this.viewPager = (GalleryViewPager) findViewById(R.id.ac_image_pre_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        this.adapter = new UrlPagerAdapter(ACImagePreNew.this, images);
        // The Handler is set before setAdapter, so every page the pager instantiates already
        // receives it in instantiateItem.
        adapter.setHandler(handler);
        // A limit of 1 keeps the current page and at most one neighbour on each side alive.
        // UrlPagerAdapter's pageViews map therefore holds at most three views.
        viewPager.setOffscreenPageLimit(1);
        //设置Page间间距
        viewPager.setPageMargin(CommonUtils.dpToPx(15.0F));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

    }

    public boolean hasPermission(String permission) {
        // Asks the PackageManager about this package and returns true only for PERMISSION_GRANTED.
        return getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts a
     * prompt and returns false at once, without waiting for the user's answer.
     */
    public boolean checkStoragePermission() {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (!hasPermission(permission)) {
            // The rationale is true after an earlier denial. In that case a dialog explains the
            // need, and its OK button opens the app's settings page instead of asking again.
            if (shouldShowPermissionRationale(permission)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("保存图片需要存储权限，请开启!");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // Window attributes are changed after show(). Assigning lp.flags replaces all
                // window flags with FLAG_DIM_BEHIND, and dimAmount 0.6 darkens what is behind the
                // dialog to 60%.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.6f;
                window.setAttributes(lp);
            } else {
                // Otherwise the system permission dialog is shown through requestPermission under
                // request code 1001.
                requestPermission(new String[]{permission}, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(String[] permissions, int[] grantResults) {
                        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        }
                    }
                });
            }
            return false;
        }
        return true;
    }

    public void openAppSettings() {
        // Opens this app's system details page, addressed by a "package:<name>" Uri, where storage
        // permission can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void requestPermission(String[] permissions, PermissionCallback permissionCallback) {
        // A null callback returns without requesting anything, so callers must supply one to get
        // the system prompt.
        if (permissionCallback == null) {
            return;
        }
        this.permissionCallback = permissionCallback;
        ActivityCompat.requestPermissions(this, permissions, 1001);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is handled here; held-key repeats and the up
        // event fall through to super. Returning true consumes it, so default back handling does
        // not also run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.zoom_out);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pre_new);
        // Both system bars are black with light icons, and fitsSystemWindows keeps the content out
        // from under them.
        getImmersionBar()
                .reset()
                .statusBarDarkFont(false)
                .navigationBarColorInt(Color.BLACK)
                .navigationBarDarkIcon(false)
                .statusBarColorInt(Color.BLACK)
                .fitsSystemWindows(true)
                .init();
        // Order matters: initView reads images and position through updateTitle and the adapter.
        readIntentExtras();
        initView();
    }

    @Override
    public void onClick(View view) {
        Logger2.log("ACImagePreNew", "onclick v");
        final int viewId = view.getId();
        // Both ac_title_btn_right and ac_image_pre_down trigger a save. super.onClick still runs
        // after the switch for every click.
        switch (viewId) {

            case R.id.ac_title_btn_right:
            case R.id.ac_image_pre_down:
                saveImage();
                break;
            case R.id.ac_image_pre_back:
                finish();
                overridePendingTransition(0, R.anim.zoom_out);
                break;
        }
        super.onClick(view);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 1001 are forwarded, and they are dropped when no callback
        // has been stored.
        if (requestCode == 1001 && permissionCallback != null) {
            permissionCallback.onPermissionResult(permissions, grantResults);
        }
    }

    /**
     * Receives the raw permission and grant arrays exactly as the system delivers them.
     */
    public interface PermissionCallback {
        void onPermissionResult(String[] permissions, int[] grantResults);
    }
}
