/*
 * Shows a paged, pull-to-refresh list of posts for one channel, whose id comes from the hosting
 * activity's intent extra "id". The list listener's refresh and load-more call initData, which
 * posts a request for page mIndex. parseData fills mData, keeps the paging cursor and channel
 * details, and then sends a message to mHandler, which stops the list spinners and updates the
 * title bar. The title bar's right button opens a popup describing the channel, with a follow
 * toggle that calls store4Net or unStore4Net, each of which rewrites mChannelCollection_id. The
 * host activity must be an ACBbsListMain, because its title and send views are cast and wired
 * here.
 */
package com.meldano.app.ui.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.Category;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.db.DBManager;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgBbsListHot extends BaseFragmentLazy implements
        AdapterForBbsList.IAdapterBbsList {

    private static final String TAG = "FgBbsListHot";

    private List<BbsDetail> mData = new ArrayList<>();
    private AdapterForBbsList mAdapter;

    private XListView mListView;
    private View mRootLayout;
    private View mEmpty;

    /**
     * Page to request next; set back to 1 on refresh and when the server reports the last page,
     * otherwise set to the server's next_index.
     */
    private int mIndex = 1;
    private static final int INDEX_SIZE = 20;
    private ProgressDialog mCustomHalfProgressDialog;
    private static final int REQUESTCODE_SUBMIT = 256;
    private static final int REQUESTCODE_DETAIL = 256 + 1;
    private String mChannel_id;
    private String mChannelId;
    /**
     * Cursor from the latest response, sent as update_date only on load-more requests.
     */
    private String mUpdate_date;
    /**
     * Ids of posts opened from this list; when it is not empty it is passed to each BbsDetail
     * built on later loads.
     */
    private HashSet<String> mClickIdList;
    private String mChannelContent;
    /**
     * Collection id of the channel: "0" means not followed, and any other value is the id that
     * unStore4Net deletes.
     */
    private String mChannelCollection_id;
    private PopupWindow mPopupWindowCenter;
    private TextView mFollow;
    private String mChannelIsTop;
    private Category category;
    /**
     * mLastDate is read from the database once per view creation and sent with every request;
     * isSaveDate makes the server's last_date get written back at most once per view creation.
     */
    private boolean isSaveDate = false;
    private String mLastDate;

    /**
     * Starts a pull refresh only while the list is empty, so coming back to a loaded tab does not
     * reload it; mListView is null until the view has been built.
     */
    @Override
    protected void lazyLoadData() {
        LogUtil.d( "lazyLoadData");
        if (mListView != null && mData.size() <= 0) {
            mListView.startRefresh();
        }
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        LogUtil.d( "onCreateFragmentView");
        // The inflated root is cached, so the setup below, including reading the channel id and
        // the stored date, runs only on the first call for this instance.
        if (mRootLayout == null) {
            LogUtil.d( "onCreateFragmentView null");
            mRootLayout = inflater.inflate(R.layout.fg_bbs_list_hot, container,
                    false);
            mClickIdList = new HashSet<>();
            mChannel_id = ((Activity) mContext).getIntent().getStringExtra("id");
            mLastDate = DBManager.getBbsDescDate(mContext, mChannel_id);
            isSaveDate = false;
            initView(mRootLayout);

        }
        return mRootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d( "onCreate");
    }

    private void initView(View v) {
        // Creates the progress dialog; the lines after it route the host's back and send buttons
        // to this fragment's onClick.
        mCustomHalfProgressDialog = new ProgressDialog(mContext);

        ((ACBbsListMain) mContext).mTitleView.getmBack().setOnClickListener(this);
        ((ACBbsListMain) mContext).mSendView.setOnClickListener(this);

        mListView = (XListView) v.findViewById(R.id.fg_home_lv);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setXListViewListener(new ListViewListener());
        // Pull-to-load starts enabled; the last-page branch in parseData turns it off and a later
        // page with more to come turns it back on.
        mListView.setPullLoadEnable(true);
        mAdapter = new AdapterForBbsList(mContext, mData);
        mListView.setAdapter(mAdapter);
        mAdapter.setIAdapterBbsList(this);
        mEmpty = v.findViewById(R.id.empty);

        // Pauses image loading while the list scrolls and while it flings, so rows do not decode
        // images mid-scroll.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mListView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.d("FgBbsListHot", "onResume");
        // Redraws the rows on return, which makes changes such as the cleared is_new flag from
        // onItemClick visible.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d("FgBbsListHot", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d( "onDestroy");
        // Releases the set of opened ids and dismisses a visible popup so that it does not outlive
        // the fragment.
        if (mClickIdList != null) {
            mClickIdList.clear();
            mClickIdList = null;
        }
        if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
            mPopupWindowCenter.dismiss();
            mPopupWindowCenter = null;
        }
        super.onDestroy();
    }

    /**
     * @param needClean 是否是刷新重置时间查询列表
     */
    private void initData(final boolean needClean) {
        // needClean true asks for a fresh first page: update_date is left out and parseData clears
        // mData; false asks for page mIndex after the cursor from the previous response.
        final String method = "bbs_subject_v2";
        try {
            JSONObject params = new JSONObject();
            params.put("page_size", INDEX_SIZE);
            params.put("page_index", mIndex);
            params.put("channel_id", mChannel_id);//频道ID
            params.put("last_date", mLastDate);
            if (!needClean) {
                params.put("update_date", mUpdate_date);
            }
            params.put("orders", "1");
            LogUtil.d(Thread.currentThread().getId() + "--" + Thread.currentThread().hashCode());
            HttpPool.getInstance(mContext).submitPost(Config.HOST,
                    HttpPool.makePostParams(method, params), new HttpCallback() {

                        public void onload(JSONObject data) {
                            if (data != null) {
                                int code = data.optInt("code");
                                // Only code 200 is parsed; any other code shows the server message
                                // and ends the loading state through MSG_FAILED.
                                if (code == 200) {

                                    parseData(data, needClean);
                                    LogUtil.d(Thread.currentThread().getId() + "--" + "==" + Thread.currentThread().hashCode());
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                }
                            }
                        }

                        public void onFailed(String error) {
                            LogUtil.showToast(mContext, error);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS_TXT = 3;

    /**
     * Bound to the looper of the thread that constructs the fragment; every parsed or failed load
     * ends in one of these three messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    mAdapter.setIsTop(mChannelIsTop);
                    // Adds the list footer once, after the first page that has more to come.
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView();
                    }
                    onLoadFinished();
                    updateTitleBarRight();
                    break;
                case MSG_SUCCESS_TXT:
                    mAdapter.setIsTop(mChannelIsTop);
                    onLoadFinished();
                    updateTitleBarRight();
                    // Last page reached, so pull-to-load is switched off until a later non-final
                    // page turns it back on.
                    mListView.setPullLoadEnable(false);
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
            }
        }
    };

    /**
     * Turns one response into list rows, channel details and the next page index, then ends by
     * sending MSG_SUCCESS, MSG_SUCCESS_TXT or MSG_FAILED.
     */
    private void parseData(JSONObject data, Boolean needClean) {
        JSONObject jsonObject = data.optJSONObject("data");
        if (jsonObject == null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            return;
        }
        if (jsonObject != null) {
            if (needClean) {
                // The clear happens only after a data object has arrived, so a refresh whose
                // response lacks data keeps the old rows.
                mData.clear();
            }
            JSONArray array = jsonObject.optJSONArray("content");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    BbsDetail b;
                    if (mClickIdList != null && mClickIdList.size() > 0) {
                        b = new BbsDetail(o, mClickIdList);
                    } else {
                        b = new BbsDetail(o);
                    }
                    mData.add(b);
                }
            }
        }
        // Stores the server's last_date for this channel the first time a response carries it, so
        // the next view creation reads it back into mLastDate.
        if (!isSaveDate && !TextUtils.isEmpty(jsonObject.optString("last_date"))){
            DBManager.insertBbsData(mContext,mChannel_id,null,jsonObject.optString("last_date"));
            isSaveDate = true;
        }
        // Overwritten on every response, refreshes included, so the next load-more continues from
        // the newest page.
        mUpdate_date = jsonObject.optString("update_date");
        JSONObject o = jsonObject.optJSONObject("channel");
        if (o != null) {
            mChannelId = o.optString("id");
            String name = o.optString("name");
            mChannelCollection_id = o.optString("collection_id");
            mChannelContent = o.optString("content");
            // Applied to the adapter by mHandler through setIsTop once the load finishes.
            mChannelIsTop = o.optString("is_top");
            JSONObject user = o.optJSONObject("user");
            if (user != null) {
                category = new Category();
                category.id = user.optString("id");
                category.name = user.optString("name");
            }
            // Replaces the host title with the channel name only when the name is not empty.
            if (!TextUtils.isEmpty(name)) {
                ((ACBbsListMain) mContext).mTitleView.getTitle().setText(name);
            }
        }
        JSONObject obj = jsonObject.optJSONObject("page");
        int nextIndex = obj.optInt("next_index");
        int lastIndex = obj.optInt("last_index");
        if (!TextUtils.isEmpty(obj.optString("total"))){
            // The post total is saved on a background thread under mChannelId, which keeps its
            // earlier value when this response has no channel object.
            threadSaveData(mChannelId,obj.optString("total"));
        }
        LogUtil.d("FgBbsListHot", "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex +"  mIndex:"+mIndex);
        // Example: with mIndex 2, next_index 3 and last_index 5, there is more to load, so mIndex
        // becomes 3; with next_index 0, 6 (more than last_index 5) or 2 (equal to mIndex), the
        // list is at its end and mIndex goes back to 1.
        if (nextIndex == 0 || nextIndex > lastIndex || mIndex == nextIndex) {
            LogUtil.d( "end");
            mIndex = 1;
            LogUtil.d("FgBbsListHot","count:"+mListView.getFooterViewsCount());
            mListView.requestLayout();
            mAdapter.notifyDataSetChanged();
            mHandler.sendMessage(mHandler
                    .obtainMessage(MSG_SUCCESS_TXT));

        } else {
            mIndex = nextIndex;
            mListView.setPullLoadEnable(true);
            mListView.requestLayout();
            mAdapter.notifyDataSetChanged();
            mHandler.sendMessage(mHandler
                    .obtainMessage(MSG_SUCCESS));
        }
    }

    /**
     * 在后台线程保存频道的帖子总数
     */
    private void threadSaveData(final String id, final String num) {
        // Saves the count with a null date, the counterpart of the date-only insert in parseData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(id + "-->" + num);
                DBManager.insertBbsData(mContext, id, num, null);
            }
        }).start();
    }

    private void updateTitleBarRight() {
        // getResources needs the fragment to be attached, so a load that finishes after detach
        // skips the title bar update.
        if (!isAdded()){
            return;
        }
        if (!TextUtils.isEmpty(mChannelContent)) {
            TextView right = ((ACBbsListMain) mContext).mTitleView.getmRight();
            right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ac_bbs_list_right), null, null, null);
            right.setOnClickListener(this);
            right.setVisibility(View.VISIBLE);
            // Shows the popup on its own for each channel until the stored flag is "true"; tapping
            // the popup's outer root or the back button sets that flag, and a finishing activity
            // never gets the popup.
            String isShow = mDBUtil.getConfigOrDefault("key_ac_bbs_list_right" + mChannelId, "");
            if (TextUtils.isEmpty(isShow) || !"true".equals(isShow)) {
                LogUtil.d("-->" + ((Activity) mContext).isFinishing());
                if (!((Activity) mContext).isFinishing()) {
                    showPopupWindow();
                }
            }
        }
    }

    private void showPopupWindow() {
        LogUtil.d( "showPopupWindow");
        // Works as a toggle: a second call while the popup is showing closes it and drops the
        // reference instead of building a new one.
        if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
            mPopupWindowCenter.dismiss();
            mPopupWindowCenter = null;
        } else {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_ac_bbs_list_right, null);
            View root = contentView.findViewById(R.id.popupwindow_bbslist_root);
            View contentRoot = contentView.findViewById(R.id.popupwindow_bbslist_content_root);
            View nameRoot = contentView.findViewById(R.id.popupwindow_ac_bbs_list_right_name_root);
            View nameRootLine = contentView.findViewById(R.id.line_margin_line);
            TextView desc = (TextView) contentView.findViewById(R.id.popupwindow_bbslist_desc);
            TextView name = (TextView) contentView.findViewById(R.id.popupwindow_ac_bbs_list_right_name);
            mFollow = (TextView) contentView.findViewById(R.id.popupwindow_bbslist_follow);

            // Tapping this view closes the popup without setting the stored flag, unlike the root
            // handler below.
            View contentViewContent = contentView.findViewById(R.id.popupwindow_root);
            contentViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
                        mPopupWindowCenter.dismiss();
                    }
                }
            });
            if (category != null) {
                name.setText(category.name);
                LogUtil.d("02：" + category);
                nameRoot.setVisibility(View.VISIBLE);
                nameRootLine.setVisibility(View.VISIBLE);
            } else {
                nameRoot.setVisibility(View.GONE);
                nameRootLine.setVisibility(View.GONE);
            }
            desc.setText(mChannelContent);
            updateFollowView();

            // The window fills the screen and is focusable, so it receives key and touch input
            // while it is shown.
            mPopupWindowCenter = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            nameRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category != null) {
                        Intent i = new Intent(mContext, ACHomeUserListDetail.class);
                        i.putExtra("id", category.id);
                        mContext.startActivity(i);
                    }
                }
            });
            contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes taps on the content area so they do not reach the outer root, which
                    // would set the flag and close the popup.
                    if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {//什么都不做，不消失
                        LogUtil.d( "contentRoot click:什么都不做，不消失~");
                    }
                }
            });
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
                        LogUtil.d( "root click");
                        mDBUtil.putConfig("key_ac_bbs_list_right" + mChannelId, "true");
                        mPopupWindowCenter.dismiss();
                    }
                }
            });
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button follows when the collection id is "0" and unfollows otherwise;
                    // each call's success handler flips the id so that the next tap does the
                    // opposite.
                    if ("0".equals(mChannelCollection_id)) {
                        store4Net();
                    } else {
                        unStore4Net();
                    }
                }
            });

            mPopupWindowCenter.setTouchable(true);
            // A background drawable is set together with outside-touchable so that a touch outside
            // the window can dismiss it.
            mPopupWindowCenter.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindowCenter.setOutsideTouchable(true);
            if (mContext instanceof ACBbsListMain) {
                TitleViewNormal viewMark = ((ACBbsListMain) mContext).mTitleView;
                // On platform versions newer than M, root is pushed down by the title bar's
                // current height before the popup drops below the title bar; older versions keep
                // the layout's margin.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                    params.topMargin = viewMark.getHeight();
                }
                mPopupWindowCenter.showAsDropDown(viewMark);
            }
        }
    }

    /**
     * 收藏频道
     */
    private void store4Net() {
        // Follows mChannel_id; on success it keeps the returned collection id for a later
        // unStore4Net, broadcasts action_bbs_mine_refresh and relabels the button.
        final String method = "collection_update";
        try {
            JSONObject params = new JSONObject();
            params.put("type", "4");
            params.put("target_id", mChannel_id);
            HttpPool.getInstance(mContext).submitPost(Config.HOST,
                    HttpPool.makePostParams(method, params), new HttpCallback() {

                        public void onload(JSONObject data) {
                            if (data != null) {
                                int code = data.optInt("code");
                                if (code == 200) {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                    JSONObject obj = data.optJSONObject("data");
                                    if (obj != null) {
                                        mChannelCollection_id = obj.optString("id");
                                    }
                                    mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                                    updateFollowView();
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                }
                            }
                        }

                        public void onFailed(String error) {
                            LogUtil.showToast(mContext, error);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the follow by mChannelCollection_id; on success the id becomes "0", the button is
     * relabeled and action_bbs_mine_refresh is broadcast.
     */
    private void unStore4Net() {
        final String method = "collection_delete";
        try {
            JSONObject params = new JSONObject();
            params.put("id", mChannelCollection_id);
            HttpPool.getInstance(mContext).submitPost(Config.HOST,
                    HttpPool.makePostParams(method, params), new HttpCallback() {

                        public void onload(JSONObject data) {
                            if (data != null) {
                                int code = data.optInt("code");
                                if (code == 200) {//取消后，这个ID一定是=0
                                    mChannelCollection_id = "0";
                                    updateFollowView();
                                    mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                }
                            }
                        }

                        public void onFailed(String error) {
                            LogUtil.showToast(mContext, error);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mFollow exists only after the popup has been built, so calls that come earlier change
     * nothing.
     */
    private void updateFollowView() {
        if (mFollow != null) {
            if ("0".equals(mChannelCollection_id)) {
                mFollow.setText("关注频道");
                mFollow.setTextColor(getResources().getColor(R.color.white));
                mFollow.setBackgroundResource(R.drawable.selector_btn_main);
            } else {
                mFollow.setText("取消关注");
                mFollow.setTextColor(getResources().getColor(R.color.a999999));
                mFollow.setBackgroundResource(R.drawable.selector_btn_grey);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list position is shifted down by one before indexing the adapter, so position 1
            // maps to the first post.
            BbsDetail b = mAdapter.getItem(position - 1);
            if (b != null) {
                if (!mClickIdList.contains(b.id)) {
                    mClickIdList.add(b.id);
                }
                // The opened id is kept for BbsDetail objects built on later loads, and this row's
                // is_new is set to "0"; onResume redraws it.
                b.is_new = "0";
                Intent intent = new Intent(mContext, ACBbsDetail.class);
                intent.putExtra("id", b.id);
                startActivityForResult(intent, REQUESTCODE_DETAIL);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_bbs_detail_send:
                Intent i = new Intent(mContext, ACBbsSubmit.class);
                i.putExtra("channel_id", mChannel_id);
                LogUtil.d("send..........");
                startActivityForResult(i, REQUESTCODE_SUBMIT);
                break;

            case R.id.ac_title_btn_back:
                LogUtil.d( "back..........");
                // Leaving by the back button also sets the popup flag, so this channel's popup
                // will not open on its own again.
                mDBUtil.putConfig("key_ac_bbs_list_right" + mChannelId, "true");
                ((ACBbsListMain) mContext).finish();
                break;

            case R.id.ac_title_btn_right:
                LogUtil.d( "right..........");
                showPopupWindow();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d( "onActivityResult:" + resultCode);
        switch (resultCode) {
            //如果回调的结果resultCode == Activity.RESULT_OK
            case Activity.RESULT_OK:
                LogUtil.d( "ok");
                if (requestCode == REQUESTCODE_SUBMIT || requestCode == REQUESTCODE_DETAIL) {
                    LogUtil.d( "00000000000000");
                }
                break;
            //如果回调的结果是点击了返回
            case Activity.RESULT_CANCELED:
                LogUtil.d( "cancel【小米有点傻逼，坚定完毕！】");
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onForceRefresh() {
        super.onForceRefresh();
        mIndex = 1;
        initData(true);
        if (mData.size() > 0) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void refresh(String type,BbsDetail b) {
        LogUtil.d("refresh:" + type );
        // Only type "top" reloads, restarting at page 1 with the cursor cleared.
        if ("top".equals(type )){
            mIndex = 1;
            mUpdate_date = "";
            initData(true);
        }
    }

    private class ListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            LogUtil.d("FgBbsListHot", "onRefresh:");
            // A pull refresh always restarts at page 1 and replaces the rows.
            mIndex = 1;
            initData(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more asks for the page parseData stored in mIndex and appends it.
            initData(false);
            LogUtil.d("FgBbsListHot", "onLoadMore:");
        }
    }

    private void onLoadFinished() {
        LogUtil.d("FgBbsListHot", "onLoadFinished:");
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm",
                System.currentTimeMillis()));
        // The empty view shows only when no rows are left after the load, whether it succeeded or
        // failed.
        if (mData != null && mData.size() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

}
