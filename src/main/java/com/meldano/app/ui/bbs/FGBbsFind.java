/*
 * Shows a pull-to-refresh expandable list of forum groups and their child entries, loaded with the
 * bbs_index_v3 request, and lets the user add or remove a child entry from their collection.
 * initData refills mData in place (the adapter holds the same list), caches the raw data object
 * under key_tab_bbs and posts MSG_SUCCESS, so the handler expands every group and sets the click
 * listeners. On failure with an empty list the handler rebuilds from that cache. Loads start from
 * the first lazy load, a pull, a forced refresh, a broadcast, or onResume after ten minutes away.
 */
package com.meldano.app.ui.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Info;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.PtrListManager;
import com.meldano.app.db.DBUtil;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 * 
 */
public class FGBbsFind extends BaseFragmentLazy implements
		AdapterForFgInfo.CreaseFindCallBack {
	private final static String TAG = "FGInfo";
	/**
	 * Message codes for mHandler: success runs updateView, and failure may fall back to the cached
	 * list.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;

	private PtrClassicFrameLayout mPtrFrame;
	private ExpandableListView mListView;

	private AdapterForFgInfo mAdapter;
	/**
	 * Shared by reference with the adapter, so loads clear and refill this same list rather than
	 * replacing it.
	 */
	private List<Info> mData = new ArrayList<Info>();
	private ProgressDialog mCustomHalfProgressDialog;
	/**
	 * Blocks overlapping pull-triggered loads; it is set in onRefreshBegin and cleared in
	 * netFinished.
	 */
	private boolean isRefreshing;

	private MyBRNormal mMyBRNormal;
	/**
	 * my_count from the latest server or cached data, handed to the UpdateHotCount listener.
	 */
	private String mCount = "";
	/**
	 * Set by the action_fgbbs_refresh broadcast so the next onResume reloads whatever the elapsed
	 * time.
	 */
	private boolean isRefresh = false;

	/**
	 * MSG_FAILED reads the cache only when nothing is shown yet, so a failed refresh keeps the
	 * list already on screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				updateView();
				break;
			case MSG_FAILED:
				if (mData != null && mData.size() <= 0) {
					initCache();
				}
				break;
			}
		};
	};
	private View mRootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.d("onAttach");
	}

	@Override
	protected void lazyLoadData() {
		// Auto-refreshes only when the list is empty; autoRefresh makes the frame call
		// onRefreshBegin, which starts initData.
		if (mData.size() <= 0) {
			mPtrFrame.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrame.autoRefresh();
				}
			}, 100);
		}
	}

	@Override
	public void onForceRefresh() {
		LogUtil.d("onForceRefresh");
		// Forced refresh loads without the progress dialog.
		initData(false);
		super.onForceRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The root view and its views are built once and reused; on later calls it is detached
		// from its old parent so it can be returned and attached again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fg_info, null);
			isRefresh = false;
			initView();
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * 方向
	 */
	private String getDbData() {
		// Returns the ids of selected items, each followed by a comma: items {id 3, selected} and
		// {id 7, selected} give "3,7,". Missing, empty or unparsable data gives "".
		String data = DBUtil.getInstance(mContext).getValue(
				"key_select_direction", "");
		LogUtil.d("getData:" + data);
		if (TextUtils.isEmpty(data)) {
			return "";
		} else {
			try {
				JSONObject jData = new JSONObject(data);
				JSONArray items = jData.optJSONArray("direction");
				if (items != null && items.length() > 0) {
					StringBuilder builder = new StringBuilder();
					int count = items.length();
					for (int i = 0; i < count; i++) {
						Category item = new Category();
						JSONObject jo = items.optJSONObject(i);
						item.id = jo.optString("id");
						item.isSelected = jo.optBoolean("isSelected");
						if (item.isSelected) {
							builder.append(item.id + ",");
						}
					}
					return builder.toString();
				} else {
					return "";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	private void initView() {
		// Registered once with the root view and unregistered in onDestroy.
		mMyBRNormal = new MyBRNormal();
		mMyBRNormal.register(mContext);
		mCustomHalfProgressDialog = new ProgressDialog(mContext);
		mPtrFrame = (PtrClassicFrameLayout) mRootView
				.findViewById(R.id.fragment_info_ptr_frame);
		mListView = (ExpandableListView) mRootView
				.findViewById(R.id.fragment_info_lv);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull can start a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull while a load is running only closes the header and starts no second
				// request.
				if (!isRefreshing) {
					isRefreshing = true;
					initData(false);
				} else {
					mPtrFrame.refreshComplete();
				}
			}
		});
		PtrListManager.getInstance().setPtrFrame(mContext, mPtrFrame);

		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mAdapter = new AdapterForFgInfo(mContext, mData);
		mAdapter.setCreaseFindCallBack(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Every exit path calls netFinished first, closing the header and dialog. A null reply does
	 * nothing more. Code 200 without data, and any other code, send MSG_FAILED. Code 200 with data
	 * rebuilds the list when content is non-empty.
	 */
	private void initData(final boolean showDialog) {
		// Only onResume asks for the dialog.
		if (showDialog) {
			mCustomHalfProgressDialog.show();
		}
		String method = "bbs_index_v3";
		try {
			JSONObject jData = new JSONObject();
			jData.put("", "");
			ArrayList<NameValuePair> param = HttpPool.makePostParams(method, jData);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, param,
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							netFinished();
							if (data != null) {
								int code = data.optInt("code");
								if (code == 200) {
									JSONObject jData = data.optJSONObject("data");
									if (jData != null) {
										if(mDBUtil!=null) {
											// The raw data object is kept so initCache can rebuild
											// the same list after a later failure.
											mDBUtil.putConfig("key_tab_bbs", jData.toString());
										}
										mCount = jData.optString("my_count");
										JSONArray items = jData
												.optJSONArray("content");
										// An empty or missing content array leaves the current
										// list as it is and sends no message, so groups are not
										// re-expanded.
										if (items != null && items.length() > 0) {
											mData.clear();
											int count = items.length();
											for (int i = 0; i < count; i++) {
												Info m = new Info(items
														.optJSONObject(i));
												mData.add(m);
											}
											if (mAdapter != null) {
												mAdapter.notifyDataSetChanged();
											}
											mHandler.sendMessage(mHandler
													.obtainMessage(MSG_SUCCESS));
										}
									}else{
										mHandler.sendMessage(mHandler
												.obtainMessage(MSG_FAILED));
									}
								} else {
									LogUtil.showToast(mContext,
											data.optString("msg"));
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_FAILED));
								}
							}
						}

						@Override
						public void onFailed(String e) {
							netFinished();
							LogUtil.showToast(mContext, e);
							mHandler.sendMessage(mHandler
									.obtainMessage(MSG_FAILED));
						}
					});
		} catch (JSONException e) {
			netFinished();
			e.printStackTrace();
		}
	}

	/**
	 * Null checks are needed because a callback may arrive after onDestroy has set the dialog to
	 * null.
	 */
	private void netFinished() {
		isRefreshing = false;
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
		if (mCustomHalfProgressDialog != null
				&& mCustomHalfProgressDialog.isShowing()) {
			mCustomHalfProgressDialog.dismiss();
		}
	}
	private void initCache(){
		// Parses the copy saved by initData the same way as a live reply. Nothing happens when no
		// copy exists, when it fails to parse, or when its content is empty. MSG_SUCCESS then
		// expands the groups as after a network load.
		String dbData=mDBUtil.getConfigOrDefault("key_tab_bbs", "");
		if(!TextUtils.isEmpty(dbData)){
			try {
				JSONObject jData=new JSONObject(dbData);
				mCount = jData.optString("my_count");
				JSONArray items = jData
						.optJSONArray("content");
				if (items != null && items.length() > 0) {
					mData.clear();
					int count = items.length();
					for (int i = 0; i < count; i++) {
						Info m = new Info(items
								.optJSONObject(i));
						mData.add(m);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mHandler.sendMessage(mHandler
							.obtainMessage(MSG_SUCCESS));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("onActivityCreated");
	}

	@Override
	public void onResume() {
		// Reloads with the dialog when flagged or when more than 600000 ms (ten minutes) have
		// passed since the time saved in onPause. The default "0" makes the first resume count as
		// long past.
		String value = mDBUtil.getConfigOrDefault("key_fgbbs_start_time", "0");
		if (isRefresh
				|| (System.currentTimeMillis() - Long.parseLong(value) > 600000L)) {
			initData(true);
			isRefresh = false;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d("onPause");
		// The time stored here is what onResume measures the ten-minute gap from.
		mDBUtil.putConfig("key_fgbbs_start_time",
				System.currentTimeMillis() + "");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mMyBRNormal != null) {
			mMyBRNormal.unregister(mContext);
		}
		if (mCustomHalfProgressDialog != null) {
			mCustomHalfProgressDialog.dismiss();
			mCustomHalfProgressDialog = null;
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

	private void updateView() {
		updateHotCount();
		// Runs after each successful load, so the listeners are set again every time.
		registerForContextMenu(mListView);
		int count = mData.size();
		// Group count equals mData size, so every group is opened and all its children show.
		for (int i = 0; i < count; i++) {
			mListView.expandGroup(i);
		}
		mListView.setOnGroupExpandListener(groupExpandListener);
		mListView.setOnGroupClickListener(onGroupClickListener);
		mListView.setOnChildClickListener(onChildClickListener);
	}

	private UpdateHotCount mUpdateHotCount;

	public void setUpdateHotCount(UpdateHotCount updateHotCount) {
		mUpdateHotCount = updateHotCount;
	}

	/**
	 * Receives the my_count string after each successful load; the host sets it through
	 * setUpdateHotCount.
	 */
	public interface UpdateHotCount {
		public void refreshHot(String content);
	}

	private void updateHotCount() {
		if (mUpdateHotCount != null) {
			mUpdateHotCount.refreshHot(mCount);
		}
	}

	/**
	 * action_fgbbs_refresh only marks the fragment for a reload on the next resume, while
	 * action_fghome_login_refresh reloads at once if the user is logged in.
	 */
	private class MyBRNormal extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("BR:" + action);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("action_fgbbs_refresh")) {
					isRefresh = true;
				} else if (action.equals("action_fghome_login_refresh")) {
					if (mUser.isLogin()) {
						initData(false);
					}
				}
			}
		}

		public void register(Context context) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_fgbbs_refresh");
			intentFilter.addAction("action_fghome_login_refresh");
			context.registerReceiver(this, intentFilter);
		}

		public void unregister(Context context) {
			// Swallows the IllegalArgumentException thrown when the receiver is not registered.
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
		}
	};
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView listview, View view,
				int groupPosition, long id) {
			// Opens the category list for the group and returns true, so the list treats the click
			// as handled and does not collapse or expand the group. With no group data it returns
			// false.
			boolean flag = false;
			Info detail = mAdapter.getGroup(groupPosition);
			if (detail != null) {
				Intent intent = new Intent(mContext,
						ACBbsCategoryList.class);
				intent.putExtra("id", detail.id);
				intent.putExtra("title", detail.name);
				startActivity(intent);
				flag = true;
			}
			return flag;
		}
	};
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView listview, View v,
				int groupPosition, int childPosition, long id) {
			// Checks in order: a child without id shows an error toast; one with a url opens a web
			// view titled with its name; any other opens the list screen. Only that last branch
			// returns false.
			boolean flag = true;
			if (TextUtils.isEmpty(mAdapter.getChild(groupPosition, childPosition).id)) {
				LogUtil.showToast(mContext, "打开失败，请稍后再试");
			} else if(!TextUtils.isEmpty(mAdapter.getChild(groupPosition, childPosition).url)){
				OpenViewManager.openWebViewWithUrl(mContext,
						mAdapter.getChild(groupPosition, childPosition).url,
						mAdapter.getChild(groupPosition, childPosition).name);
			}else {
				Intent intent = new Intent(mContext,ACBbsListMain.class);
				flag = false;
				mAdapter.notifyDataSetChanged();
				intent.putExtra("id",
						mAdapter.getChild(groupPosition, childPosition).id);
				intent.putExtra("title", mAdapter
						.getChild(groupPosition, childPosition).name);
				startActivity(intent);
			}
			return flag;
		}
	};
	@Override
	public void onCreaseClick(Info.Item item) {
		// collection_id "0" means not collected, so the tap stores the entry; any other value is
		// the collection record id and the tap deletes it.
		if("0".equals(item.collection_id)) {
			store4Net(item);
		}else {
			unStore4Net(item);
		}
	}
	//收藏
	private void store4Net(final Info.Item item) {
		// On success the returned record id is saved on the item so the next tap deletes it;
		// action_bbs_mine_refresh is then broadcast and the list redrawn. Failures only show a
		// toast.
		String method = "collection_update";
		try {
			JSONObject jData = new JSONObject();
			jData.put("type", "4");
			jData.put("target_id", item.id);
			ArrayList<NameValuePair> param = HttpPool.makePostParams(method, jData);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, param,
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								int code = data.optInt("code");
								if (code == 200) {
									LogUtil.showToast(mContext,
											data.optString("msg"));
									JSONObject jO=data.optJSONObject("data");
									if(jO!=null){
										item.collection_id=jO.optString("id");
									}
									mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
									mAdapter.notifyDataSetChanged();
								} else {
									LogUtil.showToast(mContext,
											data.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String e) {
							LogUtil.showToast(mContext, e);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//取消收藏
	private void unStore4Net(final Info.Item item) {
		// Deletes by the record id; on success collection_id is reset to "0" so the next tap
		// stores again, and the same refresh broadcast is sent.
		String method = "collection_delete";
		try {
			JSONObject jData = new JSONObject();
			jData.put("id", item.collection_id);
			ArrayList<NameValuePair> param = HttpPool.makePostParams(method, jData);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, param,
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								int code = data.optInt("code");
								if (code == 200) {
									item.collection_id="0";
									mAdapter.notifyDataSetChanged();
									mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
								} else {
									LogUtil.showToast(mContext,
											data.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String e) {
							LogUtil.showToast(mContext, e);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
