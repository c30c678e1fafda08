/*
 * Shows a school list screen: a category column on the left, a paged list in a child fragment on
 * the right, four filter tabs, a banner, an evaluation grid, a member view and a one-time
 * full-screen ad. The first resume calls requestSchoolList, which posts the page, category and
 * filter ids to one of two endpoints and passes a successful payload to applyPageData.
 * applyPageData rebuilds the category state, fills the right list and reports through
 * messageHandler whether more pages follow, which decides if the next pull-up loads a page or
 * moves to the next category. Pulling down moves to the previous category. The static
 * pendingCategoryId lets the screen switch category on a later resume.
 */
package com.meldano.app.ui.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.Filter;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.listviewitem.LinearLayoutView;
import com.meldano.app.control.tabview.ExpandTabView;
import com.meldano.app.control.tabview.FilterTabView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.BaseFragment;
import com.meldano.app.ui.cus.Banner1;
import com.meldano.app.ui.home.ACHomeSearchSub;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.ktx.DrawableKt;
import com.evvelio.alibx.StateLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold the state of the current query: categoryId, directionId, cityId,
 * examPointId and admitRuleId are sent as request parameters. pageIndex is the page the next
 * request asks for.
 */
public class FmXiaokaoJianzhang extends BaseFragment {
	private RecyclerView categoryRecyclerView, rightRecyclerView;
	private SmartRefreshLayout refreshLayout;
	private FgSchoolRight rightFragment;
	private View emptyView;
	private CategoryAdapter categoryAdapter;
	private CenterLayoutManager categoryLayoutManager;
	private Banner1 bannerView;
	private LinearLayoutView evaluationView;
	private SuperVipView superVipView;
	private List<Image> evaluationImages;
	private SchoolData schoolData;
	private ExpandTabView expandTabView;
	private FilterTabView directionTab, cityTab, examPointTab, admitRuleTab;
	private StateLayout stateLayout;

	/**
	 * Static, so it is shared by every instance. onResume takes it as the starting category, and
	 * applyPendingCategory consumes it and resets it to null.
	 */
	public static String pendingCategoryId;
	/**
	 * Set by applyPendingCategory and cleared by the next applyPageData, which then rebuilds the
	 * selection flags around categoryId.
	 */
	public static boolean needSelectCategory;

	private Image adImage;
	private int pageIndex = 1;
	private String isOptionValue = "1";
	private String categoryId = "";
	private String directionId = "";
	private String cityId = "", examPointId = "";
	private String admitRuleId = "";
	private String extraFilterId = "";
	private String footerDescribe = "";
	private View rootView;
	private boolean isLoadingMore;
	private boolean isFirstResume = true;

