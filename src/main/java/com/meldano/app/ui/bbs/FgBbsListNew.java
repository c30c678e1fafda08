/*
 * Shows a paged list of forum posts for one channel, whose id comes from the hosting activity's
 * intent extra "id", and loads it with the "bbs_subject_v2" request. Pull-to-refresh and load-more
 * both go through initData. Its callback hands the response to parseData, which fills the shared
 * mData list and the channel fields, works out the next page and posts a message to mHandler. The
 * handler stops the list's loading indicators, toggles the empty view and, through
 * updateTitleBarRight, may show a channel info popup. That popup can follow or unfollow the
 * channel with two further requests, and both update mChannelCollection_id and the follow button.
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

/**
 * 论坛列表Fragment
 */
public class FgBbsListNew extends BaseFragmentLazy implements AdapterForBbsList.IAdapterBbsList {
	private static final String TAG = "FgBbsListNew";
	/**
	 * Codes handled by mHandler, valued 1, 2 and 3: another page exists, the request failed, and
	 * the last page was reached.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = MSG_SUCCESS + 1;
	private static final int MSG_SUCCESS_TXT = MSG_SUCCESS + 2;
	/** 每次请求的条 数 */
	private static final int INDEX_SIZE = 20;

	/**
	 * Backing list shared with mAdapter; parseData changes it in place and then notifies the
	 * adapter, so this same instance must stay the one the adapter holds.
	 */
	private List<BbsDetail> mData = new ArrayList<BbsDetail>();
	/** 列表 */
	private XListView mListView;

	/** Adapter */
	private AdapterForBbsList mAdapter;
	/** 加载数据下一页的index */
	private int mIndex = 1;

	/**
	 * 取优考视界的最后刷新时间
	 */
	private String mLastDate;
	/**
	 * update_date from the latest response; sent back only on load-more requests and reset to
	 * empty before each full reload.
	 */
	private String mUpdate_date;

	private ProgressDialog mCustomHalfProgressDialog;

	private TextView mFollow;
	/**
	 * Collection id of the channel: "0" means not followed, and any other value is the id sent to
	 * collection_delete to unfollow.
	 */
	private String mChannelCollection_id;
	private String mChannelContent;

	/**
	 * is_top value from the channel JSON, passed to the adapter after each successful load.
	 */
	private String mChannelIsTop;

	private String mChannelIcon;

	private String mChannelUrl;

	private String mChannelDescription;

	private PopupWindow mPopupWindowCenter;

	/** 分类 */
	private Category category;

	/** 真实频道的Id **/
	private String mChannelId;
	private String mChannel_id;

	/**
	 * Ids of posts opened from this list; when non-empty, parseData passes it to the BbsDetail
	 * constructor. It is cleared and nulled in onDestroy.
	 */
	private HashSet<String> mClickIdList;

	private View mEmpty;

	/**
	 * HTTP callbacks post here, so the list and title updates below run on this Handler's looper
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				mAdapter.setIsTop(mChannelIsTop);
				// The footer is added only when absent, so successive pages don't stack footers.
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView();
				onLoadFinished();
				updateTitleBarRight();
				break;
			case MSG_FAILED:
				onLoadFinished();
				break;
			case MSG_SUCCESS_TXT:
				mAdapter.setIsTop(mChannelIsTop);
				onLoadFinished();
				updateTitleBarRight();
				// On the last page load-more is switched off until a later parse finds another
				// page and turns it back on.
				mListView.setPullLoadEnable(false);
				break;

			default:
				break;
			}
		}
	};

	private View mRootLayout;
	/**
	 * Set once last_date has been written, so it is stored at most once per creation of the root
	 * view.
	 */
	private boolean isSaveDate = false;// last_date是否已保存
	private static final int REQUESTCODE_SUBMIT = 256;
	private static final int REQUESTCODE_DETAIL = 257;

	@Override
	protected void lazyLoadData() {
		LogUtil.d("lazyLoadData");
		// Starts a refresh only while the list is empty, so returning to a filled list keeps its
		// rows.
		if (mListView != null && mData.size() <= 0) {
			mListView.startRefresh();
		}
	}

