/*
 * Builds a home screen that loads pages of recommended members from an "index_v4" POST and shows
 * them in a pull-to-refresh list. The same response fills several header views above that list: an
 * auto-scrolling image banner, a row of category icons, a list of articles and a one-time
 * full-screen popup ad. The network callback parses each response into shared lists, then posts a
 * message to mHandler, which ends the refresh or load-more state and rebuilds the headers. mIndex
 * carries the next page number between requests. The first page of a refresh is saved as a JSON
 * string and parsed again when a load fails while the list is empty. A broadcast receiver,
 * registered when the root view is first built and unregistered in onDestroy, marks the page
 * stale, forces a reload or updates the red-dot counts on the category row.
 */
package com.meldano.app.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.meldano.app.Config;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.ToutiaoData;
import com.meldano.app.control.EditTextDel;
import com.meldano.app.control.HomeToutiaoView;
import com.meldano.app.control.PopWinSelectDire;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ImagePagerAdapter;
import com.meldano.app.control.advertisement.ViewFlow;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.listviewitem.HorizontalScrollView;
import com.meldano.app.control.listviewitem.LinearLayoutView;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.BaseFragment;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mDBUtil, render(boolean) and the base onClick come from BaseFragment; the fragment is
 * passed as a click listener, so BaseFragment must implement View.OnClickListener.
 */
public class FGHome extends BaseFragment {
    private static final String TAG = "FGHome";
    /**
     * Codes posted to mHandler: MSG_SUCCESS after a page that has more pages behind it,
     * MSG_SUCCESS_TXT after the last page, and MSG_FAILED after a network error or a response code
     * other than 200.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS_TXT = 3;
    private View mRootView;
    private XListView mListView;
    /**
     * The adapter receives this same list instance, so parseData changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<TeacherInfo.Member> mData = new ArrayList<TeacherInfo.Member>();
    private AdapterForHome mAdapter;
    /**
     * Sent as page_size with every request.
     */
    private static final int INDEX_SIZE = 50;
    /**
     * One-based page to request next; parseData moves it to next_index, and it returns to 1 on a
     * refresh or after the last page.
     */
    private int mIndex = 1;
    /**
     * Set by the action_fgbbs_refresh broadcast; while true, each onResume reloads page 1.
     */
    private boolean isRefresh = false;
    /**
     * Set by the login broadcast so that updateAdForceView may build the banner; cleared once the
     * banner is built.
     */
    private boolean isForse = false;
    /**
     * Makes render(false) load data only the first time.
     */
    private boolean mIsRenderred = false;
    private MyBRNormal mMyBRNormal;

    private View mTitleView;
    private View mTitleViewClick;
    /**
     * Inflated once and added as a list header only after banner images arrive.
     */
    private View mBannerView;

    // advertisement category toutiao
    private List<ToutiaoData.Content> mToutiaoContect = new ArrayList<ToutiaoData.Content>();
    private LinearLayoutView mLinearLayoutView;
    private HorizontalScrollView mHorizontalScrollView;
    private HomeToutiaoView mHomeToutiaoView;
    /**
     * Banner images from "focus"; mData4Top holds category icons from "tops" and mData4Evaluations
     * holds images from "evaluations".
     */
    private List<Image> mData4Ad = new ArrayList<Image>();
    private List<Image> mData4Top = new ArrayList<Image>();
    private List<Image> mData4Evaluations = new ArrayList<Image>();
    // 轮播组件必须用到
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private int mCount; // 待回复评论数量
    private int mDynamic_my = 0; // 答疑状态
    /**
     * The popup ad's image URL is kept in its description field.
     */
    private Image mAdFullScreen;
    private PopWinSelectDire mPopWinSelectDire;
    /**
     * Non-null from the moment the full-screen ad is first shown, and cleared only in onDestroy,
     * so the ad appears at most once per fragment instance.
     */
    private PopupWindow mPopupWindowCenter;

