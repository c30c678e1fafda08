/*
 * Lists school entries from the collection_v2 endpoint in an XListView, 20 per page. schoolType,
 * taken from the fragment arguments, chooses the request's type parameter and what an item click
 * opens. PagingListener drives loading: refresh rewinds pageIndex to 1 and replaces filters, and
 * load-more appends the next page. handleFilterResponse fills filters, moves pageIndex along the
 * reply's page block and posts a code to the handler. The handler redraws the list, ends its
 * refresh and load-more states, and turns load-more off after the last page. needRefresh, set by
 * reload and cleared in onPause, limits reloads from onActivityResult to one per visit.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.Filter;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.home.UrlRouter;
import com.meldano.app.utils.DateUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreSchoolFragment extends LazyLoadFragment {

    private View rootView;
    private XListView listView;
    private FilterAdapter adapter;
    /**
     * Filled by handleFilterResponse and handed to FilterAdapter; redrawn when the handler gets
     * code 1 or 3.
     */
    private List<Filter> filters = new ArrayList<Filter>();

    private int pageIndex = 1;

    /**
     * Taken from the type argument, default 10. Values 10, 11 and 12 each map to a request type
     * and a click behaviour; any other value sends no type and makes item clicks do nothing.
     */
    private int schoolType = 10;

    private View emptyView;

    /**
     * With null args no arguments are set, so onCreate leaves schoolType at 10.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new StoreSchoolFragment();

        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public StoreSchoolFragment() {
    }

    private void initView(View v) {
        listView = (XListView) v.findViewById(R.id.fg_home_lv);
        listView.setXListViewListener(new PagingListener());
        listView.setPullLoadEnable(true);
        // For type 10 an item opens a URL built from the store_school_url string resource and the
        // entry id, titled by its name. Types 11 and 12 open the entry's own url with its title. A
        // specialty click always opens specialty_url.
        adapter = new FilterAdapter(mContext, filters, schoolType, new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onSpecialtyClick(Filter filter) {
                UrlRouter.open(mContext, filter.specialty_url, "");
            }

            @Override
            public void onItemClick(Filter filter) {
                if (filter != null) {
                    if (schoolType == 10) {
                        UrlRouter.open(mContext, mContext.getResources().getString(R.string.store_school_url, filter.id), filter.name);
                    } else if (schoolType == 11
                                    || schoolType == 12) {
                        UrlRouter.open(mContext, filter.url, filter.title);
                    }
                }
            }
        });
        listView.setAdapter(adapter);

        emptyView = v.findViewById(R.id.empty);

        // Pauses image loading while the list is scrolled or flung.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(),
                        true, true));
    }

    /**
     * Stops both list indicators, stamps the refresh time as month-day hour:minute, and shows the
     * empty view only when no entries are loaded.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();

        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm", System.currentTimeMillis()));
        if (filters != null && filters.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 载入数据
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    // The footer is added only when none is attached, so repeated pages don't
                    // stack footers.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooter();
                    }
                    finishLoading();
                    break;
                case 2:// 没数据
                    finishLoading();
                    break;
                case 3:// 没下一页
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    finishLoading();
                    // Load-more is turned off after finishing; handleFilterResponse turns it back
                    // on when a later reply has a next page.
                    listView.setPullLoadEnable(false);
                    break;

            }
        }
    };

    private void loadFilters(boolean clear) {
        HttpUtils.RequestParams requestParams = HttpUtils.createParams();
        requestParams.put("page_size", 20);
        requestParams.put("page_index", pageIndex);
        // Example: schoolType 11 on page 3 posts page_size 20, page_index 3 and type 5.
        if (schoolType == 10) {
            requestParams.put("type", "3");
        } else if (schoolType == 11) {
            requestParams.put("type", "5");
        } else if (schoolType == 12) {
            requestParams.put("type", "100");
        }
        HttpUtils.postRequest(AppConfig.baseUrl,
                        "collection_v2", requestParams.build(), new HttpUtils.ResponseCallback() {
                            @Override
                            public void onResponse(byte[] result) {
                                HttpUtils.ApiResponse response = HttpUtils.createResponse(result);
                                if (response.code == 200) {
                                    handleFilterResponse(response.dataObject, clear);
                                } else {
                                    ToastUtils.show(response.msg);
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.show(msg);
                                handler.sendMessage(handler.obtainMessage(2));
                            }
                        });
    }

    /**
     * On a clearing load the old entries are dropped only once a non-null reply arrives.
     */
    private void handleFilterResponse(JSONObject result, Boolean clear) {
        if (result != null) {
            if (clear) {
                filters.clear();
            }
            Filter filter;
            JSONArray jsonArray = result.optJSONArray("content");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    filter = new Filter(obj);
                    filters.add(filter);
                }
            }
        }

        // A reply without a page block counts as the last page (code 3); a null reply counts as a
        // failure (code 2).
        JSONObject jsonPage = result == null ? null : result.optJSONObject("page");
        if (jsonPage == null) {
            handler.sendMessage(handler.obtainMessage(result == null ? 2 : 3));
            return;
        }

        int nextIndex = jsonPage.optInt("next_index");
        int lastIndex = jsonPage.optInt("last_index");

        // Example: pageIndex 1, next_index 2, last_index 4 gives pageIndex 2, turns load-more on
        // and posts code 1. A next_index of 0, or one equal to pageIndex, resets pageIndex to 1
        // and posts code 3.
        if (nextIndex != 0 && nextIndex <= lastIndex && pageIndex != nextIndex) {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            handler.sendMessage(handler.obtainMessage(1));
        } else if (nextIndex == 0 || (pageIndex == nextIndex || (pageIndex == lastIndex && pageIndex == nextIndex))) {
            //已经到最后页,或者正在刷新状态的时候
            Logger2.log("end");
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            Logger2.log("end");
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    /**
     * Marks the reload so further results before the next pause are ignored, fetches page 1
     * afresh, and jumps to the top if rows are already shown.
     */
    private void reload() {
        needRefresh = true;
        pageIndex = 1;
        loadFilters(true);
        if (filters.size() > 0) listView.setSelection(0);
    }

    private class PagingListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadFilters(true);
        }

        @Override
        public void onLoadMore() {
            loadFilters(false);
        }
    }

    @Override
    protected void lazyLoadData() {
        Logger2.log("lazyLoadData");
        // Starts a refresh only when the view exists and nothing is loaded, so a revisited tab
        // keeps its entries.
        if (listView != null && filters.size() <= 0) {
            listView.startRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.log("onActivityResult:" + resultCode);

        // Reloads only for RESULT_OK with request code 257, and only when no reload has happened
        // since the last pause.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                Logger2.log("ok");
                switch (requestCode) {
                    case 257: {
                        if (!needRefresh) {
                            Logger2.log("00000000000000");
                            reload();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case Activity.RESULT_CANCELED: {
                Logger2.log("cancel【小米有点傻逼，坚定完毕！】");
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }

        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");

        if (getArguments() != null) {
            // A missing type key keeps the default 10.
            schoolType = getArguments().getInt("type", 10);
        }
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflated once and reused when the fragment view is recreated, so initView and its
        // listeners are set up once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_store_school, container, false);
            initView(rootView);
        }

        return rootView;
    }

    boolean needRefresh = false;

    @Override
    public void onPause() {

        // Clearing the guard here lets the next qualifying result after returning trigger a
        // reload.
        needRefresh = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return from another screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
