/*
 * Forum category grid screen: onCreate builds the views and then requests the "bbs_category"
 * action from the base URL. A successful response with entries refills the shared categories list
 * in place and refreshes the adapter. Every outcome then posts a message to the handler, which
 * clears the loading flag, ends the refresh animation and shows or hides the empty view. The
 * pull-to-refresh handler repeats the request unless one is already marked as running, and tapping
 * a cell opens ACBbsCategoryList with that category's id and name. The title bar either closes the
 * screen or opens search with type "59".
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.EditTextDel;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.ACHomeSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ACBbsCategory extends BaseActivity {
    private GridView gridView;
    private List<Category> categories;
    private CategoryGridAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Set only by the pull-to-refresh handler and cleared in onCategoriesLoaded; the first load
     * from onCreate does not set it.
     */
    private boolean loading;
    private View emptyView;

    /**
     * Both codes, 1 for data received and 2 for an empty or failed result, lead to the same
     * completion step. Posting the message moves that step from the network callback onto the
     * thread the activity was constructed on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onCategoriesLoaded();
                    break;
                case 2:
                    onCategoriesLoaded();
                    break;
            }
        }
    };

    private void loadCategories() {
        String urlPath = AppConfig.baseUrl;
        String action = "bbs_category";

        HttpUtils.postRequest(urlPath, action, HttpUtils.createParams().add("", "").build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBody);

                if (response.code == 200) {    //请求成功
                    JSONArray dataArray = response.dataArray;
                    // A missing or empty array keeps the previous categories, so an empty refresh
                    // does not wipe the grid.
                    if (dataArray != null && dataArray.length() > 0) {
                        // Cleared and refilled in place rather than replaced, because the adapter
                        // was given this same list instance in initViews.
                        categories.clear();
                        Category category;
                        for (int i = 0; i < response.dataArray.length(); i++) {
                            category = new Category(response.dataArray.optJSONObject(i));
                            categories.add(category);
                        }
                        adapter.notifyDataSetChanged();
                        handler.sendMessage(handler.obtainMessage(1));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                } else {
                    // A non-200 code shows the server message as a toast and still posts code 2,
                    // so the refresh animation stops.
                    ToastUtils.show(response.msg);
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

    private void initViews() {
        View title = findViewById(R.id.ac_bbs_category_title);
        View btn = title.findViewById(R.id.ac_title_home_cancel);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        EditTextDel et = title.findViewById(R.id.ac_title_home_edit);
        et.setSearchHint("", "59");
        findViewById(R.id.fg_home_title_click).setOnClickListener(this);
        emptyView = findViewById(R.id.empty);

        categories = new ArrayList<>();
        refreshLayout = findViewById(R.id.fg_info_PtrClassicFrameLayout);
        gridView = (GridView) findViewById(R.id.ac_bbs_category_lv);

        // categories must already exist here, because the adapter is given that list.
        adapter = new CategoryGridAdapter(context, categories);

        gridView.setCacheColorHint(-1);
        refreshLayout.setEnabled(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh that starts while a load is running is ended at once, so no second
                // request is sent.
                if (!loading) {
                    loading = true;
                    loadCategories();
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the grid is scrolled to its top, as checked by the
                // library helper.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        RefreshHeaderHelper.getInstance().setupHeader(context, refreshLayout);
        gridView.setAdapter(adapter);
        // The two true flags pause image loading while the grid scrolls and while it flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridView.setOnScrollListener(listener);
        gridView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The null check skips positions for which the adapter returns no item.
            Category category = adapter.getItem(position);
            if(category != null) {
                Intent intent = new Intent(context, ACBbsCategoryList.class);
                intent.putExtra("id", category.id);
                intent.putExtra("title", category.name);
                startActivity(intent);
            }
        }
    };

    private void onCategoriesLoaded() {
        loading = false;
        refreshLayout.refreshComplete();
        // With the list created in initViews, zero items (for example, after a first load that
        // returned an empty array) shows the empty view, and any items hide it.
        if (categories != null && categories.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_home_cancel:
                finish();
                break;
            case R.id.fg_home_title_click:
                // The search page gets the same type "59" used for the search hint, and this
                // screen closes without animation.
                Intent intent = new Intent(context, ACHomeSearch.class);
                intent.putExtra("type", "59");
                context.startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
        // super.onClick runs for every view, after the two ids above have been handled.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbs_category);
        // initViews must run first, because the response callback fills categories and refreshes
        // the adapter that it creates.
        initViews();
        loadCategories();
    }

}
