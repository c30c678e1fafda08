/*
 * Hosts the reference page, a pull-to-refresh RecyclerView on a four-column grid inside a state
 * layout that switches between content and error screens. A refresh, pulled by the user or started
 * on the first onShow, requests the page data, parses it into ReferenceData2's static lists and
 * refreshes the adapter. The span lookup and the item decoration read the same display list as the
 * adapter, so all three see one list. The visible flag, set by onShow and onHide, decides whether
 * a full-screen ad from the response is shown at once or waits for the next onShow.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.HomeAdDialog;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.cus.StateLayout;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.MainTabRegistry;

import java.util.ArrayList;

import kotlin.Unit;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ReferenceView extends AbstractFrameView {
    private ReferenceAdapter adapter;

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private SuperVipView vipView;

    private GridLayoutManager layoutManager;
    private StateLayout stateLayout;
    /**
     * True while a request is in flight; stopRefresh clears it on both the success and the error
     * path.
     */
    private boolean loading;
    private boolean visible;
    /**
     * Set on the first onShow, so the automatic refresh happens only once.
     */
    private boolean firstShown;
    private FragmentActivity activity;

    public ReferenceView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity, because the ad dialog needs its fragment
        // manager; any other context makes this cast throw.
        activity = (FragmentActivity) context;
        LayoutInflater.from(activity).inflate(R.layout.fg_practice, this);
        stateLayout = findViewById(R.id.state_layout);

        recyclerView = (RecyclerView) findViewById(R.id.fragment_practice_rvlist);
        vipView = (SuperVipView) findViewById(R.id.supervipview);

        refreshLayout = findViewById(R.id.fragment_info_ptr_frame);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Stops requests from overlapping; a refresh pulled while one is loading is ended
                // at once, so the header does not stay open.
                if (!loading) {
                    loading = true;
                    loadData();
                } else {
                    refreshLayout.refreshComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });


        RefreshHeaderHelper.getInstance().setHeaderBgColor(activity.getResources().getColor(R.color.white));
        RefreshHeaderHelper.getInstance().setupHeader(activity, refreshLayout);

        setupRecycler();

        stateLayout.setOnRetryListener(new ReloadAction2(this));
    }

    private Unit reloadData() {
        loadData();
        return null;
    }

    private void loadData() {
        // Sends the app version name with the request; whatever the reply, the refresh header is
        // closed first.
        HttpUtils.postRequest(AppConfig.baseUrl, "reference_index_v3",
                HttpUtils.createParams().put("version", CommonUtils.getVersionName(activity)).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] bodyBytes) {
                        stopRefresh();

                        HttpUtils.ApiResponse response = HttpUtils.createResponse(bodyBytes);

                        // Content is shown only for code 200 with a data object that parses. A
                        // parse exception, a missing data object or any other code shows the error
                        // state, and only the non-200 case also toasts the server message.
                        if (response.code == 200) {
                            if (response.dataObject != null) {
                                try {
                                    ReferenceData2.parseData(response.dataObject);
                                    adapter.notifyDataSetChanged();

                                    // If the view is hidden, the ad stays in
                                    // ReferenceData2.adFullScreen and onShow shows it later.
                                    if (ReferenceData2.adFullScreen != null && visible) {
                                        showAd();
                                    }

                                    stateLayout.showContent();
                                } catch (Exception e) {
                                    stateLayout.showError(null);
                                }
                            } else {
                                stateLayout.showError(null);
                            }
                        } else {
                            ToastUtils.show(response.msg);
                            stateLayout.showError(null);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ToastUtils.show(errorMessage);
                        stopRefresh();
                        stateLayout.showError(null);
                    }
                });
    }

    private void setupRecycler() {
        // Four columns; ReferenceData2 sets spans against this width, e.g. tags span 1 and
        // products span 2.
        layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ReferenceAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int i) {
            ArrayList<ReferenceData2.LayoutStyle> items = ReferenceData2.getDisplayItems();
            if (items == null) {
                return 0;
            }
            // The position indexes the same list the adapter counts, so spans stay in step with
            // the rows the adapter reports.
            return items.get(i).span;
        }
    };

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            ArrayList<ReferenceData2.LayoutStyle> items = ReferenceData2.getDisplayItems();
            if (items == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            ReferenceData2.LayoutStyle style = items.get(position);
            // Only left, right and top come from the model; bottom is not set here.
            outRect.left = style.left;
            outRect.right = style.right;
            outRect.top = style.top;
        }
    };

    private void stopRefresh() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    public void onHide() {
        visible = false;
    }

    public void onShow() {
        visible = true;

        if (!firstShown) {
            firstShown = true;
            // On the first show the refresh header is pulled down after 200ms, which runs
            // onRefreshBegin and so loadData.
            refreshLayout.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 200);
        } else {
            // Later shows present an ad that arrived while the view was hidden.
            showAd();
        }
    }

    public void showAd() {
        try {
            Image adData = ReferenceData2.adFullScreen;
            // An ad with an empty id is never shown. After showing, adFullScreen is cleared, so
            // later onShow calls do not show the same ad again.
            if (adData != null && visible && !TextUtils.isEmpty(adData.id)) {
                HomeAdDialog dlg = new HomeAdDialog();
                dlg.setAdData(ReferenceData2.adFullScreen);
                dlg.showNow(activity.getSupportFragmentManager(), "ad48");
                ReferenceData2.adFullScreen = null;
                MainTabRegistry.removeListener(MainTabRegistry.practiceTag);
            }
        } catch (Exception e) {
            // the ad is optional, failures to show it are ignored
        }
    }

    /**
     * Reloads without going through the refresh header, so the loading flag is not set for this
     * request.
     */
    public Unit onRetry() {
        reloadData();
        return null;
    }
}
