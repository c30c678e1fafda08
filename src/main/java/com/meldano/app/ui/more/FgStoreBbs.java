/*
 * Shows a paged list of collected bbs entries fetched from the "collection" API with type "1", and
 * lets the user open or remove each entry. Pull-to-refresh and load-more callbacks in
 * ListViewListener call initData, which posts the request; parseData fills mData, which the
 * adapter reads directly. parseData then moves the page cursor mIndex and posts a message to
 * mHandler, which stops the list's animations and shows or hides the empty view. A RESULT_OK from
 * the detail screen or the "action_acbbslist_refresh" broadcast reloads from page 1, and the
 * isRefresh flag lets only one of those through until the fragment is paused.
 */
package com.meldano.app.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.bbs.AdapterForBbsList;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgStoreBbs extends BaseFragmentLazy {
    private static final String TAG = "FgStoreBbs";

    private TitleViewNormal mTitleView;
    private ProgressDialog mCustomHalfProgressDialog;
    private XListView mListView;
    private List<BbsDetail> mData = new ArrayList<>();
    private View mRootLayout;
    private AdapterForBbsList mAdapter;
    /**
     * One-based page number sent as page_index; parseData sets it to the next page or resets it to
     * 1 after the last page, and every refresh path resets it to 1.
     */
    private int mIndex = 1;
    /**
     * Bound to the looper of the thread that constructs the fragment. MSG_SUCCESS means more pages
     * exist and adds the footer only if none is present, so repeated pages add just one.
     * MSG_SUCCESS_TXT means the last page was reached and turns load-more off. MSG_FAILED only
     * ends the loading state.
     */
    private Handler mHandler= new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    mListView.requestLayout();
                    if(mListView.getFooterViewsCount()==0){
                        mListView.addFooterView();
                    }
                    onLoadFinished();
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
                case MSG_SUCCESS_TXT:
                    mListView.requestLayout();
                    onLoadFinished();
                    mListView.setPullLoadEnable(false);
                    break;
            }
        }
    };
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS_TXT = 3;

    private static final int INDEX_SIZE =  20;      //bbs列表内容每次取得的条数
    private static final int REQUESTCODE_DETAIL = 0x0101;   //该页面的requestcode
    private String mChannel_id;
    private View mEmpty;
    private RefreshReceiver mBr;

    @Override
    protected void lazyLoadData() {
        LogUtil.d("lazyLoadData");
        // Starts a refresh only once the list view exists and nothing is loaded yet, so showing
        // the fragment again with data keeps the current list and page.
        if(mListView!=null&&mData.size()<=0){
            mListView.startRefresh();
        }
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be ACStoreMain or this cast throws; its "id" extra is later
        // passed to the detail screen as channel_id.
        mChannel_id = ((ACStoreMain)mContext).getIntent().getStringExtra("id");
        LogUtil.d("onCreateFragmentView");
        // The inflated root is kept across view recreation, so initView, the adapter and mData
        // survive and are set up only once.
        if(mRootLayout ==null){
            LogUtil.d("onCreateFragmentView null");
            mRootLayout = inflater.inflate(R.layout.fg_store, container, false);
            initView(mRootLayout);

        }
        // Registered once per fragment instance and unregistered in onDestroy.
        if (mBr == null) {
            mBr = new RefreshReceiver();
            mBr.register(mContext);
        }
        return mRootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
    }

    private void initView(View v) {
        mCustomHalfProgressDialog = new ProgressDialog(mContext);
        mTitleView = (TitleViewNormal) v.findViewById(R.id.fg_home_title);
        mListView = (XListView) v.findViewById(R.id.fg_home_lv);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setXListViewListener(new ListViewListener());
        mListView.setPullLoadEnable(true);
        // The adapter holds mData itself, so every later add, clear or remove on mData must be
        // followed by notifyDataSetChanged.
        mAdapter = new AdapterForBbsList(mContext, mData);
        mListView.setAdapter(mAdapter);
        mEmpty = v.findViewById(R.id.empty);
        // Pauses image loading in the shared ImageLoader while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions run one ahead of the adapter's data, so tapping position 1 opens mData
            // item 0.
            BbsDetail b = mAdapter.getItem(position-1);
            if(b!=null){
                // Marks the entry as read in memory before leaving; onResume's
                // notifyDataSetChanged redraws it on return.
                b.is_new = "0";
                Intent intent = new Intent(mContext,ACBbsDetail.class );
                intent.putExtra("id",b.id);
                intent.putExtra("channel_id",mChannel_id);
                // The result comes back to onActivityResult under REQUESTCODE_DETAIL, where
                // RESULT_OK reloads the list.
                startActivityForResult(intent,REQUESTCODE_DETAIL);
            }
        }
    };

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        // The adapter is null until the view has been created for the first time.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        // Clearing the flag here lets the next detail result or broadcast trigger a refresh again.
        isRefresh = false;
        super.onPause();
    }



    @Override
    public void onDestroy() {
        if(mBr!=null ){
            mBr.unregister(mContext);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * needClean true replaces the list (refresh), false appends to it (load more). Code 200 goes
     * to parseData; any other code shows the server's msg and sends MSG_FAILED. A null response
     * sends no message. A JSONException while building params is only printed, and no request is
     * made.
     */
    private void initData(boolean needClean) {
        String method = "collection";
        try {
            JSONObject params = new JSONObject();
            params.put("page_size",INDEX_SIZE);
            params.put("page_index",mIndex);
            params.put("type","1");
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
                @Override
                public void onload(JSONObject data) {
                    if (data != null) {
                        if (data.optInt("code") == 200) {
                            parseData(data,needClean);
                        }else{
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
     * The list is cleared only when the response has a "data" object, so a reply without one
     * leaves the old rows and just sends MSG_FAILED. Each "content" element becomes one BbsDetail
     * appended in order.
     */
    private void parseData(JSONObject data, Boolean needClean) {
        JSONObject jsonObject = data.optJSONObject("data");
        if (jsonObject != null) {
            if(needClean){
                mData.clear();
            }
            JSONArray array = jsonObject.optJSONArray("content");
            if(array!=null&&array.length()>0){
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject o = array.optJSONObject(i);
                    BbsDetail b = new BbsDetail(o);
                    mData.add(b);
                }
            }
        }
        if (jsonObject == null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            return;
        }
        JSONObject o  = jsonObject.optJSONObject("channel");
        if(o!=null){
            o.optString("id");
            String name = o.optString("name");

            // The title shows the channel name only when the server sends a non-empty one;
            // otherwise the previous title stays.
            if(!TextUtils.isEmpty(name)){
                mTitleView.getTitle().setText(name);
            }
        }
        JSONObject obj = jsonObject.optJSONObject("page");
        int nextIndex = obj != null ? obj.optInt("next_index") : 0;//接下来需要取得的内容的index，没有分页信息时按最后一页处理
        int lastIndex = obj != null ? obj.optInt("last_index") : 0;//最后一页的index
        LogUtil.d(TAG, "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex+"  mIndex:"+mIndex);
        // Example: with mIndex 1, next_index 2 and last_index 3, the else branch sets mIndex to 2
        // and keeps load-more on. With next_index 4 and last_index 3, or next_index equal to the
        // page just requested, this branch ends paging and resets mIndex to 1. A missing "page"
        // gives 0 and also ends paging.
        if (nextIndex == 0 || nextIndex > lastIndex||mIndex==nextIndex) {
            LogUtil.d("end");
            mIndex = 1;
            LogUtil.d(TAG, "count:"+mListView.getFooterViewsCount());
            mAdapter.notifyDataSetChanged();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
        } else {
            mIndex = nextIndex;
            mListView.setPullLoadEnable(true);
            mAdapter.notifyDataSetChanged();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult:" + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                LogUtil.d("ok");
                // Only a result from the detail screen reloads, and not when a refresh has already
                // run since the last pause.
                if(requestCode==REQUESTCODE_DETAIL&&!isRefresh){
                    LogUtil.d("00000000000000");
                    refresh();
                }
                break;
            case Activity.RESULT_CANCELED:
                LogUtil.d("cancel【小米有点傻逼，坚定完毕！】");
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Set by refresh and cleared only in onPause, so while the fragment stays resumed at most one
     * result- or broadcast-driven refresh runs.
     */
    boolean isRefresh = false;
    private void refresh(){
        LogUtil.d("222222222");
        isRefresh = true;
        mIndex = 1;
        initData(true);
        // Jumps to the top only when rows are already present.
        if(mData.size()>0){
            mListView.setSelection(0);
        }
    }

    private class ListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            LogUtil.d(TAG, "onRefresh:");
            // A pull-down always reloads from the first page and replaces the list.
            mIndex = 1;
            initData(true);
        }

        @Override
        public void onLoadMore() {
            // Requests the page that parseData stored in mIndex, appending to the current rows.
            initData(false);
            LogUtil.d(TAG, "onLoadMore:");
        }
    }

    //xlistview下拉加载完毕后更新
    private void onLoadFinished() {
        // Called for every handler message, so both the refresh header and the load-more footer
        // are stopped whichever action started the request.
        LogUtil.d(TAG, "onLoadFinished:");
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
        // The empty view is shown only when no entries are loaded.
        if(mData!=null&&mData.size()<=0){
            mEmpty.setVisibility(View.VISIBLE);
        }else {
            mEmpty.setVisibility(View.GONE);
        }
    }



    /**
     * Choosing item 0 of unstore_select removes the entry on the server; any other choice only
     * closes the dialog.
     */
    public void showStoreDialog(final BbsDetail b) {
        new AlertDialog.Builder(mContext).setItems(
                R.array.unstore_select,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                unStore4Net(b);
                                break;
                        }

                        LogUtil.d("-->" + which);

                        dialog.dismiss();
                    }
                }).show();
    }
    //上传收藏数据的网络流程
    private void store4Net(final BbsDetail b) {
        // The progress dialog is dismissed on success, failure and parameter errors, so every path
        // closes it.
        mCustomHalfProgressDialog.show();
        String method = "collection_update";
        try {
            JSONObject params = new JSONObject();
            params.put("type","1");
            params.put("target_id",b.id);
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
                @Override
                public void onload(JSONObject data) {
                    mCustomHalfProgressDialog.dismiss();
                    if (data != null) {
                        if (data.optInt("code") == 200) {
                            LogUtil.showToast(mContext, data.optString("msg"));
                            JSONObject obj = data.optJSONObject("data");
                            if(obj!=null){
                                // Keeps the server's collection id on the entry, since unStore4Net
                                // deletes by this id.
                                b.collection_id = obj.optString("id");
                            }
                        } else {
                            LogUtil.showToast(mContext, data.optString("msg"));
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }

                    }
                }
                @Override
                public void onFailed(String error) {
                    mCustomHalfProgressDialog.dismiss();
                    LogUtil.showToast(mContext, error);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                }
            });
        } catch (JSONException e) {
            mCustomHalfProgressDialog.dismiss();
            e.printStackTrace();
        }

    }
    //删除收藏数据的网络流程
    private void unStore4Net(final BbsDetail b) {
        // Deletes by the entry's collection_id. On code 200 the entry is marked with "0", taken
        // out of mData and the list is redrawn; other codes and failures show a message and send
        // MSG_FAILED.
        mCustomHalfProgressDialog.show();
        String method = "collection_delete";
        try {
            JSONObject params = new JSONObject();
            params.put("id", b.collection_id);
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
                @Override
                public void onload(JSONObject data) {
                    mCustomHalfProgressDialog.dismiss();
                    if (data != null) {
                        if (data.optInt("code") == 200) {
                            b.collection_id = "0";
                            mData.remove(b);
                            mAdapter.notifyDataSetChanged();

                            LogUtil.showToast(mContext, data.optString("msg"));

                        } else {
                            LogUtil.showToast(mContext, data.optString("msg"));
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }

                    }
                }
                @Override
                public void onFailed(String error) {
                    mCustomHalfProgressDialog.dismiss();
                    LogUtil.showToast(mContext, error);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                }
            });
        } catch (JSONException e) {
            mCustomHalfProgressDialog.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * Reloads the list when the "action_acbbslist_refresh" broadcast arrives, unless a refresh
     * already ran since the last pause.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("BR:"+action);
            // The empty check also covers a broadcast with no action.
            if (!TextUtils.isEmpty(action) && action.equals("action_acbbslist_refresh")) {
                LogUtil.d("4444444444444");
                if(!isRefresh){
                    LogUtil.d("333333333333333");
                    refresh();
                }
            }
        }
        public void register(Context context){
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_acbbslist_refresh");
            // Registers on the given context, so unregister must be called with the same context.
            context.registerReceiver(this, filter);
        }


        public void unregister(Context context){
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so a second unregister does not crash.
            try{
                context.unregisterReceiver(this);
            }catch (IllegalArgumentException e){

            }

        }

    }
}
