/*
 * Shows a pull-to-refresh page that posts a "reference_index" request, parses the response's
 * "data" object into a ReferenceData with Gson, and renders it as member info in a VIP view plus
 * one ReferenceItemView per item. The root view is inflated once, and initView wires the pull
 * handler and starts the first load behind a progress dialog. The network callbacks post
 * MSG_SUCCESS or MSG_FAILED to a Handler, which rebuilds the list on success and calls netFinished
 * in either case. The isRefreshing flag stops a second pull from sending another request while one
 * is pending.
 */
package com.meldano.app.ui.reference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.ReferenceData;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.PtrListManager;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listviewitem.ReferenceItemView;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.BaseFragment;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;
import com.meldano.app.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FGReference extends BaseFragment {
    private View mRootView;
    private TitleViewNormal mTitleView;
    /**
     * Latest parsed response; null until the first successful load, and read by both updateView
     * and the share click.
     */
    private ReferenceData mReferenceData;
    /**
     * Container that updateView clears and refills on every successful load.
     */
    public LinearLayout mLinearLayout;
    private PtrClassicFrameLayout mPtrFrame;
    private ProgressDialog mCustomHalfProgressDialog;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private SuperVipView mVip;
    /**
     * Set in onRefreshBegin and cleared only in netFinished, so it spans exactly one pending pull
     * request.
     */
    private boolean isRefreshing;

    /**
     * Success renders first and then finishes; failure only finishes. netFinished also runs at the
     * start of onload, so on a normal response it runs twice.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SUCCESS:
                    updateView();
                    netFinished();
                    break;
                case MSG_FAILED:
                    netFinished();
                    break;
            }
        }
    };

    /**
     * A "showTitle" of false in the bundle hides this page's own title bar, which FGReferenceMain
     * relies on.
     */
    public static Fragment getInstance(Bundle bundle) {
        FGReference fgReference = new FGReference();
        fgReference.setArguments(bundle);
        return fgReference;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d("onAttach");
    }

    @Override
    public void render(boolean mustFlag) {
        LogUtil.d("render");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        Utils.pageviewStart("FGReferenceMain");
        // The VIP view is only ever hidden here, when the host ACMain's intent has "hideShow"
        // true; nothing here makes it visible again.
        if(mContext instanceof ACMain){
            if(mVip != null){
                if(((ACMain) mContext).mIntent.getBooleanExtra("hideShow", false)){
                    mVip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.pageviewEnd("FGReferenceMain");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated tree is kept across view recreations, so initView and the first load run
        // only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fg_bbs, null);
            initView();
        }

        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        // A view can have only one parent, so the kept root is detached from its old container
        // before being returned again.
        if (null != viewGroup) {
            LogUtil.d("onCreateView 03");
            viewGroup.removeView(mRootView);
        }

        return mRootView;
    }

    private void initView(){
        // Created before anything else because initData(true) at the end of initView shows it.
        mCustomHalfProgressDialog = new ProgressDialog(mContext);

        mTitleView = (TitleViewNormal) mRootView.findViewById(R.id.fg_bbs_title);

        // Only an explicit false hides the title; missing arguments or a missing key keep it
        // visible.
        if (getArguments() != null && !getArguments().getBoolean("showTitle", true)) {
            mTitleView.setVisibility(View.GONE);
        }

        mTitleView.getmBack().setVisibility(View.GONE);

        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.fg_bbs_root);

        final ScrollView mScrollView = (ScrollView) mRootView.findViewById(R.id.fragment_info_scrollview);
        mVip = (SuperVipView) mRootView.findViewById(R.id.supervipview);
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.fragment_info_ptr_frame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the scroll view can no longer scroll up, i.e. it is
                // at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull during a pending request closes the header at once and sends nothing new.
                if (!isRefreshing) {
                    isRefreshing = true;
                    initData(false);
                } else {
                    mPtrFrame.refreshComplete();
                }
            }
        });

        PtrListManager.getInstance().setHeaderViewBg(mContext.getResources().getColor(R.color.white));
        PtrListManager.getInstance().setPtrFrame(mContext, mPtrFrame);

        mTitleView.getmRight().setVisibility(View.VISIBLE);
        // onClick matches ac_title_btn_right, so this button reaches the share branch through that
        // id.
        mTitleView.getmRight().setOnClickListener(this);
        mTitleView.getmRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_share_blue, 0);

        initData(true);
    }

    /**
     * isFirst shows the dialog only for the initial load; pulls rely on the header instead.
     * Outcomes: code 200 with a "data" object posts success; code 200 without it posts failure;
     * any other code toasts "msg" and posts failure; a null response posts nothing and relies on
     * the netFinished call in onload.
     */
    private void initData(boolean isFirst) {
        if(isFirst) {
            mCustomHalfProgressDialog.show();
        }
        String method = "reference_index";
        try {
            JSONObject body = new JSONObject();
            body.put("version", Utils.getVersionName(mContext));
            HttpPool.getInstance(mContext).submitPost(
                    Config.HOST,
                    HttpPool.makePostParams(method, body),
                    new HttpCallback() {
                        @Override
                        public void onload(JSONObject response) {
                            // Runs before the response is inspected, so the refresh state is
                            // cleared even when the response is null.
                            netFinished();
                            if (response != null) {
                                if (response.optInt("code") == 200) {
                                    JSONObject jsonObject = response.optJSONObject("data");
                                    if (null != jsonObject) {
                                        // Stored in the field before the message is sent, so the
                                        // handler reads the new data.
                                        mReferenceData = new Gson().fromJson(jsonObject.toString(), ReferenceData.class);
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                    }
                                } else {
                                    LogUtil.showToast(mContext, response.optString("msg"));
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                }
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            LogUtil.showToast(mContext, err);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to build the request body still posts MSG_FAILED, so the dialog and the
            // header are closed.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ac_title_btn_right:
                // Sharing does nothing until a load has succeeded with a non-null share block.
                if(mReferenceData != null && mReferenceData.share != null){
                    UIUtil.Share(mContext, mReferenceData.share.title,mReferenceData.share.describe, mReferenceData.share.url, mReferenceData.share.image);
                }
                break;
        }
    }

    private void netFinished(){
        // Resetting the flag lets the next pull start a request. The null and isShowing checks
        // make repeat calls tolerant.
        isRefreshing = false;
        if(mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mCustomHalfProgressDialog != null && mCustomHalfProgressDialog.isShowing()) {
            mCustomHalfProgressDialog.dismiss();
        }
    }

    //填充数据
    private void updateView() {
        // A failed load leaves the previous content in place, because this runs only on success.
        // On success, removeAllViews comes first so repeated refreshes don't stack items. For
        // example, three items give exactly three child views. A null or empty list leaves the
        // container empty, and a null member leaves the VIP view unchanged.
        if(mReferenceData != null){
            if(mReferenceData.member != null){
                mVip.setVipData(mReferenceData.member);
            }
            if(mLinearLayout != null){
                mLinearLayout.removeAllViews();
            }
            if(mReferenceData.items != null && mReferenceData.items.size() > 0){
                for(int i = 0; i < mReferenceData.items.size(); i++){
                    ReferenceItemView referenceItemView = new ReferenceItemView(mContext);
                    referenceItemView.setDataAndUpdateView(mReferenceData.items.get(i));
                    mLinearLayout.addView(referenceItemView);
                }
            }
        }
    }

}
