/*
 * Shows a paged, filterable teacher list with a banner carousel and an optional full-screen ad
 * dialog. The first markVisible call starts requestList(true). Each request posts the page index,
 * page size and type, plus either the tab filter selections or the direction, to user_list_v2.
 * bindData then reads the response into the static fullScreenAd, the filter tabs and banner (each
 * built only once), the paging cursor and the list rows. Rows are InfoItemEntity or
 * ButtonItemEntity, chosen by their style string and drawn by TeacherListAdapter through
 * InfoBinder and ButtonBinder. Pull-to-refresh, load-more, tab changes, the error-state retry and
 * a login broadcast all call requestList again.
 */
package com.meldano.app.ui.reference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.binding.PictureTitleDesBinding;
import com.meldano.app.binding.TitleArrowBinding;
import com.meldano.app.bean.Image;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.TabListBar;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ViewFlow;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.home.FmHomeFind;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.StateLayout;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.MultiViewAdapter;
import com.evvelio.alibx.BaseViewHolder2;
import com.evvelio.alibx.ViewBindingHolder;
import com.evvelio.alibx.JsonArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerTeacher extends AbstractFrameView {

	/**
	 * Static, so every instance shares it. bindData sets it from a refresh response, and
	 * showAdDialog clears it after showing the dialog.
	 */
	public static Image fullScreenAd;

	private Context context;
	private StateLayout stateLayout;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View bannerView;
	private ViewFlow viewFlow;
	private CircleFlowIndicator flowIndicator;
	private BannerAdapter2 bannerAdapter;
	private TabListBar tabListBar;

	private ArrayList<TabListBar.TabEntity> tabs;
	private ArrayList<CourseDetail.ImageInfo> focusList;
	private TeacherListAdapter teacherAdapter;
	/**
	 * Set by the first markVisible, so the analytics event, the direction capture and the initial
	 * load happen once per instance.
	 */
	private boolean dataLoaded;
	/**
	 * Toggled by markVisible and markHidden; the ad dialog is shown only while this is true.
	 */
	private boolean visibleToUser;

	/**
	 * Captured from FmHomeFind.selectedDirectionId on the first markVisible. It is sent as the
	 * direction param only while no tabs exist, and it preselects the matching group in the
	 * direction tab.
	 */
	private String direction;

	// 广播接收者
	private RefreshReceiver refreshReceiver;
	private boolean needRefresh = false;


	/**
	 * Sent as the type param of every list request.
	 */
	private String type = "2";

	// 筛选条件变化后重新加载列表
	private TabListBar.OnEventListener tabListener = new TabListBar.OnEventListener() {
		@Override
		public void onEvent(TabListBar.TabEntity entity) {
			// An event from a tab with no selected group is ignored. With a group set, the list is
			// reloaded with refresh true.
			TabListBar.OptionGroup group = entity.selectedGroup;
			if (group != null) {
				if (group.selectedOption != null) {
					requestList(true);
				} else {
					requestList(true);
				}
			}
		}
	};

	/**
	 * The constructor inflates and wires the views, but no request is sent until markVisible.
	 */
	public LayerTeacher(Context context) {
		super(context);
		setupLayout(context);
	}

	private void setupLayout(Context context) {
		this.context = context;
		// The layout is inflated without attaching and then added by addView below, so its root
		// StateLayout is both the child view and the scope every later findViewById searches.
		View view = LayoutInflater.from(context).inflate(R.layout.ac_home_teacher_list, this, false);
		stateLayout = (StateLayout) view;
		View title = stateLayout.findViewById(R.id.container_head);
		// The layout's own header is hidden inside this view.
		title.setVisibility(View.GONE);

		// The error state's retry goes through ReloadAction to reloadPage, which requests the list
		// again with refresh true.
		stateLayout.setRetryAction(new ReloadAction(this));

		addView(view);
		// initViews needs stateLayout to be set first, because it looks up every child through it.
		initViews();
	}

	/**
	 * 列表接口
	 */
	private void requestList(boolean refresh) {
		// Passing refresh lets the adapter's paging choose the index. bindData stores the next
		// index from page.next_index through setNextIndex for the following load-more.
		HttpUtils.RequestParams params = HttpUtils.createParams()
				.put("page_index", teacherAdapter.getPaging().getPageIndex(refresh))
				.put("page_size", teacherAdapter.getPaging().getPageSize())
				.put("type", type);

		// Once tabs exist, the filter selections take the place of the plain direction param.
		// Every tab of style 1 or 2 needs a selectedGroup here.
		// Empty keys are left out of the request.
		if (tabs != null) {
			for (int i = 0, size = tabs.size(); i < size; i++) {
				TabListBar.TabEntity entity = tabs.get(i);
				// A style 1 tab sends its selected group's key under the tab's key; for example, a
				// tab key "direction" with group key "12" adds direction=12. Style 2 sends the
				// group's selectedKey(), and any other style adds nothing.
				if (entity.style == 1) {
					if (!TextUtils.isEmpty(entity.selectedGroup.key)) {
						params.put(entity.key, entity.selectedGroup.key);
					}
				} else if (entity.style == 2) {
					if (!TextUtils.isEmpty(entity.selectedGroup.selectedKey())) {
						params.put(entity.key, entity.selectedGroup.selectedKey());
					}
				}
			}
		} else {
			// Until a response has built the tabs, the direction captured in markVisible is sent
			// as a plain param.
			params.put("direction", direction);
		}

		HttpUtils.postRequest(AppConfig.baseUrl, "user_list_v2",
				params.build(), new HttpUtils.ResponseCallback() {
					@Override
					public void onResponse(byte[] data) {
						HttpUtils.ApiResponse rs = HttpUtils.createResponse(data);
						// Only code 200 binds data. Any other code shows the server message as a
						// toast, reports the failure to the adapter with the same refresh flag and
						// switches to the error state.
						if (rs.code == 200) {
							bindData(rs.dataObject, refresh);
							// The ad dialog opens here only while the view is visible; otherwise
							// the ad stays in fullScreenAd.
							if (fullScreenAd != null && visibleToUser) {
								showAdDialog();
							}
							// Content is shown after bindData, so the list is already filled when
							// the state layout switches over.
							stateLayout.showContent();
						}
						else {
							ToastUtils.show(rs.msg);
							teacherAdapter.loadFailed(refresh);
							stateLayout.showError(null);
						}
					}

					@Override
					public void onError(String error) {
						// A transport error is handled like a non-200 code: toast, failure
						// reported to the adapter, then the error state with its retry.
						ToastUtils.show(error);
						teacherAdapter.loadFailed(refresh);
						stateLayout.showError(null);
					}
				});
	}

	/**
	 * Pull-down refresh asks the paging for a fresh index with refresh true. Load-more below
	 * passes false, so its rows are appended.
	 */
	private void onPullRefresh(RefreshLayout rl) {
		requestList(true);
	}

	private void onPullLoadMore(RefreshLayout rl) {
		requestList(false);
	}


	/**
	 * Only style strings equal to a Style constant are accepted. Any other value, including the
	 * empty string optString returns for a missing key, gives null, and bindData drops it.
	 */
	private ItemViewType parseItem(JSONObject o) {
		ItemViewType data = null;
		String style = o.optString("style");
		Style parsed;
		try {
			// valueOf matches constant names exactly and is case-sensitive. "user_list_item"
			// yields InfoItemEntity, while "User_list_item" throws, and the catch returns null.
			parsed = Style.valueOf(style);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
		// Both Style constants have a case here, so a null result comes only from the catch.
		switch (parsed) {
			case user_list_item:
				data = new InfoItemEntity(o);
				break;
			case user_list_button:
				data = new ButtonItemEntity(o);
				break;
		}
		return data;
	}

	private void bindData(JSONObject data, boolean refresh) {
		// The ad is read only from refresh responses, so load-more pages never replace it. A
		// response without ad_full_screen leaves any earlier value in place.
		if (refresh) {
			// 全屏广告
			JSONObject full = data.optJSONObject("ad_full_screen");
			if (full != null) {
				Image itemData = new Image();
				fullScreenAd = itemData;
				itemData.id = full.optString("id");
				itemData.name = full.optString("name");
				itemData.image = full.optString("image");
				itemData.url = full.optString("url");
				itemData.is_click = full.optString("is_click");
				itemData.type = full.optString("type");
			}
		}

		JSONArray optionsJSON = data.optJSONArray("options");
		// Tabs are built only from the first response that has a non-empty options array. Later
		// responses skip this block, so the built tabs and their selections stay in place through
		// paging and refreshes.
		if (tabs == null && optionsJSON != null && optionsJSON.length() > 0) {
			ArrayList<TabListBar.TabEntity> list = new ArrayList<>();
			// There are three levels. Each option becomes a tab (key, image, name), its items
			// become groups keyed by their id, and their items become options keyed by their id.
			// Null entries are skipped at every level.
			for (int i = 0, size = optionsJSON.length(); i < size; i++) {
				JSONObject itemJson = optionsJSON.optJSONObject(i);
				if (itemJson != null) {
					TabListBar.TabEntity data1 = new TabListBar.TabEntity();
					data1.key = itemJson.optString("key");
					data1.image = itemJson.optString("image");
					data1.name = itemJson.optString("name");

					JSONArray itemsJSON2 = itemJson.optJSONArray("items");
					if (itemsJSON2 != null && itemsJSON2.length() > 0) {
						for (int i2 = 0, size2 = itemsJSON2.length(); i2 < size2; i2++) {
							JSONObject itemJson2 = itemsJSON2.optJSONObject(i2);
							if (itemJson2 != null) {
								TabListBar.OptionGroup ext = new TabListBar.OptionGroup();
								ext.key = itemJson2.optString("id");
								ext.name = itemJson2.optString("name");

								JSONArray itemsJSON3 = itemJson2.optJSONArray("items");
								if (itemsJSON3 != null && itemsJSON3.length() > 0) {
									for (int i3 = 0, size3 = itemsJSON3.length(); i3 < size3; i3++) {
										JSONObject itemJson3 = itemsJSON3.optJSONObject(i3);
										if (itemJson3 != null) {
											TabListBar.Option ext2 = new TabListBar.Option();
											ext2.key = itemJson3.optString("id");
											ext2.name = itemJson3.optString("name");
											ext.options.add(ext2);
										}
									}
								}
								data1.groups.add(ext);
							}
						}
					}
					list.add(data1);
				}
			}

			tabs = list;

			// In the first tab whose key is "direction", this selects the first group whose key
			// equals direction, plus that group's first option if it has any. For example,
			// direction "7" with groups "3" and "7" selects the second group.
			if (!TextUtils.isEmpty(direction)) {
				for (int i = 0, size = tabs.size(); i < size; i++) {
					TabListBar.TabEntity entity = tabs.get(i);
					if (TextUtils.equals("direction", entity.key)) {
						for (int i2 = 0, size2 = entity.groups.size(); i2 < size2; i2++) {
							TabListBar.OptionGroup groupExt = entity.groups.get(i2);
							if (TextUtils.equals(groupExt.key, direction)) {
								entity.selectedGroup = groupExt;
								if (!groupExt.options.isEmpty()) {
									entity.selectedGroup.selectedOption = entity.selectedGroup.options.get(0);
								}
								break;
							}
						}
						break;
					}
				}
			}


			if (tabs != null) {
				// The filter bar is made visible and given type 2 and the parsed tabs.
				tabListBar.setVisibility(VISIBLE);
				tabListBar.setType(2);
				tabListBar.setData(tabs);
			}
		}

		JSONArray focuss = data.optJSONArray("focuss");
		// The banner is built once, from the first response with a non-empty focuss array. Each
		// entry's image field becomes thumbnailUrl.
		if (focuss != null && focuss.length() > 0 && focusList == null) {
			focusList = new ArrayList<>();
			for (int i = 0, size = focuss.length(); i < size; i++) {
				JSONObject o = focuss.optJSONObject(i);
				CourseDetail.ImageInfo info = new CourseDetail.ImageInfo();
				info.id = o.optString("id");
				info.name = o.optString("name");
				info.url = o.optString("url");
				info.thumbnailUrl = o.optString("image");
				focusList.add(info);
			}

			if (focusList != null && focusList.size() > 0) {
				bannerAdapter = new BannerAdapter2(context, focusList);
				viewFlow.setAdapter(bannerAdapter);
				viewFlow.setmSideBuffer(focusList.size());
				viewFlow.setFlowIndicator(flowIndicator);
				viewFlow.setTimeSpan(3000);

				// With two or more slides the adapter loops, so it reports Integer.MAX_VALUE items
				// and the flow starts at size*1000. For 3 slides the start is 3000, which maps to
				// slide 0 (3000 % 3) and leaves room to scroll backwards. The flow advances every
				// 3000 ms. A single slide neither loops nor shows the indicator.
				if (focusList.size() > 1) {
					bannerAdapter.setLoop(true);
					viewFlow.setSelection(focusList.size() * 1000);
					viewFlow.startAutoFlow();
					flowIndicator.setVisibility(View.VISIBLE);
				}
				else {
					bannerAdapter.setLoop(false);
					flowIndicator.setVisibility(View.GONE);
				}
			}
		}


		JSONObject page = data.optJSONObject("page");
		// next_index is stored for the following load-more; optInt gives 0 when the key is absent.
		int nextPage = page.optInt("next_index");
		teacherAdapter.getPaging().setNextIndex(nextPage);

		// Rows with an unknown style parse to null and are removed here. content can itself be
		// null, hence the check.
		List<ItemViewType> content = JsonArrayUtil.optJSONArrayOrNull(data.optJSONArray("content"), this::parseItem);
		if (content != null) {
			content.removeAll(Collections.singleton(null));
		}
		// A refresh replaces all rows, and a load-more appends the new page.
		if (refresh) {
			teacherAdapter.setData(content, true);
		}
		else {
			teacherAdapter.addData(content);
		}
	}


	/**
	 * Must run after stateLayout is set, because every view is looked up in it. It also registers
	 * the broadcast receiver that onDetachedFromWindow unregisters.
	 */
	public void initViews() {
		// 注册广播
		needRefresh = false;
		refreshReceiver = new RefreshReceiver();
		refreshReceiver.register(context);

		refreshLayout = stateLayout.findViewById(R.id.smart_refresh_layout);
		refreshLayout.setOnRefreshListener(this::onPullRefresh);
		refreshLayout.setOnLoadMoreListener(this::onPullLoadMore);

		teacherAdapter = new TeacherListAdapter();
		UtilsK.instance.bindRefreshLayout(refreshLayout, teacherAdapter);

		recyclerView = stateLayout.findViewById(R.id.rv_teacher_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(teacherAdapter);

		bannerView = stateLayout.findViewById(R.id.cv_banner);
		// The banner height comes from UtilsK.scaledSize(false) and is set before the first layout
		// pass.
		bannerView.getLayoutParams().height = UtilsK.scaledSize(false);

		viewFlow = stateLayout.findViewById(R.id.fg_viewflow);
		flowIndicator = stateLayout.findViewById(R.id.fg_indicator);

		tabListBar = stateLayout.findViewById(R.id.tab_list_bar);
		// Filter changes on the bar come back through tabListener and reload the list.
		tabListBar.setEventListener(tabListener);
	}

	// 广播内部类
	private class RefreshReceiver extends BroadcastReceiver {

		public void register(Context context) {
			// 注册广播接收者
			IntentFilter filter = new IntentFilter();
			// Listens for two app actions. A bbs refresh only sets needRefresh, and a login
			// refresh reloads the list.
			filter.addAction("action_fgbbs_refresh");
			filter.addAction("action_fghome_login_refresh");
			context.registerReceiver(this, filter);
		}

		public void unregister(Context context) {
			// 取消广播接收者
			try {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered. Swallowing it makes a repeated detach harmless.
				context.unregisterReceiver(this);
			}
			catch (IllegalArgumentException e) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An intent without an action is ignored.
			if (TextUtils.isEmpty(action)) {
				return;
			}

			if (action.equals("action_fgbbs_refresh")) {
				needRefresh = true;
			}
			else if (action.equals("action_fghome_login_refresh")) {
				// A login refresh reloads the list with refresh true at once, whether or not the
				// view is visible.
				requestList(true);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 解除广播
		if (refreshReceiver != null)
			refreshReceiver.unregister(context);
	}

	public void markHidden() {
		visibleToUser = false;
	}

	/**
	 * The first call logs the analytics event, captures the direction and loads the list. Later
	 * calls only mark the view visible.
	 */
	public void markVisible() {
		visibleToUser = true;
		if (!dataLoaded) {
			AnalyticsUtil.onEvent("beikao_teclist");
			dataLoaded = true;
			direction = FmHomeFind.selectedDirectionId;
			requestList(true);
		}
	}

	/**
	 * Returns null typed as Unit so ReloadAction can call it. It always requests the list again
	 * with refresh true.
	 */
	public Unit reloadPage() {
		refreshPage();
		return null;
	}

	private Unit refreshPage() {
		requestList(true);
		return null;
	}

	// 活动通知
	public void showAdDialog() {
		try {
			// Needs a pending ad with a non-empty id and a visible view, and getContext must be a
			// FragmentActivity. Any exception thrown while showing is swallowed.
			if (fullScreenAd != null && visibleToUser && !TextUtils.isEmpty(fullScreenAd.id)) {
				// 显示弹窗
				HomeAdDialog dialog = new HomeAdDialog();
				dialog.setAdData(fullScreenAd);
				dialog.showNow(((FragmentActivity)getContext()).getSupportFragmentManager(), "ad48");
				// The ad is cleared after showing so it appears once. The listener under
				// practiceTag, the tag Practice_FQ uses for its own ad, is removed too.
				fullScreenAd = null;
				MainTabRegistry.removeListener(MainTabRegistry.practiceTag);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Backs the ViewFlow banner. In loop mode getCount is Integer.MAX_VALUE and getItem wraps
	 * positions with a modulo.
	 */
	public class BannerAdapter2 extends BaseAdapter {

		private boolean loop;
		private Context context;
		private List<CourseDetail.ImageInfo> items;

		public BannerAdapter2(Context context, List<CourseDetail.ImageInfo> items) {
			this.context = context;
			this.items = items;
			this.loop = false;
		}

		@Override
		public int getCount() {
			return loop ? Integer.MAX_VALUE : items.size();
		}

		@Override
		public CourseDetail.ImageInfo getItem(int position) {
			if (items != null && items.size() > 0) {
				// Positions wrap over the list; for example, position 3001 with 3 items returns
				// item 1.
				return items.get(position % items.size());
			}
			return null;
		}

		public BannerAdapter2 setLoop(boolean loop) {
			this.loop = loop;
			return this;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BannerHolder holder = null;
			View view = null;
			CourseDetail.ImageInfo item = getItem(position);
			// A new view is a FrameLayout with the default_place placeholder under a FIT_XY image,
			// so the placeholder shows until the image loads. The holder is stored as the tag so
			// recycled views reuse it.
			if (convertView == null) {
				holder = new BannerHolder();
				holder.item = item;

				convertView = holder.container = new FrameLayout(context);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				holder.placeholder = new ImageView(context);
				holder.placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				holder.placeholder.setImageResource(R.drawable.default_place);
				holder.container.addView(holder.placeholder);

				holder.image = new ImageView(context);
				holder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.container.addView(holder.image);
				convertView.setTag(holder);
			}
			else {
				holder = (BannerHolder)convertView.getTag();
			}
			view = convertView;

			ImageLoader.loadRounded2dp(context, item.thumbnailUrl, holder.image);
			// The click listener is set on every getView, so a recycled view opens the item at its
			// current position.
			holder.container.setOnClickListener(v -> onItemClick(position, v));
			return view;
		}

		private void onItemClick(int position, View view) {
			DeepLinkRouter.openWebViewWithUrl(context, getItem(position).url, getItem(position).name);
		}

		private class BannerHolder {
			CourseDetail.ImageInfo item;
			FrameLayout container;
			ImageView image;
			ImageView placeholder;
		}
	}

	/**
	 * Registers every Style constant as a view type. Each type maps to a ViewBindingHolder that
	 * pairs the inflated binding with its binder singleton.
	 */
	public static class TeacherListAdapter extends MultiViewAdapter<Style> {

		public TeacherListAdapter() {
			super(Style.values());
		}

		@Override
		public BaseViewHolder2<ItemViewType, View> onCreateHolder(ViewGroup parent, Style viewType) {
			switch (viewType) {
				case user_list_item: return new ViewBindingHolder<>(PictureTitleDesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), InfoBinder.INSTANCE);
				case user_list_button: return new ViewBindingHolder<>(TitleArrowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), ButtonBinder.INSTANCE);
				default: return null;
			}
		}
	}

	/**
	 * Constant names must equal the server's style strings exactly, because parseItem resolves
	 * them with valueOf.
	 */
	public enum Style {
		user_list_item, user_list_button
	}

	/**
	 * Built from one content row, with true passed to JsonArrayUtil. It reports user_list_item, so
	 * the adapter binds it with InfoBinder.
	 */
	public class InfoItemEntity extends JsonArrayUtil implements ItemViewType {
		public String style;
		public String image;
		public String level_url;
		public String name;
		public String description;
		public String check_in_vip;
		public String evaluate_score;
		public String evaluate_good;
		public String level;
		public String local;
		public String url;

		public String memberType;
		public String evaluate_number;
		public String member_is_vip;
		public int type;


		public InfoItemEntity(JSONObject jsonObject) {
			super(jsonObject, true);
		}

		@Override
		public Enum<?> getItemViewType() {
			return Style.user_list_item;
		}
	}

	/**
	 * Built from one content row, with true passed to JsonArrayUtil. It reports user_list_button,
	 * so the adapter binds it with ButtonBinder.
	 */
	public class ButtonItemEntity extends JsonArrayUtil implements ItemViewType {

		public String style;
		public String image;
		public String level_url;
		public String name;
		public String description;
		public String check_in_vip;
		public String evaluate_score;
		public String evaluate_good;
		public String level;
		public String local;
		public String url;

		public String memberType;
		public String evaluate_number;
		public String member_is_vip;
		public int type;

		public ButtonItemEntity(JSONObject jsonObject) {
			super(jsonObject, true);
		}

		@Override
		public Enum<?> getItemViewType() {
			return Style.user_list_button;
		}
	}
}
