/*
 * Shows one category's articles as a paged, pull-to-refresh list fetched by an HTTP POST of the
 * "document" method. The first visible load, a pull-to-refresh or a forced refresh resets the page
 * counter mIndex to 1 and replaces mData. Load-more requests the page that mIndex holds and
 * appends to mData. parseData fills mData, then advances or resets mIndex from the server's page
 * info. It then posts a message to mHandler, which stops the list indicators, toggles the footer
 * and pull-load, and shows the empty view when mData is empty.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ToutiaoData;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FGHomeToutiaoList extends BaseFragmentLazy {

    private static final String TAG = "FGHomeToutiaoList";
	/**
	 * Sent as page_size, so each request asks for up to 10 items.
	 */
	private static final int INDEX_SIZE = 10;

	/**
	 * MSG_SUCCESS means more pages remain, MSG_FAILED covers a server error or missing data, and
	 * MSG_SUCCESS_TXT means the last page was reached.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;
	private static final int MSG_SUCCESS_TXT = 3;

	private XListView mListView;
	private View mEmpty;
	private String mId;
	private View mRootLayout;
	/**
	 * Handed to the adapter in initView; parseData changes it and then calls notifyDataSetChanged
	 * so the list redraws.
	 */
	private List<ToutiaoData.Content> mData = new ArrayList<ToutiaoData.Content>();
	private AdapterForHomeToutiaoList mAdapter;
	/**
	 * One-based page number for the next request.
	 */
	private int mIndex = 1;
	private String mMember_id;

	public static Fragment getInstance(Bundle bundle) {
		FGHomeToutiaoList fgHomeToutiaoList = new FGHomeToutiaoList();
		fgHomeToutiaoList.setArguments(bundle);
		return fgHomeToutiaoList;
	}

	@Override
	protected void lazyLoadData() {
		LogUtil.d("lazyLoadData");
		// Refreshes only when the view exists and nothing is loaded yet, so returning to the tab
		// keeps existing items instead of refetching.
		if (mListView != null && mData.size() <= 0) {
			mListView.startRefresh();
		}
	}

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateFragmentView");
		// The inflated root is kept and returned again on later calls, so initView and its
		// listeners are set up once per fragment instance.
		if (null == mRootLayout) {
			LogUtil.d("onCreateFragmentView null");
			mRootLayout = inflater.inflate(R.layout.fg_home_toutiao_list, container, false);
			initView(mRootLayout);
		}
		return mRootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
	}

	private void initView(View v) {
		// Needs the arguments bundle passed through getInstance; a fragment created without
		// arguments would fail here.
		mId = getArguments().getString("category");
		mMember_id = getArguments().getString("member_id");

		LogUtil.d("mId:" + mId + "-->" + mMember_id);
		mListView = (XListView) v.findViewById(R.id.fg_home_lv);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setXListViewListener(new ListViewListener());
		mListView.setPullLoadEnable(true);

		mAdapter = new AdapterForHomeToutiaoList(mContext, mData);
		mListView.setAdapter(mAdapter);
		mEmpty = v.findViewById(R.id.empty);

		// Pauses image loading while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		mListView.post(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

	@Override
	public void onResume() {
		LogUtil.d(TAG, "onResume");
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public void onPause() {
		LogUtil.d(TAG, "onPause");
		super.onPause();
	}


	@Override
	public void onDestroy() {
		LogUtil.d( "onDestroy");
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//ListView可能有headerView，如本页面
			ToutiaoData.Content content = mAdapter.getItem(position -1);
			if (content != null) {
				OpenViewManager.openWebViewWithUrl(mContext, content.url, content.title);
			}
		}

	};

	/**
	 * needClean true replaces the current items with the response; false appends the response to
	 * them.
	 */
	private void initData(final boolean needClean) {

		String method = "document";
		try {
			JSONObject params = new JSONObject();
			params.put("page_size", INDEX_SIZE);
			params.put("page_index", mIndex);
			params.put("category",mId);
			params.put("member_id",mMember_id);

			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

				@Override
				public void onload(JSONObject data) {
					if (null != data) {
						// Any code other than 200 shows the server's msg and ends loading as a
						// failure.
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

	private void parseData(JSONObject data, Boolean needClean) {
		JSONObject obj = data.optJSONObject("data");
		if (obj != null) {
			LogUtil.d("data is:" + data.toString());
			// Clearing happens only once the response arrives, so old items stay visible while a
			// refresh is in flight.
			if (needClean) {
				mData.clear();
			}
			Gson gson = new Gson();
			ToutiaoData toutiaoData = gson.fromJson(obj.toString(), ToutiaoData.class);

			mData.addAll(toutiaoData.content);
			BaseData.Page page = toutiaoData.page;
			LogUtil.d(TAG,"lastIndex:" + page.last_index + "  nextIndex:" + page.next_index +"  mIndex:" + mIndex);
			mListView.requestLayout();
			mAdapter.notifyDataSetChanged();
			// Treats the list as finished when next_index is 0, exceeds last_index, or equals the
			// page just requested. For example, requesting page 3 with next_index 4 and last_index
			// 3 resets mIndex to 1 and disables load-more. Requesting page 1 with next_index 2 and
			// last_index 5 sets mIndex to 2 for the next load-more.
			if (0 == page.next_index || page.next_index > page.last_index || mIndex == page.next_index) {
				mIndex = 1;
				LogUtil.d(TAG,"count:"  + mListView.getFooterViewsCount());
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
			} else {
				mIndex = page.next_index;
				mListView.setPullLoadEnable(true,false);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
			}
		} else {
			LogUtil.d("data is null");
			if (needClean) {
				mData.clear();
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
		}
	}

	private class ListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			LogUtil.d(TAG,"onRefresh:");
			// Resets the page before the request so the first page is fetched.
			mIndex = 1;
			initData(true);
		}

		@Override
		public void onLoadMore() {

			// Requests the page that the previous parseData stored in mIndex.
			initData(false);
			LogUtil.d(TAG,"onLoadMore:");
		}

	}

	@Override
	public void onForceRefresh() {
		LogUtil.d("===onForceRefresh===");
		super.onForceRefresh();
		// Works like a pull-to-refresh, and also jumps back to the top if items are already shown.
		mIndex = 1;
		initData(true);
		if (mData.size() > 0) {
			mListView.setSelection(0);
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// Adds the footer only when none exists, so repeated successes do not stack
				// footers.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView();
				}
				onLoadFinished();

				break;

			case MSG_FAILED:
				onLoadFinished();
				break;
			case MSG_SUCCESS_TXT :
				onLoadFinished();
				// After the last page, turning off pull-load stops further onLoadMore calls.
				mListView.setPullLoadEnable(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops both the refresh and load-more indicators whichever was running, stamps the refresh
	 * time as month-day hour:minute, and shows the empty view only when mData is empty.
	 */
	private void onLoadFinished() {
		LogUtil.d(TAG,"onLoadFinished:");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
		if (mData != null && mData.size() <= 0) {
			mEmpty.setVisibility(View.VISIBLE);
		} else {

			mEmpty.setVisibility(View.GONE);
		}
	}
}