	// 1: more pages follow, 2: loading ended, 3: last page reached, 4: filter lists are ready
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// Cases 1 and 3 are the only places that set isLoadingMore and auto load-more. So after
		// the last page (3), a pull-up switches category instead of requesting a page. Case 4
		// rebuilds the filter tabs.
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					rightFragment.footerView.pullUpText = "查看更多";
					rightFragment.footerView.releaseToLoadText = "释放加载更多";
					updateEmptyView();
					isLoadingMore = false;
					refreshLayout.setEnableAutoLoadMore(true);
					break;
				case 2:
					updateEmptyView();
					break;
				case 3:
					rightFragment.footerView.pullUpText = "上拉切换下个分类";
					rightFragment.footerView.releaseToLoadText = "释放切换下个分类";
					updateEmptyView();
					isLoadingMore = true;
					refreshLayout.setEnableAutoLoadMore(false);
					break;
				case 4:
					initExpandTabView();
					break;
			}
		}
	};

	private class CategoryViewHolder extends RecyclerView.ViewHolder {
		View itemBackground;
		TextView nameText;
		View tagView;

		public CategoryViewHolder(View view) {
			super(view);
			this.itemBackground = view.findViewById(R.id.ll_root);
			this.nameText = view.findViewById(R.id.fg_school_home_item_tv);
			this.tagView = view.findViewById(R.id.v_tag);
			// A click both reloads the list for the tapped category and scrolls the column so that
			// item is centred.
			view.setOnClickListener(view1 -> this.onItemClicked(view1));
		}

		private void onItemClicked(final View view) {
			FmXiaokaoJianzhang.this.selectCategory(this.getLayoutPosition());
			scrollCategoryTo(this.getLayoutPosition());
		}

		public void bind(final SchoolData.SchoolItemData schoolItemData) {
			this.nameText.setText(schoolItemData.name);
			// The selected item gets the blue bold text and the tag marker, and every other item
			// gets grey normal text.
			this.nameText.setTextColor(schoolItemData.isSelected ? selectedTextColor : normalTextColor);
			this.nameText.setTypeface(Typeface.defaultFromStyle(schoolItemData.isSelected ? Typeface.BOLD : Typeface.NORMAL));
			this.tagView.setVisibility(schoolItemData.isSelected ? View.VISIBLE : View.GONE);

			// The item just above the selection has its bottom-right corner rounded, and the item
			// just below has its top-right corner rounded. With the selected item on a white
			// background, this draws a rounded notch around it. The flags are checked before
			// isSelected, but selectCategory never sets them on the selected item itself.
			if (schoolItemData.isSelectedTop) {
				itemBackground.setBackground(bottomRoundBackground);
			} else if (schoolItemData.isSelectedBottom) {
				itemBackground.setBackground(topRoundBackground);
			} else if (schoolItemData.isSelected) {
				itemBackground.setBackgroundColor(whiteColor);
			} else {
				itemBackground.setBackgroundColor(normalBackgroundColor);
			}

		}
	}

	private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

		@Override
		public void onBindViewHolder(final CategoryViewHolder categoryViewHolder, final int position) {
			// Before the first successful load there is no data, so getItemCount is 0. This guard
			// only matters if a bind happens anyway.
			if (FmXiaokaoJianzhang.this.schoolData == null || FmXiaokaoJianzhang.this.schoolData.category == null) {
				return;
			}
			categoryViewHolder.bind(FmXiaokaoJianzhang.this.schoolData.category.get(position));
		}

		@Override
		public FmXiaokaoJianzhang.CategoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
			return new FmXiaokaoJianzhang.CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fg_school_home_item1, viewGroup, false));
		}

		@Override
		public int getItemCount() {
			if (FmXiaokaoJianzhang.this.schoolData != null && FmXiaokaoJianzhang.this.schoolData.category != null) {
				return FmXiaokaoJianzhang.this.schoolData.category.size();
			}
			return 0;
		}
	}


	class ExpandTabSelectListener implements FilterTabView.OnSelectListener {
		private View tabView;

		public ExpandTabSelectListener(View tabView) {
			this.tabView = tabView;
		}

		@Override
		public void onSelect(final int position, final String id, String tabName) {
			// The popup closes on every selection. The query changes only when the chosen name
			// differs from the current tab title, so picking the same entry again sends no
			// request.
			expandTabView.hidePopup();
			final int indexOfTabView = FmXiaokaoJianzhang.this.indexOfTabView(tabView);
			if (indexOfTabView < 0) {
				return;
			}
			if (!expandTabView.getTabTitle(indexOfTabView).equals(tabName)) {
				expandTabView.updateTabTitle(position, tabName, indexOfTabView);
				// The tab index maps to a parameter in the same order initExpandTabView adds the
				// tabs: 0 direction, 1 city, 2 exam point, 3 admission rule.
				switch (indexOfTabView) {
					case 0:
						directionId = id;
						break;
					case 1:
						cityId = id;
						break;
					case 2:
						FmXiaokaoJianzhang.this.examPointId = id;
						break;
					case 3:
						FmXiaokaoJianzhang.this.admitRuleId = id;
						break;
				}
				// A filter change starts again at page 1 and clears is_option. The category column
				// scrolls back to position 0, but the selected category stays the same.
				FmXiaokaoJianzhang.this.isOptionValue = "";
				FmXiaokaoJianzhang.this.pageIndex = 1;
				scrollCategoryTo(0);
				requestSchoolList(true, true);
			}
		}
	}

	public static class CenterSmoothScroller extends LinearSmoothScroller
	{
		public CenterSmoothScroller(final Context context) {
			super(context);
		}

		@Override
		public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
			// Returns the shift that puts the view's centre on the box's centre, whatever the snap
			// preference. Example: box 0..400 and view 500..600 give 200 - 550 = -350.
			return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
		}

		@Override
		protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
			// Milliseconds per pixel. At 400 dpi this is 0.5 ms, so a 350 px scroll takes about
			// 175 ms.
			return 200.0f / displayMetrics.densityDpi;
		}
	}

	public static class CenterLayoutManager extends LinearLayoutManager
	{
		/**
		 * Passes a fresh State only because smoothScrollToPosition takes one. The override below
		 * ignores it and always uses the centring scroller.
		 */
		public void smoothScrollToCenter(final RecyclerView recyclerView, final int position) {
			this.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
		}

		@Override
		public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int targetPosition) {
			final CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
			centerSmoothScroller.setTargetPosition(targetPosition);
			this.startSmoothScroll(centerSmoothScroller);
		}

		public CenterLayoutManager(final Context context) {
			super(context);
		}

		public CenterLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}
	}

	/**
	 * The four filter lists are cleared and refilled on each load that carries directions. The
	 * FilterTabView instances built in initExpandTabView receive them.
	 */
	private final ArrayList<View> tabViews = new ArrayList<View>();
	private final ArrayList<Filter> directionFilters = new ArrayList<Filter>();
	private final ArrayList<Filter> cityFilters = new ArrayList<Filter>();
	private final ArrayList<Filter> examPointFilters = new ArrayList<Filter>();
	private final ArrayList<Filter> admitRuleFilters = new ArrayList<Filter>();

	/**
	 * Matches by reference, so only the exact view objects now in tabViews are found. After the
	 * tabs are rebuilt, a listener holding an older view gets -1 and is ignored.
	 */
	private int indexOfTabView(final View view) {
		if (this.tabViews != null) {
			for (int i = 0; i < this.tabViews.size(); ++i) {
				if (this.tabViews.get(i) == view) {
					return i;
				}
			}
		}
		return -1;
	}

	private void scrollCategoryTo(final int position) {
		// notifyDataSetChanged comes first so that changed selection flags are redrawn before the
		// column scrolls.
		this.categoryAdapter.notifyDataSetChanged();
		this.categoryLayoutManager.smoothScrollToCenter(this.categoryRecyclerView, position);
	}

	private void updateEmptyView() {
		resetRefreshOffsets();
		// The empty view depends only on whether categories exist, not on whether the right list
		// has rows. It also ends any running refresh or load-more animation first.
		if (this.schoolData == null || this.schoolData.category == null || this.schoolData.category.size() <= 0) {
			this.emptyView.setVisibility(View.VISIBLE);
			return;
		}
		this.emptyView.setVisibility(View.GONE);
	}

	private void scrollCategoryAfterSelect(final int position) {
		this.scrollCategoryTo(position);
	}

	private void scrollCategoryAfterLoad(final int position) {
		this.scrollCategoryTo(position);
	}

	/**
	 * Used as the state layout's retry action. It restarts at page 1 with reset true, so the right
	 * list is cleared before the new rows are added.
	 */
	Unit reloadFirstPage() {
		pageIndex = 1;
		requestSchoolList(false, true);
		return null;
	}

	Unit setTopRightRadius(final GradientDrawable gradientDrawable) {
		gradientDrawable.setColor(this.normalBackgroundColor);
		// The eight values are x and y radii for top-left, top-right, bottom-right and
		// bottom-left. Only the top-right pair is set here.
		gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
		return null;
	}

	Unit setBottomRightRadius(final GradientDrawable gradientDrawable) {
		gradientDrawable.setColor(this.normalBackgroundColor);
		// Same layout of radii as above, with only the bottom-right pair set.
		gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, 0.0f, 0.0f});
		return null;
	}

	private void onRefreshPage(final RefreshLayout refreshLayout) {
		this.isOptionValue = "";
		this.pageIndex = 1;
		// Pulling down never reloads the current category. It selects the previous one, and at the
		// first category, with no item marked selected or nothing loaded, it only refreshes the
		// empty view.
		if (this.schoolData == null) {
			this.updateEmptyView();
			return;
		}
		for (int i = 0; i < this.schoolData.category.size(); ++i) {
			if (this.schoolData.category.get(i).isSelected) {
				// The index is decremented before use, so if category 3 is selected, category 2 is
				// selected and loaded.
				if (i != 0) {
					--i;
					this.scrollCategoryTo(i);
					this.selectCategory(i);
					return;
				}
				this.updateEmptyView();
				return;
			}
		}
		this.updateEmptyView();
	}

	private void onLoadMorePage(final RefreshLayout refreshLayout) {
		this.isOptionValue = "";
		// isLoadingMore is true only after message 3, when the last page of the category has
		// arrived. A pull-up then selects the next category; otherwise it requests pageIndex,
		// which applyPageData has already moved to the next page.
		if (this.isLoadingMore) {
			if (this.schoolData == null) {
				this.updateEmptyView();
				return;
			}
			for (int i = 0; i < this.schoolData.category.size(); ++i) {
				if (!this.schoolData.category.get(i).isSelected) {
					continue;
				}
				// At the last category nothing more can load, so only the refresh state and empty
				// view are reset.
				if (i != this.schoolData.category.size() - 1) {
					++i;
					this.scrollCategoryTo(i);
					this.selectCategory(i);
					return;
				}
				this.updateEmptyView();
				return;
			}
			this.updateEmptyView();
		}
		else {
			// reset is false, so the new rows are appended to the right list.
			this.requestSchoolList(false, false);
		}
	}

	private void resetRefreshOffsets() {
		// A delay of 0 ends both the pull-down and pull-up animations at once. Every handler path
		// that finishes a request goes through here by way of updateEmptyView.
		refreshLayout.finishRefresh(0);
		refreshLayout.finishLoadMore(0);
	}

	private void applyPageData(final JSONObject pageData, final Boolean reset) {
		if (pageData != null) {
			final JSONObject adJson = pageData.optJSONObject("ad_full_screen");
			// A new ad object is created each time the payload carries ad_full_screen.
			// showAdDialog nulls it after showing it, so each parsed ad is shown at most once.
			if (adJson != null) {
				(this.adImage = new Image()).id = adJson.optString("id");
				this.adImage.name = adJson.optString("name");
				this.adImage.image = adJson.optString("image");
				this.adImage.url = adJson.optString("url");
				this.adImage.is_click = adJson.optString("is_click");
				this.adImage.type = adJson.optString("type");
			}
			final JSONArray focusArray = pageData.optJSONArray("focuss");
			if (focusArray != null && focusArray.length() > 0) {
				bannerView.parseData(focusArray, false);
			}
			final JSONArray evaluationArray = pageData.optJSONArray("evaluation");
			// The evaluation grid is parsed only once per fragment, because evaluationImages stays
			// non-null afterwards. It is passed to the view only when there are exactly 4, 5, 8 or
			// 10 images; any other count leaves the view unchanged.
			if (evaluationArray != null && evaluationArray.length() > 0 && this.evaluationImages == null) {
				this.evaluationImages = new ArrayList<Image>();
				for (int i = 0; i < evaluationArray.length(); ++i) {
					this.evaluationImages.add(new Image(evaluationArray.optJSONObject(i)));
				}
				if (this.evaluationImages.size() == 4 || this.evaluationImages.size() == 5 || this.evaluationImages.size() == 8 || this.evaluationImages.size() == 10) {
					evaluationView.setDataAndUpdateView(this.evaluationImages);
				}
			}
			// The whole payload is parsed again with Gson into SchoolData. The manual parsing
			// above only covers the ad, banner and evaluation parts.
			final SchoolData schoolData = new Gson().fromJson(pageData.toString(), SchoolData.class);
			SchoolData schoolData2 = null;
			Label_0706:
			{
				// When earlier data exists and the new payload has no collect_alert, the earlier
				// value is carried over. In every case the new object is the one used from here
				// on.
				if (this.schoolData != null) {
					schoolData2 = schoolData;
					if (schoolData != null) {
						if (schoolData.collect_alert == null) {
							schoolData.collect_alert = this.schoolData.collect_alert;
						}
						break Label_0706;
					}
				}
				schoolData2 = schoolData;
			}
			this.footerDescribe = schoolData2.items.footer_describe;
			this.rightFragment.footerText = this.footerDescribe;
			// The stored schoolData is replaced only when the payload has categories. Otherwise
			// the column keeps the old categories while the right list still receives the new
			// items.
			if (schoolData2.category != null && schoolData2.category.size() > 0) {
				this.schoolData = schoolData2;
				int selectedIndex = 0;
				while (true) {
					if (selectedIndex >= this.schoolData.category.size()) {
						selectedIndex = -1;
						break;
					}
					// The selection is found by id. With categoryId empty, as on a first load with
					// no pending category, no item is marked unless one has an empty id, and
					// selectedIndex ends at -1.
					if (!this.schoolData.category.get(selectedIndex).id.equals(FmXiaokaoJianzhang.this.categoryId)) {
						selectedIndex++;
						continue;
					}
					this.schoolData.category.get(selectedIndex).isSelected = true;
					final int index = this.schoolData.category.indexOf(this.schoolData.category.get(selectedIndex));
					// The scroll is posted so that it runs on the handler's thread after this
					// method returns.
					this.messageHandler.post(() -> scrollCategoryAfterLoad(index));
					break;
				}
				// Example: with the selection at 2 of 5 categories, item 1 gets isSelectedTop and
				// item 3 gets isSelectedBottom. A selection at 0 or at the end marks only one
				// neighbour.
				if (-1 != selectedIndex && selectedIndex != 0) {
					this.schoolData.category.get(selectedIndex - 1).isSelectedTop = true;
				}
				if (-1 != selectedIndex && selectedIndex < this.schoolData.category.size() - 1) {
					this.schoolData.category.get(selectedIndex + 1).isSelectedBottom = true;
				}
				if (this.schoolData.direction != null && this.schoolData.direction.size() > 0) {
					this.buildFilterLists();
				}
				this.superVipView.setMemberData(this.schoolData.member.title, this.schoolData.member.url, this.schoolData.member.is_display);
				if (this.adImage != null) {
					// The listener lets a tab switch to the school tab show the ad later. If that
					// tab is already current, the ad is shown now.
					MainTabRegistry.registerListener(MainTabRegistry.schoolTag, this.adStateListener);
					if (MainTabRegistry.getCurrentTag() != null && MainTabRegistry.getCurrentTag().equals(MainTabRegistry.schoolTag)) {
						this.showAdDialog();
					}
				}
			}
			if (FmXiaokaoJianzhang.needSelectCategory) {
				FmXiaokaoJianzhang.needSelectCategory = false;
				// The flags are cleared first because, when the payload had no categories, this
				// list is the old one and still carries flags from its earlier selection.
				if (this.schoolData != null && this.schoolData.category != null) {
					for (final SchoolData.SchoolItemData schoolItemData : this.schoolData.category) {
						schoolItemData.isSelectedTop = false;
						schoolItemData.isSelectedBottom = false;
						schoolItemData.isSelected = false;
					}
					int selectedIndex = 0;
					while (true) {
						if (selectedIndex >= this.schoolData.category.size()) {
							selectedIndex = -1;
							break;
						}
						final SchoolData.SchoolItemData schoolItemData2 = this.schoolData.category.get(selectedIndex);
						if (schoolItemData2.id.equals(FmXiaokaoJianzhang.this.categoryId)) {
							schoolItemData2.isSelected = true;
							final int index2 = this.schoolData.category.indexOf(schoolItemData2);
							this.messageHandler.post(() -> scrollCategoryAfterSelect(index2));
							break;
						}
						++selectedIndex;
					}
					if (-1 != selectedIndex && selectedIndex != 0) {
						this.schoolData.category.get(selectedIndex - 1).isSelectedTop = true;
					}
					if (-1 != selectedIndex && selectedIndex < this.schoolData.category.size() - 1) {
						this.schoolData.category.get(selectedIndex + 1).isSelectedBottom = true;
					}
				}
			}
			// With reset, the list scrolls to the top and the old rows are dropped before the new
			// page is added. Without it, the page is appended for load-more.
			if (reset) {
				this.rightRecyclerView.scrollToPosition(0);
				this.rightFragment.getSchoolContents().clear();
			}
			this.rightFragment.setSchoolData(schoolData2);
			this.rightFragment.getSchoolContents().addAll(schoolData2.items.content);
			if (schoolData2.items.content.size() == 0) {
				this.rightFragment.updateEmptyState();
			}
			final BaseData.Page page = schoolData2.items.page;
			final int next_index = page.next_index;
			final int last_index = page.last_index;
			this.rightFragment.updateEmptyState();
			if (reset) {
				this.rightRecyclerView.scrollToPosition(0);
			}
			// Example: pageIndex 1 with next_index 2 and last_index 5 sets pageIndex to 2 and
			// sends message 1. next_index 0, a next_index above last_index, or one equal to
			// pageIndex resets pageIndex to 1 and sends message 3.
			if (next_index != 0 && next_index <= last_index && this.pageIndex != next_index) {
				this.pageIndex = next_index;
				this.messageHandler.sendMessage(this.messageHandler.obtainMessage(1));
				return;
			}
			this.pageIndex = 1;
			this.messageHandler.sendMessage(this.messageHandler.obtainMessage(3));
			return;
		}
		else {
			this.messageHandler.sendMessage(this.messageHandler.obtainMessage(2));
		}
	}

	/**
	 * Only appends; buildFilterLists clears the lists first. A filterType outside 1 to 4 adds
	 * nothing, and a null or empty list adds nothing.
	 */
	private void fillFilterList(final List<SchoolData.SchoolItemData> list, final int filterType) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				final SchoolData.SchoolItemData schoolItemData = list.get(i);
				final Filter filter = new Filter();
				filter.id = schoolItemData.id;
				filter.name = schoolItemData.name;
				switch (filterType) {
					case 4:
						this.admitRuleFilters.add(filter);
						break;
					case 3:
						this.examPointFilters.add(filter);
						break;
					case 2:
						this.cityFilters.add(filter);
						break;
					case 1:
						this.directionFilters.add(filter);
						break;
				}
			}
		}
	}

	private void showAdDialog() {
		try {
			// Needs an ad with a non-empty id and an attached activity. showNow adds the dialog
			// right away under the tag "ad48", and any exception from showing it is ignored.
			if (this.adImage != null && !TextUtils.isEmpty(this.adImage.id) && this.getActivity() != null) {
				final HomeAdDialog adDialog = new HomeAdDialog();
				adDialog.setAdData(this.adImage);
				adDialog.showNow(this.getActivity().getSupportFragmentManager(), "ad48");
				// Clearing the ad and removing the tab listener keeps a later tab switch from
				// showing the same ad again.
				this.adImage = null;
				MainTabRegistry.removeListener(MainTabRegistry.schoolTag);
			}
		}
		catch (Exception ex) {}
	}

	private MainTabRegistry.TabSelectListener adStateListener = new MainTabRegistry.TabSelectListener() {
		@Override
		public void onSelected() {
			showAdDialog();
		}
	};

	private void selectCategory(final int i) {
		// An index at or past the end is ignored. Otherwise the selection flags are rebuilt, the
		// filter tabs are shown or hidden, and page 1 is requested with reset.
		if (i < this.schoolData.category.size()) {
			final SchoolData.SchoolItemData schoolItemData = this.schoolData.category.get(i);
			this.categoryId = schoolItemData.id;
			for (final SchoolData.SchoolItemData schoolItemData2 : this.schoolData.category) {
				schoolItemData2.isSelectedTop = false;
				schoolItemData2.isSelectedBottom = false;
				schoolItemData2.isSelected = false;
			}
			schoolItemData.isSelected = true;
			if (i != 0) {
				this.schoolData.category.get(i - 1).isSelectedTop = true;
			}
			if (i < this.schoolData.category.size() - 1) {
				this.schoolData.category.get(i + 1).isSelectedBottom = true;
			}
			// The category id "-1" hides the filter tabs and hands the whole schoolData to the
			// right fragment. "tongkao" keeps the tabs and turns on the right fragment's
			// hide-empty flag.
			if (schoolItemData.id.equals("-1") && this.expandTabView != null) {
				this.expandTabView.setVisibility(View.GONE);
				if (this.rightFragment != null) {
					this.rightFragment.setHideEmpty(false);
					this.rightFragment.setSchoolData(this.schoolData);
				}
			}
			else {
				if (this.expandTabView != null && View.GONE == this.expandTabView.getVisibility()) {
					this.expandTabView.setVisibility(View.VISIBLE);
				}
				if (this.rightFragment != null && schoolItemData.id.equals("tongkao")) {
					this.rightFragment.setHideEmpty(true);
				}
				else if (this.rightFragment != null) {
					this.rightFragment.setHideEmpty(false);
				}
			}
			this.isOptionValue = "";
			this.pageIndex = 1;
			requestSchoolList(true, true);
		}
	}

	/**
	 * Instance initializers run in textual order, so the colours and cornerRadius are set before
	 * the two drawables below are built. The callbacks that shape those drawables read them.
	 */
	private final int whiteColor = Color.parseColor("#ffffff");
	private final int normalBackgroundColor = Color.parseColor("#f7f8fb");
	private final int selectedTextColor = Color.parseColor("#0a84ff");
	private final int normalTextColor = Color.parseColor("#666666");
	private final int cornerRadius = DrawableKt.dpToPx(12.0f);
	private final Drawable bottomRoundBackground = DrawableKt.applyShape(new GradientDrawable(), this::setBottomRightRadius);
	private final Drawable topRoundBackground = DrawableKt.applyShape(new GradientDrawable(), this::setTopRightRadius);

	private void initView() {
		stateLayout = rootView.findViewById(R.id.state_layout);
		// The banner card's height is set from UtilsK.scaledSize before layout.
		rootView.findViewById(R.id.cv_banner).getLayoutParams().height = UtilsK.scaledSize(false);
		bannerView = rootView.findViewById(R.id.banner1);
		evaluationView = rootView.findViewById(R.id.smjbwy);
		superVipView = rootView.findViewById(R.id.supervipview);
		rootView.findViewById(R.id.fg_school_search).setFocusable(true);
		rootView.findViewById(R.id.fg_school_search).setFocusableInTouchMode(true);
		rootView.findViewById(R.id.fg_school_search_click).setOnClickListener(this);
		emptyView = rootView.findViewById(R.id.empty);
		categoryRecyclerView = rootView.findViewById(R.id.recycler_view_c);
		categoryRecyclerView.setLayoutManager(categoryLayoutManager = new CenterLayoutManager(context));
		categoryRecyclerView.setAdapter(categoryAdapter = new CategoryAdapter());
		// The right fragment must already be in the child fragment manager under this tag, because
		// its recycler and refresh layout are read from it right away.
		rightFragment = (FgSchoolRight)this.getChildFragmentManager().findFragmentByTag("fg_school_right_fragment_tag");
		rightRecyclerView = rightFragment.getRecyclerView();
		refreshLayout = rightFragment.getRefreshLayout();
		// The header text announces the previous category, because pulling down switches category
		// instead of reloading (see onRefreshPage).
		rightFragment.headerView.pullDownText = "下拉切换上个分类";
		rightFragment.headerView.releaseToRefreshText = "释放切换上个分类";
		refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshPage(refreshLayout));
		refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMorePage(refreshLayout));
	}

	/**
	 * Runs from message 4 after each rebuild of the filter lists. It creates four new tab views
	 * each time, so the listeners are bound again at the end.
	 */
	private void initExpandTabView() {
		expandTabView = rootView.findViewById(R.id.expandtab_view);
		directionTab = new FilterTabView(context, directionFilters);
		// The city tab is the only one built with the extra flag. requestSchoolList reads its
		// header checkbox to send is_tongkao.
		cityTab = new FilterTabView(context, cityFilters, true);
		examPointTab = new FilterTabView(context, examPointFilters);
		admitRuleTab = new FilterTabView(context, admitRuleFilters);
		tabViews.clear();
		tabViews.add(directionTab);
		tabViews.add(cityTab);
		tabViews.add(examPointTab);
		tabViews.add(admitRuleTab);
		ArrayList<String> list = new ArrayList<>();
		list.add("专业");
		list.add("生源地");
		list.add("考点");
		list.add("录取方式");
		// The order of the titles must match the order of tabViews and the index switch in
		// ExpandTabSelectListener.onSelect.
		expandTabView.setTabs(list, tabViews, false, true,
				getResources().getColor(R.color.a444444),
				44,
				true);
		bindTabSelectListeners();
	}

	private void bindTabSelectListeners() {
		for (int i = 0; i < this.tabViews.size(); ++i) {
			final FilterTabView filterTabView = (FilterTabView)this.tabViews.get(i);
			filterTabView.setOnSelectListener(new FmXiaokaoJianzhang.ExpandTabSelectListener(filterTabView));
		}
	}

	private boolean isPaperPage() {
		// The endpoint depends on the host activity: an activity whose class is named ACPaper uses
		// the handbook endpoint, and any other host uses the school endpoint.
		return context.getClass().getSimpleName().equals("ACPaper");
	}

	private void requestSchoolList(final boolean b, final boolean reset) {
		String url;
		if (isPaperPage()) {
			url = "reference_question_handbook_index";
		}
		else {
			url = "school_index";
		}
		try {
			JSONObject params = new JSONObject();
			params.put("page_size", 15);
			params.put("page_index", pageIndex);
			// Before any data has loaded, is_option is always sent as "1", whatever value it held.
			if (schoolData == null) {
				isOptionValue = "1";
			}
			params.put("is_option", isOptionValue);
			params.put("category", categoryId);
			params.put("direction", directionId);
			params.put("city", cityId);
			params.put("kaodian", examPointId);
			params.put("admit_rule", admitRuleId);
			// is_tongkao is "1" only when the city tab exists and its header checkbox is checked;
			// otherwise it is sent empty.
			if (cityTab != null && cityTab.getHeaderViewCk() != null && cityTab.getHeaderViewCk().isChecked()) {
				params.put("is_tongkao", "1");
			}
			else {
				params.put("is_tongkao", "");
			}
			HttpUtils.postRequest(AppConfig.baseUrl, url, params, new HttpUtils.ResponseCallback() {
				@Override
				public void onResponse(byte[] data) {
					HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
					// Only code 200 applies the payload. Any other code or a transport error shows
					// the message as a toast, sends message 2 to end the refresh animations, and
					// switches the state layout to its error view.
					if (response.code == 200) {
						FmXiaokaoJianzhang.this.applyPageData(response.dataObject, reset);
						stateLayout.showContent();
					} else {
						ToastUtils.show(response.msg);
						messageHandler.sendMessage(messageHandler.obtainMessage(2));
						stateLayout.showError(null, null);
					}
				}

				@Override
				public void onError(String errorMessage) {
					ToastUtils.show(errorMessage);
					messageHandler.sendMessage(messageHandler.obtainMessage(2));
					stateLayout.showError(null, null);
				}
			});
		} catch (JSONException e) {
			messageHandler.sendMessage(messageHandler.obtainMessage(2));
			stateLayout.showError(null, null);
		}
	}

	private void buildFilterLists() {
		// Lists are cleared and refilled on the main thread. Message 4 then builds the tabs on
		// the main thread from these same lists.
		final SchoolData data = schoolData;
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				directionFilters.clear();
				cityFilters.clear();
				examPointFilters.clear();
				admitRuleFilters.clear();
				fillFilterList(data.direction, 1);
				fillFilterList(data.city, 2);
				fillFilterList(data.kaodian, 3);
				fillFilterList(data.admit_rule, 4);
				messageHandler.sendMessage(messageHandler.obtainMessage(4));
			}
		});
	}

	public void openSearch() {
		Intent intent = new Intent(this.context, ACHomeSearchSub.class);
		intent.putExtra("type", "20");
		intent.putExtra("title", "学校");
		this.context.startActivity(intent);
	}

	public void shareSchool() {
		if (this.schoolData == null || this.schoolData.share == null) {
			return;
		}
		// A non-empty wx_app_id selects the share call that also passes wx_image, path and
		// wx_app_id. Otherwise only title, description, url and image are shared.
		if (!TextUtils.isEmpty(schoolData.share.wx_app_id)) {
			AppActions.shareWithOptions(context,
					schoolData.share.title,
					schoolData.share.describe,
					schoolData.share.url,
					schoolData.share.image,
					schoolData.share.wx_image,
					schoolData.share.path,
					schoolData.share.wx_app_id);
		}
		else {
			AppActions.share(context,
					schoolData.share.title,
					schoolData.share.describe,
					schoolData.share.url,
					schoolData.share.image);
		}
	}

	public void applyPendingCategory() {
		if (TextUtils.isEmpty(pendingCategoryId)) {
			return;
		}
		// Before the view exists the pending id is kept, so onResume can use it later. Once the
		// view exists the id is consumed even if it equals the current category, and then no
		// request is sent.
		if (rootView == null) {
			return;
		}
		if (!TextUtils.equals(pendingCategoryId, categoryId)) {
			categoryId = pendingCategoryId;
			// needSelectCategory makes the next applyPageData rebuild the selection flags around
			// the new id.
			needSelectCategory = true;
			pageIndex = 1;
			requestSchoolList(true, true);
		}
		pendingCategoryId = null;
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		final int id = view.getId();
		// Both the secondary title button and the search bar open search, and the primary title
		// button shares.
		if (id != R.id.ac_title_btn_right_sec) {
			if (id != R.id.ac_title_btn_right) {
				if (id == R.id.fg_school_search_click) {
					openSearch();
				}
			}
			else {
				shareSchool();
			}
		}
		else {
			openSearch();
		}
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
		// The root view is built once and reused across view recreations. A retained view may
		// still be attached to its old parent, so it is detached before it is returned.
		if (rootView == null) {
			rootView = layoutInflater.inflate(R.layout.fg_school_home, null);
			initView();
			stateLayout.setRetryAction(() -> reloadFirstPage());
		}
		final ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The member view is hidden only when hosted by ACMain and its current intent carries
		// hideShow set to true.
		if (context instanceof ACMain && superVipView != null && ((ACMain)context).currentIntent.getBooleanExtra("hideShow", false)) {
			superVipView.setVisibility(View.GONE);
		}
		// The first resume takes the pending category (or "" when there is none) and loads without
		// reset. Later resumes only act on a newly set pending category.
		if (isFirstResume) {
			isFirstResume = false;
			categoryId = pendingCategoryId;
			pendingCategoryId = null;
			if (categoryId == null) {
				categoryId = "";
			}
			requestSchoolList(false, false);
		} else {
			applyPendingCategory();
		}
	}
}
