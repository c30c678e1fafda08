/*
 * Shows a paged list of schedules fetched from the "trip" API endpoint, fifteen per page.
 * Pull-to-refresh and load-more on the list both call loadSchedules; its callback parses rows into
 * the shared scheduleList, moves pageIndex to the next page or back to 1, and posts a message to
 * the handler, which stops the list's loading indicators and toggles the empty view. A receiver
 * registered in onCreate and unregistered in onDestroy reloads page one when the list-refresh or
 * detail-delete broadcast arrives. The toolbar menu and buttons open the edit screen, the detail
 * screen or a web page.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Schedule;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.MenuItemEvent;
import com.evvelio.alibx.Logger2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试行程
 */
public class ACScheduleList extends BaseActivity {

	private XListView listView;
	private ScheduleAdapter adapter;
	private View emptyView;
	private List<Schedule> scheduleList = new ArrayList<>();
	/**
	 * Next page to request; handleScheduleResponse advances it after each page, and it goes back
	 * to 1 on refresh, on a matching broadcast and once the last page is reached.
	 */
	private int pageIndex = 1;
	private ScheduleRefreshReceiver receiver;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 means more pages remain, so a footer is added if the list has none. Code 2
			// follows a failed request. Code 3 means the last page was loaded, so load-more is
			// turned off.
			switch (msg.what) {
				case 1:
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooter();
					}
					onLoadFinished();
					break;
				case 2:
					onLoadFinished();
					break;
				case 3:// 载完
					onLoadFinished();
					listView.setPullLoadEnable(false);// 不能够加载跟多
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.log("ACBbsList", "onCreate");
		setContentView(R.layout.ac_schedule_list);
		initView();
		receiver = new ScheduleRefreshReceiver();
		receiver.register(context);
	}

	@Override
	protected void onDestroy() {
		if(receiver != null)
			receiver.unregister(context);
		super.onDestroy();
	}

	/**
	 * The refresh flag only travels on to handleScheduleResponse, where it clears the old rows.
	 * Only code 200 is parsed; any other code or a network error shows a toast and sends message
	 * 2, which just ends the loading state.
	 */
	private void loadSchedules(final boolean refresh) {
		// 网络加载数据
		HttpUtils.postRequest(AppConfig.apiUrl, "trip", HttpUtils.createParams().
				put("page_size", 15).
				put("page_index", pageIndex).
				build(), new HttpUtils.ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes) {
				final HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
				if (response.code == 200) {
					handleScheduleResponse(response.dataObject, refresh);
				}else {
					ToastUtils.show(response.msg);
					handler.sendMessage(handler.obtainMessage(2));
				}
			}

			@Override
			public void onError(String s) {
				ToastUtils.show(s);
				handler.sendMessage(handler.obtainMessage(2));
			}
		});
	}

	private void onLoadFinished() {
		Logger2.log("ACBbsList", "onLoadFinished:");
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
		// scheduleList starts as an empty list and is never reassigned, so in practice the empty
		// view shows exactly when no rows are loaded.
		if (scheduleList == null || scheduleList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void handleScheduleResponse(JSONObject dataObject, Boolean refresh) {
		if (dataObject != null) {
			// The list is cleared only when a data object came back, so a 200 response without
			// data keeps the old rows on screen.
			if (refresh)
				scheduleList.clear();
			JSONArray ja = dataObject.optJSONArray("content");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject job = ja.optJSONObject(i);
					Schedule schedule = new Schedule(job);
					scheduleList.add(schedule);
				}
			}
		}
		JSONObject ject = dataObject != null ? dataObject.optJSONObject("page") : null;
		int nextIndex = ject != null ? ject.optInt("next_index") : 0;
		int lastIndex = ject != null ? ject.optInt("last_index") : 0;
		Logger2.log("ACBbsList", "lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
		listView.requestLayout();
		adapter.notifyDataSetChanged();
		// Example: on page 1 with next_index 2 and last_index 3, pageIndex becomes 2 and message 1
		// keeps load-more on. With no page object, next_index is 0, which counts as the end. So
		// does next_index 3 when pageIndex is already 3. In both cases pageIndex resets to 1 and
		// message 3 disables load-more.
		if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex || pageIndex > nextIndex) {
			pageIndex = 1;
			Logger2.log("ACBbsList", "count:" + listView.getFooterViewsCount());
			handler.sendMessage(handler.obtainMessage(3));
			return;
		} else {
			pageIndex = nextIndex;
			listView.setPullLoadEnable(true);
			handler.sendMessage(handler.obtainMessage(1));
		}
	}

	private void initView() {
		Toolbar toolbar = findViewById(R.id.ac_toolbar);
		WidgetHelper.createToolbarTitle(toolbar, "考试行程");

		MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_add3, "添加行程", new ScheduleListCallback(this));

		//初始化它们的属性
		findViewById(R.id.fg_schedule_go).setOnClickListener(this);

		emptyView = findViewById(R.id.empty);
		listView = findViewById(R.id.fg_home_lv);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(new RefreshLoadListener());
		listView.setPullLoadEnable(true); // 支持加载更多
		adapter = new ScheduleAdapter(context,scheduleList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		listView.startRefresh();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// One is subtracted from the list position before the adapter lookup; when the lookup
			// returns null, no screen opens.
			Schedule schedule = adapter.getItem(position - 1);
			if (schedule != null) {
				Intent intent = new Intent(context, ACScheduleDetail.class);
				intent.putExtra("id", schedule.id);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ac_title_btn_back) {
			finish();
		} else if (id == R.id.ac_title_btn_right) {
			startActivity(new Intent(context, ACScheduleEdit.class));
		} else if (id == R.id.fg_schedule_go) {
			// The user's token is URL-encoded into the query string before the web page is opened.
			DeepLinkRouter.openWebViewWithUrl(context, "https://www.exam-portal.example/member/calendar.php?token="+ URLEncoder.encode(user.token),
					"寻找同行小伙伴");
		}
		// super.onClick runs after every branch, including finish().
		super.onClick(v);
	}

	@Override
	public void onPause() {
		Logger2.log("ACBbsList", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger2.log("ACBbsList", "onResume");
		super.onResume();
	}

	// 下拉刷新
	private class RefreshLoadListener implements XListView.IXListViewListener {
		@Override
		public void onLoadMore() {
			// No reset here, so the request uses the pageIndex left by the previous response, and
			// the new rows are appended without clearing.
			loadSchedules(false);
			Logger2.log("ACBbsList", "onLoadMore:");
		}

		@Override
		public void onRefresh() {
			Logger2.log("ACBbsList", "onRefresh:");
			// The index must be reset before the call, because loadSchedules reads pageIndex when
			// it builds the request.
			pageIndex = 1;
			loadSchedules(true);
		}
	}

	public Unit onAddSchedule(MenuItemEvent menuItemEvent) {
		startEditActivity(menuItemEvent);
		// The menu callback's Kotlin Unit return type is satisfied by returning null.
		return null;
	}

	// 跳转到编辑添加 Schedule
	private Unit startEditActivity(MenuItemEvent menuItemEvent) {
		Intent intent = new Intent(context, ACScheduleEdit.class);
		this.startActivity(intent);
		return null;
	}

	private class ScheduleRefreshReceiver extends BroadcastReceiver {
		public void register(Context context) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_acschedule_list_refresh");
			filter.addAction("action_acschedule_detail_detele");
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. That exception is ignored here.
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException ignored) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger2.log("BR:"+action);
			if (TextUtils.isEmpty(action)) {
				return;
			}
			// 行程列表需刷新或行程被删除时，重新加载第一页
			if (action.equals("action_acschedule_list_refresh")||action.equals("action_acschedule_detail_detele")) {
				pageIndex = 1;
				loadSchedules(true);
			}
		}
	}
}
