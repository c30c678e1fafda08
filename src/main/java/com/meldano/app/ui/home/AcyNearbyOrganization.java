/*
 * Lists nearby organizations in a paged list with pull-to-refresh and load-more. onCreate sets up
 * the toolbar search item, the state layout and the list, then requests the current location;
 * onLocationResult stores the coordinates and starts the first request. refresh and load both go
 * through request, which posts user_list_v2 with the pager's values, the type and the coordinates,
 * and showList turns the reply into rows and records the next page index. The loading flag allows
 * only one request at a time.
 */
package com.meldano.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.BaiduLbsUtil;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuClickEvent;
import com.meldano.widget.evvelio.MenuHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evvelio.alibx.ItemViewType;
import com.evvelio.alibx.JsonArrayUtil;
import com.evvelio.alibx.StateLayout;

import org.json.JSONObject;

import java.util.List;

import kotlin.Unit;

/**
 * 附近的机构 (meldano://user/nearby, extra "type"): user_list_v2 with the current location, paged.
 */
public class AcyNearbyOrganization extends BaseActivity {
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * This reuses the row adapter from FGLayerOrganization.Layer; its pager supplies the page
     * index and size that request sends.
     */
    private final FGLayerOrganization.Layer.StyleAdapter adapter = new FGLayerOrganization.Layer.StyleAdapter();
    private String type;
    private Double lng;
    private Double lat;
    /**
     * True while a request is in flight and cleared in both response callbacks, so a second
     * refresh or load-more started meanwhile is dropped.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_nearby_organization);
        type = getIntent().getStringExtra("type");
        // An empty or missing type falls back to "3", and that value is also passed to the search
        // screen.
        if (TextUtils.isEmpty(type)) type = "3";

        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "附近的机构");
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_search, "搜索", new NearbyBindCallback(this));

        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setRetryAction(new NearbyRefreshCallback(this));
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        refreshLayout.setOnLoadMoreListener(layout -> load());
        UtilsK.instance.bindRefreshLayout(refreshLayout, adapter);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The loading state stays up until a location has arrived and the first request has
        // answered.
        stateLayout.showLoading();
        // The list is asked for once the location is known.
        BaiduLbsUtil.requestLocation(this, new NearbyLocationCallback(this));
    }

    /**
     * Opens the search screen with this screen's type and an empty keyword, with no transition
     * animation, and returns null as its Unit result.
     */
    Unit onMenuClick(MenuClickEvent event) {
        Intent intent = new Intent(context, ACHomeSearchSub.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", "");
        intent.putExtra("title", "机构");
        startActivity(intent);
        overridePendingTransition(0, 0);
        return null;
    }

    void onLocationResult(Double lng, Double lat) {
        this.lng = lng;
        this.lat = lat;
        refresh();
    }

    void refresh() {
        request(true);
    }

    void load() {
        request(false);
    }

    private void request(boolean isRefresh) {
        if (loading) return;
        loading = true;
        // A null or zero coordinate is sent as null; for example, lng 0.0 with lat 39.9 sends lng
        // as null and lat as 39.9.
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_index", adapter.getPager().getPageIndex(isRefresh))
                .put("page_size", adapter.getPager().getPageSize())
                .put("type", type)
                .put("lng", lng == null || lng == 0 ? null : lng)
                .put("lat", lat == null || lat == 0 ? null : lat);
        HttpUtils.postRequest(AppConfig.serverUrl, "user_list_v2", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loading = false;
                HttpUtils.ApiResponse resp = HttpUtils.createResponse(response);
                if (resp.code == 200 && resp.dataObject != null) {
                    showList(resp.dataObject, isRefresh);
                } else {
                    // On failure the pager is told which kind of load failed; the message fills
                    // the screen only when there are no rows, and otherwise appears as a toast so
                    // the shown rows stay.
                    adapter.loadFailed(isRefresh);
                    if (adapter.getData().isEmpty()) stateLayout.showError(resp.msg);
                    else ToastUtils.show(resp.msg);
                }
            }

            @Override
            public void onError(String error) {
                loading = false;
                adapter.loadFailed(isRefresh);
                if (adapter.getData().isEmpty()) stateLayout.showError(error);
                else ToastUtils.show(error);
            }
        });
    }

    private void showList(JSONObject data, boolean isRefresh) {
        JSONObject page = data.optJSONObject("page");
        // If the reply has no page object, the next index is set to 0.
        adapter.getPager().setNextIndex(page == null ? 0 : page.optInt("next_index"));
        // Each content entry becomes a ButtonItem when its style is user_list_button, and an
        // InfoItem otherwise.
        List<ItemViewType> items = JsonArrayUtil.optJSONArrayOrNull(data.optJSONArray("content"), object -> {
            String style = object.optString("style");
            if (FGLayerOrganization.Layer.Style.user_list_button.name().equals(style)) {
                return new FGLayerOrganization.ButtonItem(object);
            }
            return new FGLayerOrganization.InfoItem(object);
        });
        // A refresh replaces the rows, and a load-more appends them.
        if (isRefresh) adapter.setData(items, true);
        else adapter.addData(items);
        // The empty message shows only when no rows are shown after the merge.
        if (adapter.getData().isEmpty()) stateLayout.showEmpty("附近暂无机构");
        else stateLayout.showContent();
    }
}