	// 根布局只创建一次，之后复用
	@Override
	protected View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateFragmentView");
		// Inflated only once; later calls return the same view, so the click set, channel id and
		// stored last date are set up only here.
		if (mRootLayout == null) {
			LogUtil.d("onCreateFragmentView null");
			mRootLayout = inflater.inflate(R.layout.fg_bbs_list_hot, container,
					false);

			mClickIdList = new HashSet<String>();
			// mContext is cast to Activity to read the channel id, so this fragment must be hosted
			// by an Activity.
			mChannel_id = ((Activity) mContext).getIntent().getStringExtra("id");
			// Stored last date for this channel; sent as last_date in every list request.
			mLastDate = DBManager.getBbsDescDate(mContext, mChannel_id);

			isSaveDate = false;

			initView(mRootLayout);
		}
		return mRootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
	}

	/**
	 * 初始化View
	 */
	private void initView(View v) {

		mCustomHalfProgressDialog = new ProgressDialog(mContext);

		// Back and send buttons are routed to this fragment's onClick only when the host is
		// ACBbsListMain.
		if (mContext instanceof ACBbsListMain) {
			((ACBbsListMain) mContext).mTitleView.getmBack()
					.setOnClickListener(this);

			((ACBbsListMain) mContext).mSendView.setOnClickListener(this);

		}

		mListView = (XListView) v.findViewById(R.id.fg_home_lv);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setXListViewListener(new ListViewListener());
		mListView.setPullLoadEnable(true);
		mAdapter = new AdapterForBbsList(mContext, mData);
		mListView.setAdapter(mAdapter);
		// The adapter calls back into refresh(type, b).
		mAdapter.setIAdapterBbsList(FgBbsListNew.this);
		mEmpty = v.findViewById(R.id.empty);
		// 增加滑动时的图片延迟效果
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		mListView.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void onResume() {
		LogUtil.d(TAG, "onResume");
		if (mAdapter != null) {
			// Redraws rows on return, for example after an opened item had is_new set to "0".
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.d(TAG, "onPause");
		// isRefresh is set back to false here and read only in onActivityResult.
		isRefresh = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LogUtil.d("onDestroy");
		if (mClickIdList != null) {
			mClickIdList.clear();
			mClickIdList = null;
		}

		// A popup still showing is dismissed so it does not outlive the fragment.
		if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
			mPopupWindowCenter.dismiss();
			mPopupWindowCenter = null;
		}
		super.onDestroy();

	}

	/**
	 * 异步刷历史数据
	 * 
	 * @param needClean
	 *            是否清空重新加载，true:重新加载；false:加载更多
	 */
	private void initData(final boolean needClean) {
		LogUtil.d(mLastDate + "-----" + mUpdate_date);
		String method = "bbs_subject_v2";
		try {
			final JSONObject params = new JSONObject();
			// Example: a refresh sends page_size 20 and page_index 1 without update_date; a
			// load-more after next_index 2 sends page_index 2 together with the stored
			// update_date.
			params.put("page_size", INDEX_SIZE);
			params.put("page_index", mIndex);
			params.put("channel_id", mChannel_id);
			params.put("last_date", mLastDate);
			if (!needClean) {
				params.put("update_date", mUpdate_date);
			}

			params.put("orders", "0");

			LogUtil.d(Thread.currentThread().getId() + "--"
					+ Thread.currentThread().hashCode());
			HttpPool.getInstance(mContext).submitPost(
					Config.HOST,
					HttpPool.makePostParams(method, params),
					new HttpCallback() {
						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								// Only code 200 is parsed; any other code shows msg as a toast and
								// posts MSG_FAILED to stop the loading indicators.
								if (data.optInt("code") == 200) {
									parseData(data, needClean);

									LogUtil.d(Thread.currentThread().getId()
											+ "--=="
											+ Thread.currentThread()
													.hashCode());
								} else {
									LogUtil.showToast(mContext, data
											.optString("msg"));
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_FAILED));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							LogUtil.showToast(mContext, error);
							mHandler.sendMessage(mHandler
									.obtainMessage(MSG_FAILED));
						}
					});
		} catch (JSONException e) {
			// If building the parameters fails, no request is sent and no message is posted.
			e.printStackTrace();
		}
	}

	private void parseData(JSONObject data, Boolean needClean) {
		JSONObject jsonObject = data.optJSONObject("data");
		if (jsonObject != null) {
			// The list is cleared only after a "data" object has arrived, so a reply without one
			// leaves the old rows in place.
			if (needClean)
				mData.clear();
			JSONArray array = jsonObject.optJSONArray("content");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);

					BbsDetail b;
					// The two-argument constructor is used only once at least one post has been
					// opened.
					if (mClickIdList != null && mClickIdList.size() > 0) {
						b = new BbsDetail(o, mClickIdList);
					} else {
						b = new BbsDetail(o);
					}
					mData.add(b);
				}
			}

			// 插入更新时间
			if (!isSaveDate && !TextUtils.isEmpty(jsonObject.optString("last_date"))) {
				DBManager.insertBbsData(mContext, mChannel_id, null,
						jsonObject.optString("last_date"));
				isSaveDate = true;
			}
			// Replaced on every response; optString gives an empty string when the field is
			// absent.
			mUpdate_date = jsonObject.optString("update_date");

			JSONObject o = jsonObject.optJSONObject("channel");
			if (o != null) {
				// Channel id from the response, kept apart from mChannel_id; it keys the popup
				// flag in config and the stored total.
				mChannelId = o.optString("id");
				String name = o.optString("name");

				/**
				 * 频道信息,包含搜索条件以及频道提供者,解析查询接口中的"channel"字段即可获取
				 */
				// id：频道唯一标识 name：频道名称

				mChannelContent = o.optString("content");// :频道内容
				mChannelIcon = o.optString("icon");// :频道logo
				mChannelUrl = o.optString("url");// :主页地址
				// is_top:是否固顶频道
				mChannelIsTop = o.optString("is_top");
				mChannelDescription = o.optString("description");
				mChannelCollection_id = o.optString("collection_id");
				// user 频道提供者
				JSONObject user = o.optJSONObject("user");
				if (user != null) {
					category = new Category();
					category.id = user.optString("id");
					category.name = user.optString("name");
				}
				// The title is set only for a non-empty name and only when the host is
				// ACBbsListMain.
				if (!TextUtils.isEmpty(name)) {
					if (mContext instanceof ACBbsListMain)
						((ACBbsListMain) mContext).mTitleView.getTitle()
								.setText(name);
				}

			}
		}
		JSONObject obj = jsonObject.optJSONObject("page");
		// optInt returns 0 for a missing field, so a page object without next_index ends paging.
		int nextIndex = obj.optInt("next_index");// :下一页的索引下标
		int lastIndex = obj.optInt("last_index");// :末页的索引下标
		// The total is written on a background thread under mChannelId with a null date.
		if (!TextUtils.isEmpty(obj.optString("total"))) {
			threadSaveData(mChannelId, obj.optString("total"));
		}

		LogUtil.d(TAG, "lastIndex:" + lastIndex + "  nextIndex:"
				+ nextIndex + "  mIndex:" + mIndex);
		mListView.requestLayout();
		mAdapter.notifyDataSetChanged();

		// Another page is assumed only if next_index is non-zero, within last_index and not the
		// current index. Example: mIndex 1, next 2, last 5 gives mIndex 2 and MSG_SUCCESS; next 0
		// takes the else branch.
		if (nextIndex != 0 && nextIndex <= lastIndex && mIndex != nextIndex) {
			mIndex = nextIndex;
			mListView.setPullLoadEnable(true);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
		} else {
			LogUtil.d("end");
			// mIndex goes back to 1 and MSG_SUCCESS_TXT disables load-more.
			mIndex = 1;
			// 显示尾布文案时前端不再请求后端数据
			LogUtil.d(TAG, "count:" + mListView.getFooterViewsCount());
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));

		}

	}

	/**
	 * 异步存储
	 * 
	 * @param id
	 * @param num
	 */
	private void threadSaveData(final String id, final String num) {
		// The DB write runs on a new thread so it doesn't block the caller.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d(id + "-->" + num);
				DBManager.insertBbsData(mContext, id, num, null);
			}
		}).start();
	}

	private void updateTitleBarRight() {
		// Returns when the fragment isn't attached, because getResources below needs an attached
		// fragment.
		if (!isAdded()) {
			return;
		}

		// The right button and the popup appear only when the channel has non-empty content.
		if (!TextUtils.isEmpty(mChannelContent)) {
			if (mContext instanceof ACBbsListMain) {
				TextView mRight = ((ACBbsListMain) mContext).mTitleView
						.getmRight();
				mRight.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.ac_bbs_list_right), null, null,
						null);
				mRight.setOnClickListener(this);
				mRight.setVisibility(View.VISIBLE);
			}
			// This flag becomes "true" after the popup is closed from its background or the back
			// button is pressed; until then the popup shows after every successful load.
			String isShow = mDBUtil.getConfigOrDefault("key_ac_bbs_list_right"
					+ mChannelId, "");
			if (TextUtils.isEmpty(isShow) || !"true".equals(isShow)) {
				LogUtil.d("-->"
						+ ((Activity) mContext).isFinishing());
				// No popup is shown over an activity that is finishing.
				if (!((Activity) mContext).isFinishing()) {
					showPopupWindow();
				}
			}
		}
	}

	private void showPopupWindow() {
		LogUtil.d("showPopupWindow");
		// Acts as a toggle: a showing popup is dismissed and dropped, otherwise a new one is
		// built, so the right button closes an open popup.
		if (mPopupWindowCenter != null && mPopupWindowCenter.isShowing()) {
			mPopupWindowCenter.dismiss();
			// 废弃的对象
			mPopupWindowCenter = null;
		} else {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.popupwindow_ac_bbs_list_right, null);
			final View root = contentView.findViewById(R.id.popupwindow_bbslist_root);
			View contentRoot = contentView.findViewById(R.id.popupwindow_bbslist_content_root);
			View nameRoot = contentView.findViewById(R.id.popupwindow_ac_bbs_list_right_name_root);
			View nameRootLine = contentView.findViewById(R.id.line_margin_line);
			TextView desc = (TextView) contentView.findViewById(R.id.popupwindow_bbslist_desc);
			TextView name = (TextView) contentView.findViewById(R.id.popupwindow_ac_bbs_list_right_name);
			mFollow = (TextView) contentView.findViewById(R.id.popupwindow_bbslist_follow);
			// Tapping the outer layout only dismisses, without storing the flag.
			contentView.findViewById(R.id.popupwindow_root).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (mPopupWindowCenter != null
									&& mPopupWindowCenter.isShowing()) {
								mPopupWindowCenter.dismiss();
							}
						}
					});
			LogUtil.d("01：" + category);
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

			// The button style is set from the current mChannelCollection_id before the popup
			// appears.
			updateFollowView();

			mPopupWindowCenter = new PopupWindow(contentView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, true);
			nameRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtil.d("03：" + (category));
					if (category != null) {
						LogUtil.d("04：" + (category));
						// 跳转
						Intent i = new Intent(mContext,
								ACHomeUserListDetail.class);
						i.putExtra("id", category.id);
						mContext.startActivity(i);
					}

				}
			});

			// The content area takes its own clicks so they don't reach the root listener, which
			// would store the flag and dismiss.
			contentRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mPopupWindowCenter != null
							&& mPopupWindowCenter.isShowing()) {
						LogUtil.d("contentRoot click:什么都不做，不消失~");
					}
				}
			});

			root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 实现点击背景或者消失的时候存取就不显示提示框
					if (mPopupWindowCenter != null
							&& mPopupWindowCenter.isShowing()) {
						LogUtil.d("root click");
						// Storing "true" here stops the popup from showing on its own for this
						// channel.
						mDBUtil.putConfig("key_ac_bbs_list_right"
								+ mChannelId, "true");
						mPopupWindowCenter.dismiss();
					}
				}
			});
			mFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// "0" sends a follow request; any other value unfollows with the stored
					// collection id.
					if ("0".equals(mChannelCollection_id)) {
						store4Net();
					} else {
						unStore4Net();
					}
				}
			});

			mPopupWindowCenter.setTouchable(true);
			mPopupWindowCenter.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowCenter.setOutsideTouchable(true);
			if (mContext instanceof ACBbsListMain) {
				TitleViewNormal viewMark = ((ACBbsListMain) mContext).mTitleView;
				// On versions above M the root's top margin is set to the title height, and the
				// popup is anchored under the title view; with another host it is never shown.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
					params.topMargin = viewMark
							.getHeight();
				}

				mPopupWindowCenter.showAsDropDown(viewMark);
			}
		}
	}

	/**
	 * 关注频道
	 */
	private void store4Net() {
		String method = "collection_update";
		try {
			JSONObject params = new JSONObject();
			params.put("type", "4");
			params.put("target_id", mChannel_id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST,
					HttpPool.makePostParams(method, params),
					new HttpCallback() {
						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								// 需要提示 success
								if (data.optInt("code") == 200) {
									LogUtil.showToast(mContext, data
											.optString("msg"));
									JSONObject obj = data
											.optJSONObject("data");
									if (obj != null) {
										// The new collection id replaces "0" so the button
										// switches to unfollow, then a broadcast asks listeners to
										// refresh.
										mChannelCollection_id = obj
												.optString("id");
									}
									// 关注频道
									mContext.sendBroadcast(new Intent(
											"action_bbs_mine_refresh"));

									updateFollowView();
								} else {
									LogUtil.showToast(mContext, data
											.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消关注频道
	 */
	private void unStore4Net() {
		String method = "collection_delete";
		try {
			JSONObject params = new JSONObject();
			params.put("id", mChannelCollection_id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST,
					HttpPool.makePostParams(method, params),
					new HttpCallback() {
						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								if (data.optInt("code") == 200) {
									// After a successful delete the id goes back to "0", giving
									// the follow style again.
									mChannelCollection_id = "0";

									updateFollowView();
									mContext.sendBroadcast(new Intent(
											"action_bbs_mine_refresh"));
								} else {
									LogUtil.showToast(mContext, data
											.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新关注/取消关注
	 */
	private void updateFollowView() {
		if (mFollow != null) {
			// 0 是未收藏的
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

	/**
	 * 下拉刷新/加载更多监听
	 */
	private class ListViewListener implements XListView.IXListViewListener {

		/** 下拉刷新 */
		@Override
		public void onRefresh() {
			LogUtil.d(TAG, "onRefresh:");
			// A pull refresh restarts at page 1 without update_date, and the list is cleared when
			// the reply is parsed.
			mIndex = 1;
			mUpdate_date = "";
			initData(true);
		}

		/** 列表存在下一叶 */
		@Override
		public void onLoadMore() {
			// Load-more asks for mIndex, which the last parse set to next_index.
			initData(false);
			LogUtil.d(TAG, "onLoadMore:");
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position is shifted by one for the list's header row, so row 1 maps to adapter item
			// 0.
			BbsDetail b = mAdapter.getItem(position - 1);
			if (b != null) {
				if (!mClickIdList.contains(b.id)) {
					mClickIdList.add(b.id);
				}
				// Marked read locally; the redraw in onResume shows it.
				b.is_new = "0";

				Intent intent = new Intent(mContext, ACBbsDetail.class);
				LogUtil.d("hy", "id:" + b.id);
				intent.putExtra("id", b.id);
				// Started from the fragment so the result is delivered to this onActivityResult.
				startActivityForResult(intent, REQUESTCODE_DETAIL);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.ac_bbs_detail_send:
			i = new Intent(mContext, ACBbsSubmit.class);
			i.putExtra("channel_id", mChannel_id);
			LogUtil.d("send..........");
			startActivityForResult(i, REQUESTCODE_SUBMIT);
			break;

		case R.id.ac_title_btn_back:
			LogUtil.d("back..........");
			// Going back stores the popup flag for this channel, so the popup won't show on its
			// own next time.
			mDBUtil.putConfig("key_ac_bbs_list_right" + mChannelId,
					"true");
			if (mContext instanceof ACBbsListMain) {
				((ACBbsListMain) mContext).finish();
			}
			break;
		case R.id.ac_title_btn_right:
			LogUtil.d("right..........");
			showPopupWindow();
			break;
		default:
			break;
		}
		// Other view ids are left to the base class.
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult:" + resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			LogUtil.d("ok");
			// OK results from the submit or detail screen are only logged; no reload starts here.
			if (requestCode == REQUESTCODE_SUBMIT
					|| requestCode == REQUESTCODE_DETAIL) {
				if (!isRefresh) {
					LogUtil.d("00000000000000");
				}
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
	
	@Override
	public void onForceRefresh() {
		super.onForceRefresh();
		// Same reset as a pull refresh; the list also scrolls to the top when it has rows.
		mIndex = 1;
		mUpdate_date = "";
		initData(true);
		if (mData.size() > 0) {
			mListView.setSelection(0);
		}
	}

	@Override
	public void refresh(String type,BbsDetail b) {
		LogUtil.d("refresh:"+type);
		// The adapter's "top" callback starts a full reload; other types are only logged.
		if("top".equals(type)){
			mIndex = 1;
			mUpdate_date = "";
			initData(true);
		}
	}
	boolean isRefresh=false;

	/**
	 * Stops both indicators, stamps the refresh time as "MM-dd HH:mm" and shows the empty view
	 * only when mData has no rows.
	 */
	private void onLoadFinished() {
		LogUtil.d(TAG, "onLoadFinished:");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm",
				System.currentTimeMillis()));

		if (mData != null && mData.size() <= 0) {
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
		}
	}
}