    /**
     * Uses the looper of the thread that constructs the fragment; every message first calls
     * onLoadFinished so the list leaves its refresh and load-more states.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_SUCCESS:
                onLoadFinished();
                // An IllegalStateException thrown while rebuilding headers is swallowed, so a
                // header failure does not undo the finished load.
                try {
                    updateAdView();
                } catch (final IllegalStateException e) {
                }
                break;
            case MSG_SUCCESS_TXT:
                onLoadFinished();
                try {
                    updateAdView();
                } catch (final IllegalStateException e) {

                }
                // Last page reached: pulling up no longer requests more.
                mListView.setPullLoadEnable(false, true);

                break;
            case MSG_FAILED:
                onLoadFinished();
                // The cached first page is used only when nothing has loaded yet, so a failed
                // load-more never replaces rows already shown.
                if (mData != null && mData.size() <= 0) {
                    initCache();
                }
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView 01");
        // The root view is built only once and reused whenever the view is recreated, so setup and
        // the first refresh run a single time.
        if (null == mRootView) {
            LogUtil.d(TAG, "onCreateView 02");
            isRefresh = false;
            isForse = false;

            /** 监听答疑BroadCast begin **/
            mMyBRNormal = new MyBRNormal();
            // Registered here and unregistered in onDestroy, so broadcasts arrive even while the
            // view is detached.
            mMyBRNormal.register(mContext);
            /** 监听答疑BroadCast end **/
            mRootView = inflater.inflate(R.layout.fg_home, null);
            mTitleView = mRootView.findViewById(R.id.fg_home_title);
            mTitleView.setFocusable(true);
            mTitleView.setFocusableInTouchMode(true);
            ((EditTextDel) mTitleView.findViewById(R.id.ac_title_home_edit))
                    .setSearchHint("", "0");

            mTitleViewClick = mRootView.findViewById(R.id.fg_home_title_click);
            // Taps on the title strip reach this fragment's onClick, which opens the search
            // screen.
            mTitleViewClick.setOnClickListener(this);

