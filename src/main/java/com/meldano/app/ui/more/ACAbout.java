/*
 * Builds the About screen: initViews wires six menu rows, a version label and a debug label, and
 * onClick routes row taps to web pages, a mail intent or clipboard copies. A tap sequence on the
 * icon opens a dialog showing the static xgToken, guarded by eggShowing so only one such dialog is
 * open at a time. Long-pressing the version label shows a popup with the current host whose
 * confirm button runs AboutAction.instance. The debug label is visible only when AppConfig.debug
 * is set.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.CommPop;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.Logger2;

/**
 * 关于
 *
 */
public class ACAbout extends BaseActivity {

    /**
     * Static, so any code can set it; showEasterEgg reads it only at the moment the dialog opens.
     */
    public static String xgToken;
    private TextView descText;
    private ImageView iconView;
    private TextView debugText;

    /**
     * tapCount and lastTapTime carry the icon tap sequence between clicks; both return to zero
     * after a long pause or a completed sequence.
     */
    private int tapCount;
    private long lastTapTime;
    /**
     * True while the hidden dialog is open; set in showEasterEgg and cleared by that dialog's
     * dismiss listener.
     */
    private boolean eggShowing;

    // Three taps on the icon within two seconds of each other open the hidden dialog
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eggShowing) {
                return;
            }
            long now = System.currentTimeMillis();
            long duration = now - lastTapTime;
            // A gap of 2000 ms or more ends the sequence, and the tap that finds the gap is not
            // counted: taps at 0, 1500 and 4000 ms leave tapCount at 0, so three fresh taps are
            // needed. A lastTapTime of 0 marks a first tap, which always goes to the else branch.
            if (duration >= 2000L && lastTapTime != 0L) {
                tapCount = 0;
                lastTapTime = 0L;
            } else {
                lastTapTime = now;
                // The third counted tap finds tapCount already at 2, resets both values and opens
                // the dialog.
                if (tapCount >= 2) {
                    tapCount = 0;
                    lastTapTime = 0L;
                    showEasterEgg();
                } else {
                    tapCount++;
                }
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_about_item1: // 用户协议
                DeepLinkRouter.openWebViewWithUrl(context, "http://www.site.example/about/agreement.html", "用户协议");
                break;
            case R.id.ac_about_item2: // 隐私政策
                DeepLinkRouter.openWebViewWithUrl(context, "http://www.site.example/about/privacy.html", "隐私政策");
                break;
            case R.id.ac_about_item3: // 特别鸣谢
                DeepLinkRouter.openWebViewWithUrl(context, "http://www.site.example/about/3q.html", "特别鸣谢");
                break;
            case R.id.ac_about_item4: // 合作
                // With no app able to take the mailto intent, startActivity throws
                // ActivityNotFoundException, which is logged instead of ending the activity.
                try {
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:contact@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "合作");
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    Logger2.log(e);
                }
                break;
            case R.id.ac_about_item5: // 微博
                DeepLinkRouter.openWebViewWithUrl(context, "http://m.weibo.cn/u/1000000000", "微博");
                break;
            case R.id.ac_about_item6:
                CommonUtils.copyToClipboard(context, "123456789");
                break;
            case R.id.ac_about_item7: // 微信公众号
                CommonUtils.copyToClipboard(context, "示例账号");
                break;

            case R.id.ac_about_debug:
                CommonUtils.copyToClipboard(context, debugText.getText().toString());
                break;
            default:
                break;
        }
        // Runs for every id, including ones the switch does not match, after the local handling.
        super.onClick(v);
    }

    /**
     * Uses the row layout's shared ids: hides the row icon, sets the title and, for a last item,
     * hides the divider; every call in initViews passes false, so each divider stays visible.
     */
    private void setupMenuItem(int viewRes, CharSequence title, boolean isLastitem) {
        View menuItem = findViewById(viewRes);
        menuItem.setOnClickListener(this);
        ((ImageView) menuItem.findViewById(R.id.fragment_comment_item_icon)).setVisibility(View.GONE);

        ((TextView) menuItem.findViewById(R.id.fragment_comment_item_title)).setText(title);
        if (isLastitem)
            menuItem.findViewById(R.id.fragment_comment_item_line).setVisibility(View.GONE);
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.ac_about_icon);
        iconView.setOnClickListener(iconClickListener);

        descText = (TextView) findViewById(R.id.ac_about_desc);
        descText.setText("v " + CommonUtils.getVersionName(context));
        // Returning false leaves the long press unconsumed by this listener.
        descText.setOnLongClickListener(v -> {
            new CommPop(v.getContext(), "调试模式!!!" + UtilsK.instance.getHost(), 3).setConfirmButton("修改", AboutAction.instance).showPopupWindow();
            return false;
        });

        setupMenuItem(R.id.ac_about_item1, "用户协议", false);
        setupMenuItem(R.id.ac_about_item2, "隐私政策", false);
        setupMenuItem(R.id.ac_about_item3, "特别鸣谢", false);
        setupMenuItem(R.id.ac_about_item4, "合作 contact@mail.example", false);
        setupMenuItem(R.id.ac_about_item5, "微博 @示例账号", false);
        setupMenuItem(R.id.ac_about_item7, "微信公众号 示例账号", false);

        debugText = (TextView) findViewById(R.id.ac_about_debug);
        debugText.setOnClickListener(this);
        // The label shows the config value stored under "key_debug_test", read with an empty
        // default, and tapping it copies that text through the ac_about_debug case.
        if (AppConfig.debug) {
            debugText.setVisibility(View.VISIBLE);
            debugText.setText("Test:" + dbUtil.getConfigOrDefault("key_debug_test", ""));
        } else {
            debugText.setVisibility(View.GONE);
        }
    }

    private int initCount = 0;

    // "修改" in the host popup: the host setting goes back to the default.
    static void onAboutAction() {
        UtilsK.instance.setHost("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);

        initViews();
    }

    private void showEasterEgg() {
        // Set first, so icon taps arriving while the dialog is built or open are ignored.
        eggShowing = true;
        Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ac_about_egg_dialog, null);
        TextView xgTokenTitle = (TextView) dialogView.findViewById(R.id.about_egg_xgtoken_title);
        // Copied to a local, so the copy button uses the token as it was when the dialog opened
        // even if xgToken changes later.
        String token = xgToken;
        // With no token the title keeps the text from the layout.
        if (!TextUtils.isEmpty(token)) {
            xgTokenTitle.setText("信鸽token:" + token);
        }
        TextView copyXgToken = dialogView.findViewById(R.id.about_egg_xgtoken_copy);
        copyXgToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(token)) {
                    CommonUtils.copyToClipboard(context, token);
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        // Clearing eggShowing here lets the icon sequence open the dialog again once it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                eggShowing = false;
            }
        });
        // Window attributes are changed after show(): the flags are replaced by dim-behind alone
        // at 0.6 dim, the width fills the screen, and the decor gets 12 dp side and 22 dp top and
        // bottom padding.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.6f;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
        window.getDecorView().setPadding(CommonUtils.dpToPx(12f), CommonUtils.dpToPx(22f), CommonUtils.dpToPx(12f), CommonUtils.dpToPx(22f));
    }
}
