/*
 * A fragment showing a four-column grid built from the reference_index_v3 response, with
 * pull-to-refresh, a search button and a full-screen ad. The refresh fires automatically 200 ms
 * after the views are built and posts the app version. ReferenceData2.parseData stores the result,
 * and the grid's span sizes and item offsets are read from ReferenceData2.getDisplayItems() by
 * adapter position. When the response has an ad, a listener is registered under practiceTag and
 * the dialog shows at once if that tab is current, or later when it is selected. The root view is
 * built once and reused.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.BaseFragment;
import com.meldano.app.ui.home.ACHomeSearch;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.MainTabRegistry;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class Practice_FQ extends BaseFragment {

	private View rootView = null;
	private RecyclerView recyclerView;
	private ReferenceAdapter listAdapter;
	private TitleViewNormal titleView;
	private SuperVipView vipView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Set when a refresh starts a request and cleared by finishRefresh after a response or an
	 * error, so pulls never overlap requests.
	 */
	private boolean loading = false;
	private GridLayoutManager gridLayoutManager;

	/**
	 * The span for each position is the display item's span out of the four grid columns; for
	 * example, span 4 fills a row and span 1 takes a quarter.
	 */
	private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			ArrayList<ReferenceData2.LayoutStyle> displayItems = ReferenceData2.getDisplayItems();
			if (displayItems == null) {
				return 0;
			}
			return displayItems.get(position).span;
		}
	};

	private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			ArrayList<ReferenceData2.LayoutStyle> displayItems = ReferenceData2.getDisplayItems();
			if (displayItems == null) {
				return;
			}

			// Left, right and top insets come from the display item at the view's adapter
			// position. RecyclerView zeroes outRect before this call, so the bottom stays 0.
			ReferenceData2.LayoutStyle styleItem = displayItems.get(parent.getChildAdapterPosition(view));
			outRect.left = styleItem.left;
			outRect.right = styleItem.right;
			outRect.top = styleItem.top;
		}
	};

	private void initRecycler() {
		// Four columns; the spans from the lookup are counted against this total.
		gridLayoutManager = new GridLayoutManager(context, 4);
		gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
		recyclerView.setLayoutManager(gridLayoutManager);

		recyclerView.addItemDecoration(itemDecoration);

		listAdapter = new ReferenceAdapter(context);
		recyclerView.setAdapter(listAdapter);
	}

	private void finishRefresh() {
		// Clears the loading flag and ends the refresh animation. It runs on both the success and
		// the error path.
		loading = false;
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
	}

	/**
	 * Registered under practiceTag when a response carries an ad, so selecting that tab shows the
	 * ad.
	 */
	private MainTabRegistry.TabSelectListener adCloseListener = new MainTabRegistry.TabSelectListener() {
		@Override
		public void onSelected() {
			showFullScreenAd();
		}
	};

	// 活动通知
	private void showFullScreenAd() {
		try {
			// Needs a pending ad with a non-empty id and an attached activity. Any exception
			// thrown while showing is swallowed.
			if (ReferenceData2.adFullScreen != null && !TextUtils.isEmpty(ReferenceData2.adFullScreen.id) && getActivity() != null) {
				// 显示弹窗
				HomeAdDialog dialog = new HomeAdDialog();
				dialog.setAdData(ReferenceData2.adFullScreen);
				dialog.showNow(getActivity().getSupportFragmentManager(), "ad48");
				// Clearing the static ad and removing the tab listener ensures the ad is shown
				// only once.
				ReferenceData2.adFullScreen = null;
				MainTabRegistry.removeListener(MainTabRegistry.practiceTag);
			}
		}
		catch (Exception e) {}
	}

	private void initData() {
		 HttpUtils.postRequest(AppConfig.baseUrl, "reference_index_v3",
				 HttpUtils.createParams()
				 		.put("version", CommonUtils.getVersionName(context))
				 		.build(), new HttpUtils.ResponseCallback() {
					 @Override
					 public void onResponse(byte[] data) {
						 // finishRefresh runs before parsing, so the refresh header stops even if
						 // parsing fails.
						 finishRefresh();
						 HttpUtils.ApiResponse rs = HttpUtils.createResponse(data);
						 if (rs.code == 200) {
						 	if (rs.dataObject != null) {
						 	    try {
									 ReferenceData2.parseData(rs.dataObject);
									 // The span lookup and the item decoration read
									 // ReferenceData2, so the notify has to follow parseData.
									 listAdapter.notifyDataSetChanged();

									 if (ReferenceData2.adFullScreen != null) {
										 MainTabRegistry.registerListener(MainTabRegistry.practiceTag, adCloseListener);
										 // The ad shows immediately only when the current tab is
										 // practiceTag; otherwise the registered listener shows it
										 // on selection.
										 if (MainTabRegistry.getCurrentTag() != null && MainTabRegistry.getCurrentTag().equals(MainTabRegistry.practiceTag)) {
											 showFullScreenAd();
										 }
									 }
								}
								catch (Exception e) {
									// Parsing failures are shown as a toast with the exception's
									// message, or its toString when the message is empty.
									ToastUtils.show(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
								}
						 	}
						 } else {
							 ToastUtils.show(rs.msg);
						 }
					 }

					 @Override
					 public void onError(String error) {
						 ToastUtils.show(error);
						 finishRefresh();
					 }
				 });
	}

	private void initView() {
		titleView = rootView.findViewById(R.id.fg_bbs_title);
		// The back button is hidden, and the right button shows a search icon whose clicks reach
		// onClick.
		titleView.getmBack().setVisibility(View.GONE);
		titleView.getmRight().setVisibility(View.VISIBLE);
		titleView.getmRight().setOnClickListener(this);
		titleView.getmRight().setCompoundDrawablesWithIntrinsicBounds(0,
				0, R.drawable.icon_title_search, 0);

		recyclerView = rootView.findViewById(R.id.fragment_practice_rvlist);
		initRecycler();

		vipView = rootView.findViewById(R.id.supervipview);


		refreshLayout = rootView.findViewById(R.id.fragment_info_ptr_frame);
		refreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// A pull while a request is in flight ends the new pull at once instead of sending
				// a second request.
				if (!loading) {
					loading = true;
					initData();
				} else {
					refreshLayout.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh is allowed only when the RecyclerView is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
			}
		});

		RefreshHeaderHelper.getInstance()
				.setHeaderBgColor(context.getResources().getColor(R.color.white));
		RefreshHeaderHelper.getInstance().setupHeader(context, refreshLayout);

		// This delayed auto refresh is what triggers the first data load.
		refreshLayout.postOnAnimationDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 200);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built once per fragment instance. Later calls reuse rootView and keep its
		// loaded data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fg_practice, null);
			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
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
		// Only when hosted in ACMain: a true hideShow extra on its current intent hides the VIP
		// view. Nothing here shows it again.
		if (context instanceof ACMain) {
			if (vipView != null) {
				if (((ACMain) context).currentIntent
						.getBooleanExtra("hideShow", false)) {
					vipView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ac_title_btn_right) {
			Intent intent = new Intent(context, ACHomeSearch.class);
			// Opens ACHomeSearch with the type extra set to "58".
			intent.putExtra("type", "58");
			context.startActivity(intent);
		}
	}
}