            // Kept off the list until updateAdForceView has at least one banner image.
            mBannerView = LayoutInflater.from(mContext).inflate(
                    R.layout.advertisement_main, null);
            mListView = (XListView) mRootView.findViewById(R.id.fg_home_lv);
            mListView.setOnItemClickListener(onItemClickListener);
            mListView.setXListViewListener(new ListViewListener());
            mListView.setPullLoadEnable(true, true);
            // The adapter shares mData, so rows appear as parseData fills it.
            mAdapter = new AdapterForHome(mContext, mData);
            mListView.setAdapter(mAdapter);
            // Starts the list's refresh state; onLoadFinished stops it when the response or
            // failure arrives.
            mListView.startRefresh();
        }
        // The reused root view may still be attached to its old container, and a view that already
        // has a parent cannot be added to another, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            LogUtil.d(TAG, "onCreateView 03");
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counts read from AppConfig2 that decide whether updateCategoryView shows a red dot.
        mCount = AppConfig2.getInstance().myCount;
        mDynamic_my = AppConfig2.getInstance().dynamicMy;
        LogUtil.d("onActivityCreated：" + mCount + ":" + mDynamic_my);
    }

    /**
     * Row taps only log the header count.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            LogUtil.d("headerView count" + mListView.getHeaderViewsCount());
        }

    };

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        if (isRefresh) { // 答疑数据有改变时重新加载首页
            mIndex = 1;
            // Passing true clears the list before adding the new rows and saves page 1 to the
            // cache.
            initData(true);
        }

        if (null != mViewFlow) {
            // The banner timer runs only while the fragment is resumed and is stopped again in
            // onPause.
            mViewFlow.startAutoFlowTimer();
        }
        Utils.pageviewStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        if (null != mViewFlow) {
            mViewFlow.stopAutoFlowTimer();
        }

        Utils.pageviewEnd(TAG);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (null != mMyBRNormal) {
            mMyBRNormal.unregister(mContext);
        }

        // The popup is dismissed only if it is still showing, so a popup that is already closed is
        // never dismissed twice.
        if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
            mPopupWindowCenter.dismiss();
            mPopupWindowCenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void render(boolean isForce) {
        LogUtil.d(TAG, "render");
        // Passing false appends the response and continues from the current mIndex instead of
        // clearing the list.
        if (!mIsRenderred || isForce) {
            initData(false);
            mIsRenderred = true;
        }
    }

    /**
     * Parses the saved first page with isRefresh true, so mData is cleared before the cached rows
     * go in; a missing key yields "" and nothing happens.
     */
    private void initCache() {
        LogUtil.d(TAG, "load cache");
        String cache = mDBUtil.getConfigOrDefault("key_home_index", "");
        if (!TextUtils.isEmpty(cache)) {
            JSONObject data;
            try {
                data = new JSONObject(cache);
                parseData(data, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts page_index=mIndex and page_size=50 to Config.HOST; for example, with mIndex 3 the
     * params are {"page_index":3,"page_size":50}.
     */
    private void initData(final boolean isRefresh) {
        String method = "index_v4";
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("page_index", mIndex);
            params.put("page_size", INDEX_SIZE);
            HttpPool.getInstance(mContext).submitPost(
                    Config.HOST,
                    HttpPool.makePostParams(method, params),
                    new HttpCallback() {

                        @Override
                        public void onload(JSONObject data) {
                            if (null != data) {
                                // Only code 200 is parsed; any other code shows the server's msg
                                // and falls back through MSG_FAILED, and a null response posts no
                                // message at all.
                                if (data.optInt("code") == 200) {
                                    LogUtil.d(TAG, "save cache：" + mIndex + "==>"
                                            + isRefresh);
                                    // Only page 1 of a refresh is stored, so the cache always
                                    // holds a complete first page.
                                    if (mIndex == 1 && isRefresh) {
                                        mDBUtil.putConfig(
                                                "key_home_index",
                                                data.toString());
                                    }
                                    parseData(data, isRefresh);
                                } else {
                                    LogUtil.showToast(mContext,
                                            data.optString("msg"));
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                }

                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            LogUtil.showToast(mContext, error);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the member list and the header lists from data.data, then decides from data.data.page
     * whether more pages remain.
     */
    private void parseData(JSONObject data, Boolean isRefresh) {
        JSONArray array;
        JSONObject json, jsonObject;
        json = data.optJSONObject("data");
        if (null != json) {
            // 解析首页专家推荐
            if (isRefresh) {
                // A load-more keeps the rows already loaded and appends the new page after them.
                mData.clear();
            }
            array = json.optJSONArray("content");
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    TeacherInfo.Member teacherInfo = new TeacherInfo.Member();
                    teacherInfo.id = jsonObject.optString("id");
                    teacherInfo.name = jsonObject.optString("name");
                    teacherInfo.school = jsonObject.optString("subtitle");
                    teacherInfo.avatar = jsonObject.optString("image");
                    teacherInfo.address = jsonObject.optString("url");
                    teacherInfo.teacher_introduction = jsonObject.optString("introduction");
                    mData.add(teacherInfo);
                }
            }

            array = json.optJSONArray("focus");
            if (null != array && array.length() > 0) {
                // Each header list is replaced only when its array is non-empty, so a missing or
                // empty array keeps the previous banner, icons, articles or evaluations.
                mData4Ad.clear();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    mData4Ad.add(new Image(jsonObject));
                }
            }

            array = json.optJSONArray("tops");
            if (null != array && array.length() > 0) {
                mData4Top.clear();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    mData4Top.add(new Image(jsonObject));
                }
            }

            array = json.optJSONArray("documents");
            if (null != array && array.length() > 0) {
                mToutiaoContect.clear();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    ToutiaoData.Content mAdTitle = new ToutiaoData.Content();
                    mAdTitle.id = jsonObject.optString("id");
                    mAdTitle.title = jsonObject.optString("title");
                    mAdTitle.image = jsonObject.optString("image");
                    mAdTitle.author = jsonObject.optString("author");
                    mAdTitle.url = jsonObject.optString("url");
                    mAdTitle.browse_number = jsonObject.optString("browse_number");
                    mToutiaoContect.add(mAdTitle);
                }
            }

            array = json.optJSONArray("evaluations");
            if (null != array && array.length() > 0) {
                mData4Evaluations.clear();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.optJSONObject(i);
                    mData4Evaluations.add(new Image(jsonObject));
                }
            }

            JSONObject adFull = json.optJSONObject("ad_full_screen");
            if (adFull != null) {
                mAdFullScreen = new Image();
                mAdFullScreen.id = adFull.optString("id");
                mAdFullScreen.name = adFull.optString("name");
                // The image URL goes into description, which updateAdFullScreenView checks and
                // hands to the image loader.
                mAdFullScreen.description = adFull.optString("image");
                mAdFullScreen.url = adFull.optString("url");
            }
        }
        // A missing data or page object gives nextIndex 0, which counts as the last page.
        json = null == json ? null : json.optJSONObject("page");
        int nextIndex = null == json ? 0 : json.optInt("next_index");
        int lastIndex = null == json ? 0 : json.optInt("last_index");
        LogUtil.d(TAG, "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex
                + "  mIndex:" + mIndex);
        mListView.requestLayout();
        mAdapter.notifyDataSetChanged();
        // Example: with mIndex 1, next_index 2 and last_index 3, mIndex becomes 2 and MSG_SUCCESS
        // keeps load-more on; a later page with next_index 4 and last_index 3 resets mIndex to 1
        // and sends MSG_SUCCESS_TXT.
        if (0 == nextIndex || nextIndex > lastIndex || mIndex == nextIndex) {
            mIndex = 1;
            LogUtil.d(TAG, "count:" + mListView.getFooterViewsCount());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
        } else {
            mIndex = nextIndex;
            mListView.setPullLoadEnable(true, true);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fg_home_title_click:
            Intent intent = new Intent(mContext, ACHomeSearch.class);
            intent.putExtra("type", "0");
            mContext.startActivity(intent);
            break;

        default:
            break;
        }
        super.onClick(v);
    }

    // 刷新首页各头部条目
    private void updateAdView() {
        // The category and article headers are removed and appended again on each call, so running
        // them in this order keeps the headers as banner, categories, articles; the popup ad comes
        // last, after the list is built.
        updateAdForceView(); // first
        updateCategoryView(); // second
        updateToutiaoView(); // third
        updateAdFullScreenView(); // four
    }

    /**
     * 更新全屏广告的View
     */
    private void updateAdFullScreenView() {
        // Shows the ad only if it has an image and an id, ACMain reports the home tab, no ad popup
        // exists yet and no PopWinSelectDire popup is showing; mContext must be an ACMain for the
        // cast.
        LogUtil.d("showPopupWindowCenter");
        // 必须弹框页面是首页且没有弹框在页面显示则执行下面代码
        if (mAdFullScreen == null
                || TextUtils.isEmpty(mAdFullScreen.description)
                || TextUtils.isEmpty(mAdFullScreen.id) || !((ACMain) mContext).isHome()
                || null != mPopupWindowCenter) {
            LogUtil.d("showPopupWindowCenter return 001");
            return;
        }
        // 若有PopWindow在页面显示，则当前不显示
        if (null != mPopWinSelectDire && mPopWinSelectDire.isShowing()) {
            LogUtil.d("showPopupWindowCenter return 002");
            return;
        }
        //找出缓存，如果缓存中的id大于或等于目前获得到的id，就不展示了
        String dbId = mDBUtil.getConfigOrDefault("key_fg_home_ad_full_screen", "");
        if (!TextUtils.isEmpty(dbId)) {
            int oldId = Integer.parseInt(dbId);
            int newId = Integer.parseInt(mAdFullScreen.id);
            LogUtil.d(newId+"-->"+oldId);
            if ((oldId - newId) >= 0) {
                return;
            }
        }
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_fg_home_ad_fullscreen, null);
        View root = contentView
                .findViewById(R.id.popupwindow_fg_home_ad_fullscreen_root);
        // 图片宽高比为320*500
        ImageView img = (ImageView) contentView
                .findViewById(R.id.popupwindow_fg_home_ad_fullscreen_img);
        // 缩放宽度
        int width = Config.SCREEN_WIDTH() - Utils.dip2px(40.0F);
        // Keeps the 320:500 ratio; if the screen is 1080 px wide and 40 dp is 120 px, the width is
        // 960 and the height is 960 * 500 / 320 = 1500.
        int height = width * 500 / 320;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        img.setLayoutParams(params);
        // Cached in memory and on disk, and drawn with rounded corners of radius 20.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        ImageLoader.getInstance().displayImage(mAdFullScreen.description, img,
                options);
        // The popup fills the window and is focusable, so it takes input until it is dismissed.
        mPopupWindowCenter = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A tap anywhere outside the image closes the popup without opening the ad.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPopupWindowCenter
                        && mPopupWindowCenter.isShowing()) {
                    LogUtil.d("root click");
                    mPopupWindowCenter.dismiss();
                }
            }
        });
        // Tapping the image opens the ad's url with its name and then closes the popup; the
        // isShowing check ignores taps that arrive after dismissal.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPopupWindowCenter
                        && mPopupWindowCenter.isShowing()) {
                    LogUtil.d("img click");
                    OpenViewManager.openWebViewWithUrl(mContext,
                            mAdFullScreen.url, mAdFullScreen.name);
                    mPopupWindowCenter.dismiss();
                }
            }
        });
        mPopupWindowCenter.setTouchable(true);
        // Returning false lets every touch pass on to the popup's content views.
        mPopupWindowCenter.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable together with outside touches lets a touch outside the popup
        // dismiss it.
        mPopupWindowCenter.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindowCenter.setOutsideTouchable(true);
        mPopupWindowCenter.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        // Saved only after showing, so the same id or a lower one is skipped on later loads.
        mDBUtil.putConfig("key_fg_home_ad_full_screen", mAdFullScreen.id);
    }

    /**
     * 更新顶部推荐的View，这块是图片轮播
     */
    private void updateAdForceView() {
        LogUtil.d("updateAdView:" + mData4Ad.size() + "-->" + mListView.getHeaderViewsCount());
        // The banner is added only while the list has at most one header; once category or article
        // headers exist, it is not added later.
        if (mData4Ad.size() > 0 && (mListView.getHeaderViewsCount() <= 1 || isForse)
                && mListView.getHeaderViewsCount() <= 1) {
            // 改变高度 顶部的推荐位
            View mAdRootView = mBannerView
                    .findViewById(R.id.advertisement_root);
            mViewFlow = (ViewFlow) mBannerView
                    .findViewById(R.id.advertisement_viewflow);
            // The banner height is 140/375 of the screen width; for example, 1080 * 140 / 375 =
            // 403 px.
            int h = Config.SCREEN_WIDTH() * 140 / 375;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, h);
            mAdRootView.setLayoutParams(params);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, h);
            mViewFlow.setLayoutParams(params2);
            mListView.addHeaderView(mBannerView);
            mFlowIndicator = (CircleFlowIndicator) mBannerView
                    .findViewById(R.id.advertisement_viewflowindic);
            // A single image does not loop; two or more images loop endlessly.
            if (mData4Ad.size() == 1) {
                mViewFlow.setAdapter(new ImagePagerAdapter(mContext, mData4Ad)
                        .setInfiniteLoop(false));
            } else {
                mViewFlow.setAdapter(new ImagePagerAdapter(mContext, mData4Ad)
                .setInfiniteLoop(true));
            }
            mViewFlow.setmSideBuffer(mData4Ad.size());
            mViewFlow.setFlowIndicator(mFlowIndicator);
            // 3000 ms between automatic slides.
            mViewFlow.setTimeSpan(3000L);
            // Starts at image count × 1000, a multiple of the count far from zero, so the looping
            // banner can be scrolled in both directions.
            mViewFlow.setSelection(mData4Ad.size() * 1000);
            mViewFlow.startAutoFlowTimer();
            isForse = false;
        }
    }

    /**
     * 更新测评条目
     */
    private void updateEvaluationsView() {
        // Removes the previous evaluations header if there is one, then appends a new
        // HorizontalScrollView built with 2 and the evaluation images; an empty list leaves the
        // headers unchanged.
        LogUtil.d("updateToutiaoView:" + mData4Evaluations.size() + "-->" + mListView.getHeaderViewsCount());
        if (mData4Evaluations.size() > 0) {
            if (null != mHorizontalScrollView && null != mListView) {
                mListView.removeHeaderView(mHorizontalScrollView);
            }
            mHorizontalScrollView = new HorizontalScrollView(mContext);
            mHorizontalScrollView.setDataAndUpdateView(2,
                    mData4Evaluations);
            mListView.addHeaderView(mHorizontalScrollView);
        }
    }

    /**
     * 更新分类图标条目
     */
    private void updateCategoryView() {
        LogUtil.d("updateToutiaoView:" + mData4Top.size() + "-->" + mListView.getHeaderViewsCount());
        // A new icon row replaces the old header on each call; the red dot is set only when the
        // pending count or the dynamic flag is positive.
        if (mData4Top.size() > 0) {
            if (null != mLinearLayoutView && null != mListView) {
                mListView.removeHeaderView(mLinearLayoutView);
            }
            mLinearLayoutView = new LinearLayoutView(mContext);
            mLinearLayoutView.setDataAndUpdateView(mData4Top);
            mListView.addHeaderView(mLinearLayoutView);
            if (mCount > 0 || mDynamic_my > 0) {
                setCategoryHot(mCount);
            }
        }
    }

    /**
     * 更改答疑上的红点
     * @param count
     * @param dynamic_my
     */
    private void setCategoryHot(int count, int dynamic_my) {
        // Does nothing until the icon row exists; updateCategoryView applies the stored counts
        // when it builds the row.
        if (null != mLinearLayoutView) {
            mLinearLayoutView.setHot(count, dynamic_my);
        }
    }

    /**
     * 更改答疑上的红点
     * @param count
     */
    private void setCategoryHot(int count) {
        // Reuses the stored dynamic flag with the given count.
        setCategoryHot(count, mDynamic_my);
    }

    /**
     * 更新头条文章的内容列表
     */
    private void updateToutiaoView() {
        LogUtil.d("updateToutiaoView:" + mToutiaoContect.size() + "-->" + mListView.getHeaderViewsCount());
        // The two header-count checks below only log; the header is rebuilt in either case.
        if (mToutiaoContect.size() > 0) {
            // 有轮播图时头部为三个
            if (mListView.getHeaderViewsCount() > (mData4Ad.size() > 0 ? 3 : 2) && !isForse) {
                LogUtil.d("updateToutiaoView:1");
            }
            // 无轮播图时头部为二个
            if (mListView.getHeaderViewsCount() > (mData4Ad.size() > 0 ? 3 : 2)) {
                LogUtil.d("updateToutiaoView:2");
            }
            // The old article header is removed before the new one is appended, so only one is
            // present at a time.
            if (null != mHomeToutiaoView && null != mListView) {
                mListView.removeHeaderView(mHomeToutiaoView);
            }
            mHomeToutiaoView = new HomeToutiaoView(mContext);
            mHomeToutiaoView.setData(mToutiaoContect);
            mListView.addHeaderView(mHomeToutiaoView);
        }
    }

    /**
     * Adds the load-more footer if none exists yet, ends both loading states and stamps the
     * refresh time as "MM-dd HH:mm".
     */
    private void onLoadFinished() {
        LogUtil.d(TAG, "onLoadFinished:");

        // 刷新时添加更多条目的View
        if (mListView.getFooterViewsCount() == 0)
            mListView.addFooterView();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm",
                System.currentTimeMillis()));
    }

    /**
     * Pull-down resets to page 1 and reloads with clearing; pull-up requests the page stored in
     * mIndex by the last parseData and appends it.
     */
    private class ListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            LogUtil.d(TAG, "onRefresh:");
            mIndex = 1;
            initData(true);
        }

        @Override
        public void onLoadMore() {
            initData(false);
            LogUtil.d(TAG, "onLoadMore:");
        }

    }

    /**
     * Handles four actions; all of them change fields or views of the fragment directly.
     */
    private class MyBRNormal extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("BR:" + action);
            if (!TextUtils.isEmpty(action)) {
                // This action only marks the data stale; the reload happens in the next onResume.
                if (action.equals("action_fgbbs_refresh")) {
                    isRefresh = true;
                }
                else if (action.equals("action_fghome_login_refresh")) {
                    mIndex = 1;
                    isForse = true;
                    initData(true);
                }
                else if (action.equals("action_bbs_num_hide")) {
                    // 待回复评论数量
                    if (TextUtils.isEmpty(intent.getStringExtra("num"))) {
                        mCount = 0;
                        setCategoryHot(mCount);
                    } else {
                        try {
                            mCount = Integer.parseInt(intent.getStringExtra("num"));
                            setCategoryHot(mCount);
                        } catch (NumberFormatException e) {
                            LogUtil.d("BR num:" + e.getMessage());
                        }
                    }
                }
                else if (action.equals("action_bbs_red_hide")) {
                    // Clears the dynamic flag, and passing 0 also clears the displayed count
                    // without changing mCount.
                    mDynamic_my = 0;
                    setCategoryHot(0);
                }
            }
        }

        /**
         * Registers with the given context; the same context must be passed to unregister.
         */
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            // 答疑有数据改变
            filter.addAction("action_fgbbs_refresh");
            // 登录后刷新首页
            filter.addAction("action_fghome_login_refresh");
            // 首页答疑通知
            filter.addAction("action_bbs_num_hide");
            // 答疑是否有动态
            filter.addAction("action_bbs_red_hide");
            context.registerReceiver(this, filter);
        }

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered, so a second unregister does nothing.
         */
        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }

    };
}
