/*
 * Shows a paged news list inside a lazily loaded fragment and loads it from the "document"
 * endpoint. Pull-to-refresh and onForceRefresh reset pageIndex to 1 and replace the list, while
 * load-more appends the page held in pageIndex. The network callback parses the reply into items
 * and either advances pageIndex or stops paging. It then posts a message to the handler, which
 * ends the refresh and load-more indicators and shows or hides the empty view. Views are built
 * once in onCreateFragmentView, and loadData uses the category and memberId read there from the
 * arguments.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ToutiaoData;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯
 */
public class ToutiaoListFragment extends LazyLoadFragment {
	private String category;
	private String memberId;
	private XListView listView;
	private ToutiaoAdapter adapter;
	private List<ToutiaoData.Content> items = new ArrayList<>();
	/**
	 * One-based page number sent as page_index; set to the server's next_index while pages remain,
	 * and back to 1 on refresh or when paging ends.
	 */
	private int pageIndex = 1;
	private View rootView;
	private View emptyView;

	public static Fragment newInstance(Bundle args) {
		Fragment fragment = new ToutiaoListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * When clear is true the reply replaces items (refresh); when false it is appended (load
	 * more). A non-200 code or a network error shows a toast and sends message 2, so the list's
	 * spinners stop even without data.
	 */
	private void loadData(final boolean clear) {
		HttpUtils.postRequest(AppConfig.baseUrl, "document",
				HttpUtils.createParams()
						.put("page_size", 10)
						.put("page_index", pageIndex)
						.put("category", category)
						.put("member_id", memberId)
						.build(),
				new HttpUtils.ResponseCallback() {
			@Override
			public void onResponse(byte[] responseBody) {
				HttpUtils.ApiResponse resp = HttpUtils.createResponse(responseBody);
				if (resp.code == 200) {
					handleResponse(resp.dataObject, clear);
				} else {
					ToastUtils.show(resp.msg);
					handler.sendMessage(handler.obtainMessage(2));
				}
			}

			@Override
			public void onError(String error) {
				ToastUtils.show(error);
				handler.sendMessage(handler.obtainMessage(2));
			}
		});
	}

	/**
	 * Message codes: 1 means more pages remain, so the footer is added if absent; 2 means an error
	 * or no data; 3 means the last page was reached, so load-more is switched off.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (listView.getFooterViewsCount() == 0)
						listView.showFooter();
					finishLoading();
					break;
				case 2:
					finishLoading();
					break;
				case 3:
					finishLoading();
					listView.setPullLoadEnable(false);
					break;

				default:
					break;
			}
		}
	};

	private void initView(View contentView) {
		Bundle arguments = getArguments();
		category = arguments.getString("category");
		memberId = arguments.getString("member_id");
		Logger2.log("mId:" + category + "-->" + memberId);
		listView = (XListView) contentView.findViewById(R.id.fg_home_lv);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(new RefreshListener());
		listView.setPullLoadEnable(true);
		adapter = new ToutiaoAdapter(mContext, items);
		listView.setAdapter(adapter);
		emptyView = contentView.findViewById(R.id.empty);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		listView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			// the list has a header view, so adapter positions are shifted by one
			final ToutiaoData.Content item = adapter.getItem(index - 1);
			if (item != null) {
				// The stat request is posted only for items whose icon is non-empty; the web page
				// opens either way.
				if (!TextUtils.isEmpty(item.icon))
					AppUpdateRequests.postAppStat(item.id, item.type, null);
				DeepLinkRouter.openWebViewWithUrl(mContext, item.url, item.title);
			}
		}
	};

	private void finishLoading() {
		Logger2.log("FGHomeToutiaoList", "onLoadFinished:");
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
		// The empty view follows the list contents after every load, including failed ones, so a
		// failed first load shows it.
		if (items != null && items.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private class RefreshListener implements XListView.XListViewListener {
		@Override
		public void onLoadMore() {
			loadData(false);
			Logger2.log("FGHomeToutiaoList", "onLoadMore:");
		}

		@Override
		public void onRefresh() {
			Logger2.log("FGHomeToutiaoList", "onRefresh:");
			pageIndex = 1;
			loadData(true);
		}
	}

	/**
	 * Runs on the thread that delivers the HTTP callback and touches items and the adapter
	 * directly before messaging the handler.
	 */
	private void handleResponse(JSONObject dataObject, Boolean clear) {
		if (dataObject != null) {
			if (clear)
				items.clear();
			Gson gson = new Gson();
			ToutiaoData d = gson.fromJson(dataObject.toString(), ToutiaoData.class);
			items.addAll(d.content);
			final BaseData.Page page = d.page;
			Logger2.log("FGHomeToutiaoList", "lastIndex:" + page.last_index
					+ "  nextIndex:" + page.next_index + "  mIndex:" + pageIndex);
			listView.requestLayout();
			adapter.notifyDataSetChanged();
			// Paging stops when next_index is 0, goes past last_index, or repeats the page just
			// fetched. For example, with pageIndex 3, next_index 4 and last_index 4, pageIndex
			// becomes 4 and loading continues. The next reply, with next_index 5, is past
			// last_index 4, so pageIndex resets to 1 and message 3 disables load-more.
			if (page.next_index == 0 || page.next_index > page.last_index ||
					pageIndex == page.next_index) {
				pageIndex = 1;
				Logger2.log("FGHomeToutiaoList", "count:" + listView.getFooterViewsCount());
				handler.sendMessage(handler.obtainMessage(3));
			} else {
				pageIndex = page.next_index;
				listView.startLoading(true, false);
				handler.sendMessage(handler.obtainMessage(1));
			}
		} else {
			Logger2.log("data is null");
			// Clearing on a null refresh reply empties the list, so finishLoading then shows the
			// empty view.
			if (clear)
				items.clear();
			handler.sendMessage(handler.obtainMessage(2));
		}
	}

	@Override
	protected void lazyLoadData() {
		Logger2.log("lazyLoadData");
		// Refreshes only when the views exist and no items are loaded, so becoming visible again
		// does not reload a filled list.
		if (listView != null && items.size() <= 0)
			listView.startRefresh();
	}

	@Override
	protected View onCreateFragmentView(LayoutInflater inflater,
										ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept, so initView and its listeners run only once even if the
		// fragment's view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fg_home_toutiao_list, container, false);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		Logger2.log("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onForceRefresh() {
		Logger2.log("===onForceRefresh===");
		super.onForceRefresh();
		// Same reset as onRefresh, plus a jump to the top; the scroll happens at once, before the
		// new page arrives.
		pageIndex = 1;
		loadData(true);
		if (items.size() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onPause() {
		Logger2.log("FGHomeToutiaoList", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.log("FGHomeToutiaoList", "onResume");
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
