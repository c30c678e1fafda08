/*
 * Shows a paged, pull-to-refresh list of collection items fetched from the server, in one of three
 * kinds picked by the "type" fragment argument. Pull-to-refresh resets mIndex to 1 and clears the
 * list, while load-more asks for the page stored in mIndex. The HTTP callback parses items into
 * mData, which the adapter holds by reference, then posts a message so mHandler updates the list,
 * footer and indicators. A broadcast and a matching activity result both call refresh, gated by
 * isRefresh, which only onPause clears. Tapping a row opens a web page chosen by the item and the
 * type.
 */
package com.meldano.app.ui.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgStoreSchool extends BaseFragmentLazy {
	private final static String TAG = "ACBbsList";
	/**
	 * Values for the "type" argument read in onCreate; each picks a request type code in initData
	 * and a click behaviour in onItemClickListener.
	 */
	public final static int TYPE_SCHOOL = 10;
	public final static int TYPE_ARTICLE = 11;
	public final static int TYPE_REFERENCE = 12;
	/**
	 * Sent as page_size on every request.
	 */
	private final static int INDEX_SIZE = 20;

	private View mRootLayout;
	private ProgressDialog mCustomHalfProgressDialog;
	private XListView mListView;
	private View mEmpty;
	private AdapterForStoreSchoolList mAdapter;
	private List<Filter> mData = new ArrayList<Filter>();
	/**
	 * 1-based page to request next: reset to 1 on refresh and after the last page, otherwise set
	 * to the server's next_index by parseData.
	 */
	private int mIndex = 1;
	private BR mBr;

	private final static int MSG_SUCCESS = 1;
	private final static int MSG_FAILED = 2;
	private final static int MSG_SUCCESS_TXT = 3;

	private int mType = TYPE_SCHOOL;// 默认为学校

	/**
	 * MSG_SUCCESS means more pages remain, MSG_SUCCESS_TXT means the last page arrived and turns
	 * load-more off, and MSG_FAILED only stops the indicators and updates the empty view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				mListView.requestLayout();
				mAdapter.notifyDataSetChanged();
				// The footer is added only when none exists, so loading several pages does not
				// stack footers.
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView();
				}
				onLoadFinished();
				break;
			case MSG_SUCCESS_TXT:
				mListView.requestLayout();
				mAdapter.notifyDataSetChanged();
				onLoadFinished();
				mListView.setPullLoadEnable(false);
				break;
			case MSG_FAILED:
				onLoadFinished();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void lazyLoadData() {
		LogUtil.d("lazyLoadData");
		// Starts the first load only once the list exists and nothing has loaded yet, so coming
		// back to a filled list does not fetch again.
		if (mListView != null && mData.size() <= 0) {
			mListView.startRefresh();
		}
	}

	public static Fragment getInstance(Bundle bundle) {
		Fragment fragment = new FgStoreSchool();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	};

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateFragmentView");
		// The root view is cached per instance, so initView runs once and the list, adapter and
		// listeners survive view recreation.
		if (mRootLayout == null) {
			LogUtil.d("onCreateFragmentView null");
			mRootLayout = inflater.inflate(R.layout.fg_store_school, container, false);
			initView(mRootLayout);
		}

		// Registered once with mContext and unregistered only in onDestroy, so it keeps receiving
		// while the view is detached.
		if (mBr == null) {
			mBr = new BR();
			mBr.register(mContext);
		}

		return mRootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
		
		// A missing bundle or key falls back to TYPE_SCHOOL; initView passes mType to the adapter
		// and uses it for dividers, so it must be set before the view is built.
		mType = getArguments() != null ? getArguments().getInt("type", TYPE_SCHOOL) : TYPE_SCHOOL;
	}

	private void initView(View v) {
		mCustomHalfProgressDialog = new ProgressDialog(mContext);
		mListView = (XListView) v.findViewById(R.id.fg_home_lv);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setXListViewListener(new ListViewListener());
		mListView.setPullLoadEnable(true);

		// The adapter gets the same mData instance that parseData fills, so new rows appear on
		// notifyDataSetChanged.
		mAdapter = new AdapterForStoreSchoolList(mContext, mData, mType);
		mListView.setAdapter(mAdapter);

		mEmpty = v.findViewById(R.id.empty);

		/** 优化listview:滚动或快速滑动的时候暂停加载图片. */
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		// Article and reference lists are drawn with no dividers.
		if (mType == TYPE_ARTICLE || mType ==  TYPE_REFERENCE) {
			mListView.setDividerHeight(0);
		}
	}

	@Override
	public void onResume() {
		LogUtil.d(TAG, "onResume");
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d(TAG, "onPause");
		// refresh sets isRefresh and only this line clears it, so broadcast- or result-driven
		// refreshes run at most once between pauses.
		isRefresh = false;
		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mBr != null) {
			mBr.unregister(mContext);
		}
		
		super.onDestroy();
	}

	/**
	 * needClean is true for refresh and false for load-more; mIndex is read when the params are
	 * built.
	 */
	private void initData(final boolean needClean) {

		try {
			String method = "collection_v2";
			JSONObject params = new JSONObject();
			params.put("page_size", INDEX_SIZE);
			params.put("page_index", mIndex);
			// Any other mType sends no "type" field.
			if (mType == TYPE_SCHOOL) {
				params.put("type", "3");
			} else if (mType == TYPE_ARTICLE) {
				params.put("type", "5");
			} else if (mType == TYPE_REFERENCE) {
				params.put("type", "100");
			}

			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

				@Override
				public void onload(JSONObject data) {
					if (data != null) {
						LogUtil.v("data:" + data.toString());
						int code = data.optInt("code");
						// A code other than 200 shows the server's msg as a toast and ends loading
						// without touching mData.
						switch (code) {
						case 200:
							parseData(data, needClean);
							break;

						default:
							LogUtil.showToast(mContext, data.optString("msg"));
							mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
							break;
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
		}
	}

	/**
	 * 解析数据
	 */
	private void parseData(JSONObject data, Boolean needClean) {
		// Clearing happens only when "data" exists, so a refresh response without it keeps the old
		// items.
		JSONObject tmp;
		JSONObject jsonObject = data.optJSONObject("data");
		if (jsonObject != null) {
			if (needClean) {
				mData.clear();
			}

			JSONArray array = jsonObject.optJSONArray("content");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					tmp = array.optJSONObject(i);
					Filter obj = new Filter(tmp);
					mData.add(obj);
				}
			}
		}

		// 没有分页信息时按最后一页处理
		JSONObject page = jsonObject != null ? jsonObject.optJSONObject("page") : null;
		// Missing page values read as 0, which the next check treats as the last page.
		int nextIndex = page != null ? page.optInt("next_index") : 0;
		int lastIndex = page != null ? page.optInt("last_index") : 0;
		LogUtil.d(TAG, "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + mIndex);
		// Example: with mIndex 2 and a page of next_index 3, last_index 5, the else branch stores
		// 3; a next_index of 0, above last_index, or equal to the page just requested ends paging.
		if (nextIndex == 0 || nextIndex > lastIndex || mIndex == nextIndex) {

			LogUtil.d("end");
			// Reset so the next load starts at page 1; MSG_SUCCESS_TXT also disables load-more.
			mIndex = 1;
			
			LogUtil.d(TAG, "count:" + mListView.getFooterViewsCount());
			

			mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
		} else {
			mIndex = nextIndex;
			// Re-enables load-more that an earlier last page may have switched off.
			mListView.setPullLoadEnable(true);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
			// Positions are shifted down by one before lookup, and the null check skips any
			// position for which getItem returns null.
			Filter item = mAdapter.getItem(position - 1);
			if (item != null) {
				// Schools build their URL from a string resource with the item id and use the name
				// as title; articles and references open the item's own url with its title.
				if (mType == TYPE_SCHOOL) {
					// 学校详情
					OpenViewManager.openWebViewWithUrl(mContext, mContext.getResources().getString(R.string.store_school_url, item.id), item.name);
				} else if (mType == TYPE_ARTICLE || mType == TYPE_REFERENCE) {
					// 文章或资料
					OpenViewManager.openWebViewWithUrl(mContext, item.url, item.title);
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}

		super.onClick(view);
	}

	boolean isRefresh = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult:" + resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			LogUtil.d("ok");
			// Only RESULT_OK for REQUESTCODE_DETAIL refreshes, and only if no gated refresh has
			// run since the last pause.
			if (requestCode == REQUESTCODE_DETAIL && !isRefresh) {
				LogUtil.d("00000000000000");
				refresh();
			}
			break;
		case Activity.RESULT_CANCELED:
			LogUtil.d("cancel【小米有点傻逼，坚定完毕！】");
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private final static int REQUESTCODE_DETAIL = 0x0101;

	private class ListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			LogUtil.d(TAG, "onRefresh:");
			// mIndex must be reset before initData, which reads it for page_index.
			mIndex = 1;
			initData(true);
		}

		@Override
		public void onLoadMore() {
			// Requests the page that the previous parseData stored in mIndex.
			initData(false);
			LogUtil.d(TAG, "onLoadMore:");
		}
	}

	private void onLoadFinished() {
		LogUtil.d(TAG, "onLoadFinished:");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
		// The empty view follows mData after every finished, failed or successful load.
		if (mData != null && mData.size() <= 0) {
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
		}

	}

	/**
	 * Marks a refresh as done so isRefresh blocks repeats until onPause, then restarts from page 1
	 * with clearing.
	 */
	private void refresh() {
		LogUtil.d("222222222");
		isRefresh = true;
		mIndex = 1;
		initData(true);

		// Runs right after the request is submitted, against whatever items the list holds at that
		// moment.
		if (mData.size() > 0) {
			mListView.setSelection(0);
		}
	}

	private class BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("BR:" + action);
			if (TextUtils.isEmpty(action)) {
				return;
			}
			
			// Only this action, the same one register adds to the filter, triggers a refresh.
			if (action.equals("action_acbbslist_refresh")) {
				LogUtil.d("4444444444444");
				if (!isRefresh) {
					LogUtil.d("333333333333333");
					refresh();
				}
			} 
		}

		public void register(Context context) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_acbbslist_refresh");
			context.registerReceiver(this, intentFilter);
		}

		/**
		 * unregisterReceiver throws IllegalArgumentException for a receiver that is not
		 * registered; swallowing it makes a repeated unregister harmless.
		 */
		public void unregister(Context context) {
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
		}
	}

}
