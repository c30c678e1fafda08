/*
 * Builds a profile screen: a header with the user's avatar, name and a role-dependent description,
 * above a pull-to-refresh list of menu entries loaded by the "user_my" request. XListView's
 * refresh and load-more callbacks call initData, whose response goes through parseData into mData
 * and then to mHandler. The handler finishes the refresh, turns off load-more and reapplies counts
 * kept in the config store through updateOrder. A broadcast receiver only raises isShowRefresh, so
 * a reload requested by "action_fgme_list_refresh" waits for the next onResume. Tapping an entry
 * opens its URL and clears its markers.
 */
package com.meldano.app.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.ItemMe;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.db.DBManager;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragment;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FGMeList extends BaseFragment {
    private static final String TAG = "FGMeList";

    private View mRootView;
    private XListView mListView;
    private View mEmpty;
    private View mUserLogout;
    private View mUseLogin;
    private ImageView mIcon;
    private TextView mDesc;
    private TextView mName;

    private List<ItemMe> mData = new ArrayList<ItemMe>();
    private AdapterForFgMeList mAdapter;

    /**
     * Avatar seen at the last onPause; onResume compares it with the current avatar to decide
     * whether to reload the header image.
     */
    private String mTmpAvatar = "";
    /**
     * Set by the receiver and consumed in onResume, where it triggers one full reload.
     */
    private boolean isShowRefresh = false;

    private static final int MSG_SUCCESS = 1;// 请求网络后的成功
    private static final int MSG_FAILED = 2;// 请求网络后的失败


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void render(boolean isForce) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused; before it is returned it is detached from any
        // old parent, since a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fg_me_list, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            LogUtil.d(TAG, "onCreateView 03");
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers the receiver only once per instance; onDestroy unregisters it.
        if (mBr == null) {
            mBr = new BR();
            mBr.register(mContext);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        TitleViewNormal title = (TitleViewNormal) mRootView.findViewById(R.id.ac_order_title);
        title.getmBack().setVisibility(View.GONE);

        mEmpty = mRootView.findViewById(R.id.empty);
        mListView = (XListView) mRootView.findViewById(R.id.fg_home_lv);
        // The user header is added as a list header, so list positions are offset from adapter
        // indexes.
        View mUserRoot = LayoutInflater.from(mContext).inflate(R.layout.fg_me_title, null);
        mIcon = (ImageView) mUserRoot.findViewById(R.id.fg_me_user_icon);
        mUserLogout = mUserRoot.findViewById(R.id.fg_me_user_btn_root);
        mUseLogin = mUserRoot.findViewById(R.id.fg_me_user_login_root);
        mDesc = (TextView) mUserRoot.findViewById(R.id.fg_me_user_desc);
        mName = (TextView) mUserRoot.findViewById(R.id.fg_me_user_name);
        mUserRoot.findViewById(R.id.fg_me_user_root).setOnClickListener(this);
        mListView.addHeaderView(mUserRoot);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setXListViewListener(new ListViewListener());
        // Load-more starts enabled here but is switched off after the first successful load in
        // mHandler.
        mListView.setPullLoadEnable(true);
        mAdapter = new AdapterForFgMeList(mContext, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.startRefresh();
    }


    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        // Reloads with clearing only after a refresh broadcast; the flag is reset so each
        // broadcast causes one reload.
        if (isShowRefresh) {
            initData(true);
            isShowRefresh = false;
        }
        LogUtil.d(TAG, mTmpAvatar + "-->" + mUser.avatar);
        // Example: mTmpAvatar starts as "", so the first resume with any avatar loads it; after
        // that the image reloads only when the avatar is empty or changed since onPause.
        if (TextUtils.isEmpty(mUser.avatar) || !mTmpAvatar.equals(mUser.avatar)) {
            LogUtil.d(TAG, "initUserInfo");
            ImageTools.setImageLoaderUser(mUser.avatar, mIcon);
        }
        initUserInfo();
        Utils.pageviewStart(TAG);
        super.onResume();
    }


    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        // Null is stored as "", so the equals call in onResume never sees null.
        mTmpAvatar = mUser.avatar == null ? "" : mUser.avatar;
        Utils.pageviewEnd(TAG);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mBr != null) {
            mBr.unregister(mContext);
        }
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The code treats list positions 0 and 1 as non-data rows, one of them the user
            // header; position 2 maps to adapter index 0.
            if (position - 2 >= 0) {
                ItemMe itemMe = mAdapter.getItem(position - 2);
                if (itemMe != null) {
                    if (itemMe.url != null) {
                        OpenViewManager.openWebViewWithUrl(mContext, itemMe.url, itemMe.name);
                    }
                    // Clearing is_new and is_number and recording the URL run whether or not a URL
                    // was opened; only the database insert needs a non-empty URL.
                    itemMe.is_new = "0";
                    if (!TextUtils.isEmpty(itemMe.url)) {
                        DBManager.insertMeItem(mContext, itemMe.url);
                    }
                    itemMe.is_number = "0";
                    // Passing an empty count makes updateOrder take its click branch, which stores
                    // the empty count and sends the matching show broadcast.
                    if (isTarget(itemMe.name, "课程订单")) {
                        updateOrder("课程订单", "");
                    } else if (isTarget(itemMe.name, "粉丝")) {
                        updateOrder("粉丝", "");
                    }
                    itemMe.real_number = "";
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Returns false when itemName is null, because equals is called on the target.
     */
    public boolean isTarget(String itemName, String targetName) {
        return targetName.equals(itemName);
    }

    /**
     * Two modes chosen by mOrderNum: a positive number sets real_number on the first item with
     * that name, while an empty, zero or negative value is written to the config key for that name
     * and the matching broadcast is sent. Example: "3" for "粉丝" sets that item's real_number to
     * "3"; "" stores "" under key_fans_num and sends action_fans_show.
     */
    private void updateOrder(String itemName, String mOrderNum) {
        if (!TextUtils.isEmpty(mOrderNum) && Integer.parseInt(mOrderNum) > 0) {//初始化的时候
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).name.equals(itemName)) {
                    mData.get(i).real_number = mOrderNum;
                    return;
                }
            }
        } else {//点击item 的时候
            if (isTarget(itemName, "课程订单")) {
                mDBUtil.putConfig("key_order_num", mOrderNum);
                mContext.sendBroadcast(new Intent("action_order_show"));
            } else if (isTarget(itemName, "粉丝")) {
                mDBUtil.putConfig("key_fans_num", mOrderNum);
                mContext.sendBroadcast(new Intent("action_fans_show"));
            }
        }
    }


    /**
     * 初始化数据
     */
    private void initData(final boolean needClean) {
        // Unlike a paged list, the request carries no page or offset parameter, only the app
        // version.
        String method = "user_my";
        try {
            JSONObject params = new JSONObject();
            params.put("version", Config.VERSION_NAME());
            HttpPool.getInstance(mContext).submitPost(Config.HOST,
                    HttpPool.makePostParams(method, params),
                    new HttpCallback() {
                        @Override
                        public void onload(JSONObject data) {
                            if (data != null) {
                                if (data.optInt("code") == 200) {
                                    parseData(data, needClean);
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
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
     * The response is an array of groups, each an array of entry objects. Each group is preceded
     * by a divider item with id "-1" and name "line", its last entry is built with true, and one
     * more divider closes the list. Example: [[a,b],[c]] yields line, a, b (last), line, c (last),
     * line, six items. A missing or empty array leaves mData untouched and still reports success.
     */
    private void parseData(JSONObject data, Boolean needClean) {
        JSONArray json = data.optJSONArray("data");
        if (json != null && json.length() > 0) {
            if (needClean) {
                mData.clear();
            }
            for (int i = 0; i < json.length(); i++) {
                ItemMe itemMe = new ItemMe();
                itemMe.id = "-1";
                itemMe.name = "line";
                mData.add(itemMe);
                JSONArray array = json.optJSONArray(i);
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject o = array.optJSONObject(j);
                        if (j == array.length() - 1) {
                            mData.add(new ItemMe(o, true));
                        } else {
                            mData.add(new ItemMe(o, false));
                        }
                    }
                }
            }

            ItemMe itemMe = new ItemMe();
            itemMe.id = "-1";
            itemMe.name = "line";
            mData.add(itemMe);
        }
        LogUtil.d(TAG, "count:" + mListView.getFooterViewsCount());
        mAdapter.notifyDataSetChanged();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
    }

    private void initUserInfo() {
        LogUtil.d(TAG, "initUserInfo");
        if (mUser.isLogin()) {
            mUseLogin.setVisibility(View.VISIBLE);
            mUserLogout.setVisibility(View.GONE);
            mName.setText(mUser.name);
            if (mUser.isStudent()) {
                // The string "null" is treated like an empty value. Example: district "X" and
                // level "Y" give "X/Y"; an empty level with district "X" gives "X".
                if (TextUtils.isEmpty(mUser.students_level) || "null".equals(mUser.students_level)) {
                    if ("null".equals(mUser.district)) {
                        mDesc.setText("");
                    } else {
                        mDesc.setText(mUser.district);
                    }
                } else {
                    if (TextUtils.isEmpty(mUser.district) || "null".equals(mUser.district)) {
                        mDesc.setText(mUser.students_level);
                    } else {
                        mDesc.setText(mUser.district + "/" + mUser.students_level);
                    }
                }
            } else if (mUser.isTeacher()) {
                // The slash is added only when the first part is non-empty, so an empty school
                // shows just the specialty; the business branch below follows the same rule.
                if (TextUtils.isEmpty(mUser.specialty)) {
                    mDesc.setText(mUser.school);
                } else {
                    mDesc.setText(mUser.school + (TextUtils.isEmpty(mUser.school) ? "" : "/") + mUser.specialty);
                }
            } else if (mUser.isBusiness()) {
                if (TextUtils.isEmpty(mUser.direction)) {
                    mDesc.setText(mUser.district);
                } else {
                    mDesc.setText(mUser.district + (TextUtils.isEmpty(mUser.district) ? "" : "/") + mUser.direction);
                }
            }
        } else {
            mUseLogin.setVisibility(View.GONE);
            mUserLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_me_user_root:
                // Tapping the header opens the user detail screen for the current user's id.
                Intent intent = new Intent(mContext, ACHomeUserListDetail.class);
                intent.putExtra("id", mUser.id);
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }

    /**
     * Refresh replaces mData and load-more appends to it; both send the same request.
     */
    private class ListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            LogUtil.d(TAG, "onRefresh:");
            initData(true);
        }

        @Override
        public void onLoadMore() {
            initData(false);
            LogUtil.d(TAG, "onLoadMore:");
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // After any successful load, load-more is turned off and stored counts are
                    // reapplied to their entries before the list redraws.
                    mListView.requestLayout();
                    onLoadFinished();
                    mListView.setPullLoadEnable(false);
                    updateOrder("课程订单", mDBUtil.queryConfigStatus("key_order_num"));
                    updateOrder("粉丝", mDBUtil.queryConfigStatus("key_fans_num"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 数据请求结束后的处理
     */
    private void onLoadFinished() {
        LogUtil.d(TAG, "onLoadFinished:");
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Shows the current time as the last refresh time, formatted as month-day hour:minute.
        mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
        if (mData != null && mData.size() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Only records that a refresh is wanted; the reload itself runs in onResume.
     */
    private class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("BR:" + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("action_fgme_list_refresh")) {
                    isShowRefresh = true;
                }
            }
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_fgme_list_refresh");
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is ignored here.
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
        }

    }

    private BR mBr;

}
