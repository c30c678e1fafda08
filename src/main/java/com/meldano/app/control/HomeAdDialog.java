/*
 * Shows a dimmed, full-width dialog holding one ad image, and reports the ad's impression and
 * click to the server. setAdData must be called before the view is created: onCreateView sizes and
 * loads the image from adData, and onViewCreated dismisses at once when no data was set. Otherwise
 * onViewCreated records an impression and wires a click on the root view. The click dismisses the
 * dialog, posts a stat, opens the ad's url and records a click when is_click is "1". Both record
 * calls share the requesting flag, so only one ad_record request is in flight at a time.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.UtilsK;

public class HomeAdDialog extends AppCompatDialogFragment {
    private View rootView;
    private ImageView adImage;

    private Image adData;
    private RequestOptions requestOptions;
    private boolean requesting;

    /**
     * Dismisses with state loss allowed, so a click that arrives after the host has saved its
     * state still closes the dialog.
     */
    private void onAdClick(View v) {
        dismissAllowingStateLoss();
        AppUpdateRequests.postAppStat(adData.id, adData.type, null);
        if (!TextUtils.isEmpty(adData.url)) {
            DeepLinkRouter.openWebViewWithUrl(getActivity(), adData.url, adData.name);
            if (UtilsK.instance.isUpdateTestUrl(adData.url)) {
                AnalyticsUtil.onEvent("seekorg_popup_click");
            }
        }
        // Records a click (type "10") only for ads whose is_click is "1".
        if (TextUtils.equals(adData.is_click, "1")) {
            recordAdEvent(false, adData.id);
        }
        if (adData != null && TextUtils.equals(adData.id, "1")) {
            AnalyticsUtil.onEvent("test_popup_start");
        }
    }

    private void onDialogShown(DialogInterface dialog) {
        if (adData != null && TextUtils.equals(adData.id, "1")) {
            AnalyticsUtil.onEvent("test_popup");
        }
    }

    /**
     * Loads url into img unless the Activity is finishing. The options are built once and then
     * reused, so the first call's width and height stay in effect. Disk caching is off, and
     * thumbnail(0.2F) first shows the image at a fifth of its size.
     */
    private void loadAdImage(Context context, String url, ImageView img, int width, int height) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(width, height);
        }
        Glide.with(context).load(url).apply(requestOptions).thumbnail(0.2F).into(img);

    }

    /**
     * Posts ad_record with type "1" when op is true (impression) and "10" when op is false
     * (click). A call made while a request is pending is dropped, not queued. The flag is cleared
     * on both success and error. Click responses show their message as a toast, and errors always
     * do.
     */
    private void recordAdEvent(final boolean op, String id) {
        if (!requesting) {
            requesting = true;
            HttpUtils.postRequest(AppConfig.API_URL,
                    "ad_record", HttpUtils.createParams()
                            .add("id", id)
                            .add("type", op ? "1" : "10").build(), new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] response) {
                            requesting = false;
                            HttpUtils.ApiResponse httpResponse = HttpUtils
                                    .createResponse(response);
                            if (!op && !TextUtils.isEmpty(httpResponse.msg)) {
                                ToastUtils.show(httpResponse.msg);
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            requesting = false;
                            ToastUtils.show(errMsg);
                        }
                    });
        }
    }

    /**
     * Copies the listed fields into a new Image so the dialog keeps its own instance; fields not
     * listed keep their defaults.
     */
    public void setAdData(Image data) {
        adData = new Image();
        adData.url = data.url;
        adData.description = data.description;
        adData.height = data.height;
        adData.width = data.width;
        adData.icon = data.icon;
        adData.id = data.id;
        adData.image = data.image;
        adData.title = data.title;
        adData.name = data.name;
        adData.url_min = data.url_min;
        adData.is_click = data.is_click;
        adData.type = data.type;

        if (UtilsK.instance.isUpdateTestUrl(data.url)) {
            AnalyticsUtil.onEvent("seekorg_popup");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // No-title is requested here, before any content is attached, which requestFeature
            // requires.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Zero alpha makes the decor transparent, and zero padding lets the content span the
            // full window width.
            window.getDecorView().setBackgroundColor(0x00FFFFFF);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.6F;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.popupwindow_fg_home_ad_fullscreen, null);
        rootView = view.findViewById(R.id.popupwindow_fg_home_ad_fullscreen_root);
        adImage = view.findViewById(R.id.popupwindow_fg_home_ad_fullscreen_img);
        // The image is the screen width less 65dp, with a 340:500 width-to-height ratio. Example:
        // a 1080 px screen where 65dp gives 195 px yields 885 px wide, and 885 * 500 / 340 =
        // 1301.47 truncates to 1301 px tall.
        int width = AppConfig.getScreenWidth() - CommonUtils.dpToPx(65.0F);// 设置宽度
        int height = (int) (width * 500f / 340f);// 设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        adImage.setLayoutParams(params);
        if (adData != null) {
            loadAdImage(adImage.getContext(), adData.image, adImage, width, height);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without ad data there is nothing to show, so the dialog closes before any request is
        // sent or any listener is set.
        if (adData == null) {
            dismissAllowingStateLoss();
            return;
        }
        recordAdEvent(true, adData.id);
        rootView.setOnClickListener((v) -> onAdClick(v));
        // The shown event fires through the dialog's show listener, which is attached here after
        // the dialog is created.
        getDialog().setOnShowListener((dialog) -> this.onDialogShown(dialog));
    }

}
