/*
 * A fragment that fetches forum categories from the "bbs_channel" endpoint, shows them in a
 * pull-to-refresh XListView with an optional header for a "dynamic" entry, and lets the user
 * follow or unfollow each category. Loading starts in lazyLoadData, which asks the list to
 * autoRefresh only while it is empty; LoadListener.onRefresh calls loadCategories(true). The
 * response callback fills the shared categories list, notifies the adapter, then posts a message
 * to the handler, which rebuilds the header and picks the empty view through refreshListState.
 * Behaviour depends on mContext: as ACMain it sends the last dynamic date, adds a footer and
 * removes unfollowed rows; as ACBbsCategoryList it shows a different empty view and sets the
 * activity title. initView must run before any load or click, because it creates listView, adapter
 * and the empty views.
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.Category;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnCollectionClickListener so that the adapter's follow button is routed to
 * onCollectionClick.
 */
public class FGBbsCategoryList extends LazyLoadFragment implements CategoryListAdapter.OnCollectionClickListener {

    private CategoryListAdapter adapter;
    /**
     * Sent as the "id" request parameter; initView replaces it with the intent extra "id", falling
     * back to "0" when that extra is null or empty.
     */
    private String categoryId = "0";
    private String title;//用于设置activity标题
    /**
     * The one list instance shared with the adapter and the network callbacks; it is never
     * reassigned, so changing it and then calling notifyDataSetChanged is enough to update the
     * rows.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Set only from a "dynamic" object in a successful response and never reset to null here, so
     * once set, the header stays on later loads even if the response omits it.
     */
    private Category dynamicCategory;
    private View emptyView;
    private View emptyMineView;
    private View headerView;
    private View listRootView;
    private View mineFooterView;

    private XListView listView;
    /**
     * Message codes: 1 means rows were loaded (rebuild the header and show the footer), 2 means
     * nothing new or a failure (only reset list state), 3 rebuilds the header and also turns off
     * pull-to-load.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateHeader();
                    // The footer exists only when mContext is ACMain; elsewhere it stays null.
                    if (mineFooterView != null) {
                        mineFooterView.setVisibility(View.VISIBLE);
                    }
                    refreshListState();
                    break;
                case 2: {
                    refreshListState();
                    break;
                }
                case 3:
                    updateHeader();
                    refreshListState();
                    listView.setPullLoadEnable(false);
                    break;
                default:
                    break;
            }
        }

    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header views too, so they are subtracted; with one header,
            // position 1 maps to item 0. A null item from the adapter ends the click.
            Category category = adapter.getItem(position - listView.getHeaderViewsCount());
            if (category == null) {
                return;
            }
            if (TextUtils.isEmpty(category.id)) {
                ToastUtils.show("打开失败，请稍后再试");
                return;
            }
            Logger2.log(category.url + "-->" + category.name + "-->" + category.subject_number);
            // Stores the current subject_number for this category and clears the shown count, so
            // the unread badge on the row disappears before navigating.
            AppDataDao.saveBbsDesc(mContext, category.id, category.subject_number, null);
            category.subject_number_show = "";
            adapter.notifyDataSetChanged();
            // A non-empty url opens a web view; otherwise ACBbsListMain is started with the
            // category id and name as the "id" and "title" extras.
            if (!TextUtils.isEmpty(category.url)) {
                DeepLinkRouter.openWebViewWithUrl(mContext, category.url, category.name);
            } else {
                Intent intent = new Intent(mContext, ACBbsListMain.class);
                intent.putExtra("id", category.id);
                intent.putExtra("title", category.name);
                startActivity(intent);

                Logger2.log("onItemClickListener");
            }
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = adapter.getItem(position - listView.getHeaderViewsCount());
            if (category == null) {
                return false;
            }
            confirmUnfollow(category);
            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        }
    };
    private View rootView;

    /**
     * Stops both the refresh and load-more indicators, stamps the current time, then picks a view:
     * with zero categories the list is hidden and ACBbsCategoryList shows emptyView while any
     * other host shows emptyMineView; with one or more categories only the list is visible.
     */
    private void refreshListState() {
        Logger2.log("FGBbsCategoryList", "onLoadFinished:");
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
        if (categories != null && categories.size() <= 0) {
            listRootView.setVisibility(View.GONE);
            if (mContext instanceof ACBbsCategoryList) {
                emptyView.setVisibility(View.VISIBLE);
                emptyMineView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyMineView.setVisibility(View.VISIBLE);
            }
        } else {
            listRootView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyMineView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before unfollowing; only the positive button calls uncollect.
     */
    private void confirmUnfollow(final Category category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否要取消关注吗?");
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                uncollect(category);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }
    /**
     * Follows a category through "collection_update" with type "4". On code 200 the returned id
     * becomes collection_id, which makes the next onCollectionClick unfollow instead, and a
     * broadcast asks other screens to refresh their followed list.
     */
    private void collect(final Category category) {
        HttpUtils.postRequest(AppConfig.baseUrl, "collection_update", HttpUtils.createParams().put("type", "4").put("target_id", category.id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    if (apiResponse.dataObject != null) {
                        category.collection_id = apiResponse.dataObject.optString("id");
                    }
                    mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Unfollows through "collection_delete". On code 200 inside ACMain the row is removed from the
     * list; elsewhere collection_id goes back to "0" so the row stays and can be followed again.
     */
    private void uncollect(final Category category) {
        HttpUtils.postRequest(AppConfig.baseUrl, "collection_delete", HttpUtils.createParams().put("type", "4").put("target_id", category.id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    if (mContext instanceof ACMain) {
                        categories.remove(category);
                        // Run after the removal so the empty view appears as soon as the last
                        // followed category is removed.
                        refreshListState();
                    } else {
                        category.collection_id = "0";
                    }
                    mContext.sendBroadcast(new Intent("action_bbs_mine_refresh"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Removes any existing header before inflating a new one, so repeated loads never stack
     * headers; when dynamicCategory is null the old header is only removed.
     */
    private void updateHeader() {
        if (dynamicCategory != null) {
            if (headerView != null) {
                if (listView != null) {
                    listView.removeHeaderView(headerView);
                }
            }
            headerView = LayoutInflater.from(mContext).inflate(R.layout.fg_bbs_category_list_header_item, null);
            View iconRoot = headerView.findViewById(R.id.fragment_comment_item_icon_root);
            // The icon area is handled in this fragment's onClick, which opens the dynamic list.
            iconRoot.setOnClickListener(this);
            ImageView icon = (ImageView) headerView.findViewById(R.id.fragment_comment_item_icon);
            TextView title = (TextView) headerView.findViewById(R.id.fragment_comment_item_title);
            newBadge = (ImageView) headerView.findViewById(R.id.fragment_comment_item_new);
            TextView desc = (TextView) headerView.findViewById(R.id.fragment_comment_item_desc);
            ImageLoaderHelper.displayImage(dynamicCategory.icon, icon);
            title.setText(dynamicCategory.name);
            desc.setText(dynamicCategory.description);
            // The "new" badge shows only when is_dynamic is exactly "1".
            if ("1".equals(dynamicCategory.is_dynamic)) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }
            listView.addHeaderView(headerView);
        } else {
            if (headerView != null) {
                if (listView != null) {
                    listView.removeHeaderView(headerView);
                }
            }
        }

    }

    /**
     * Assigned in updateHeader; onClick uses it and dynamicCategory, so the icon click is only
     * reachable once a header has been built.
     */
    private ImageView newBadge;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_comment_item_icon_root:
                Intent intent = new Intent(mContext, ACBbsDynamicList.class);
                startActivity(intent);
                Intent dynamicIntent = new Intent("action_bbs_red_hide");
                mContext.sendBroadcast(dynamicIntent);
                // Clears the flag locally as well, so a header rebuilt before the next server
                // response keeps the badge hidden.
                dynamicCategory.is_dynamic = "0";
                newBadge.setVisibility(View.GONE);
                break;
            // Both "add" buttons, in the empty view and in the footer, send the same broadcast to
            // switch to the find screen.
            case R.id.empty_mine_add:
            case R.id.empty_mine_add_footer:
                mContext.sendBroadcast(new Intent("action_bbs_goto_find"));
                break;
        }
        // Every click, handled here or not, is also passed to the base fragment.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("FGBbsCategoryList", "onCreate");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again the same
        // layout is returned and initView runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_bbs_category_list, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        Logger2.log("FGBbsCategoryList", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.log("FGBbsCategoryList", "onResume");
        super.onResume();
    }


    private void initView() {
        categoryId = getActivity().getIntent().getStringExtra("id");
        Logger2.log("mId:" + categoryId);
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "0";
        }
        //用于设置Activity的title
        title = getActivity().getIntent().getStringExtra("title");
        listView = (XListView) rootView.findViewById(R.id.fg_home_lv);
        listRootView = rootView.findViewById(R.id.fg_home_lv_root);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setXListViewListener(new LoadListener());
        listView.setPullLoadEnable(true);
        // The footer is added only for ACMain and stays hidden until a load returns at least one
        // row (message 1).
        if (mContext instanceof ACMain) {
            mineFooterView = LayoutInflater.from(mContext).inflate(R.layout.fg_bbs_mine_footer, null);
            mineFooterView.findViewById(R.id.empty_mine_add_footer).setOnClickListener(this);
            mineFooterView.setVisibility(View.GONE);
            listView.addFooterView(mineFooterView);
        }
        adapter = new CategoryListAdapter(mContext, categories);
        listView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.empty);
        emptyMineView = rootView.findViewById(R.id.empty_mine);
        // A click listener makes the empty view clickable, so it consumes touches instead of
        // passing them to the views beneath it.
        emptyMineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        emptyMineView.findViewById(R.id.empty_mine_add).setOnClickListener(this);
        //设置滚动的滑动状态
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        adapter.setCollectionClickListener(this);
    }

    /**
     * Bridges the list's pull gestures to this fragment: pull-down reloads from scratch, while
     * pull-up makes no request and only resets the list state.
     */
    private class LoadListener implements XListView.XListViewListener {


        @Override
        public void onRefresh() {
            Logger2.log("FGBbsCategoryList", "onRefresh:");
            loadCategories(true);
        }

        @Override
        public void onLoadMore() {
            refreshListState();
            Logger2.log("FGBbsCategoryList", "onLoadMore:");
        }
    }

    /**
     * Requests the category list for categoryId; with clear true the current rows are dropped only
     * after a successful response, so a failure keeps the old list on screen.
     */
    public void loadCategories(final boolean clear) {
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("id", categoryId);
        if (mContext instanceof ACMain) {
            // Only ACMain sends the stored last dynamic date, which the server can use to decide
            // the dynamic entry.
            params.put("dynamic_last_date", AppDataDao.getBbsLastDate(mContext));
        }
        HttpUtils.postRequest(AppConfig.baseUrl, "bbs_channel", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);

                if (apiResponse.code == 200) {
                    if (clear) {
                        categories.clear();
                    }
                    JSONObject dynamicObj = apiResponse.dataObject.optJSONObject("dynamic");
                    if (dynamicObj != null) {
                        dynamicCategory = new Category(dynamicObj);
                    }
                    JSONArray content = apiResponse.dataObject.optJSONArray("content");
                    // Each element of "content" becomes one Category appended in order; an empty
                    // or missing array sends message 2, so the header is not rebuilt.
                    if (content != null && content.length() > 0) {
                        for (int i = 0; i < content.length(); i++) {
                            Category item = new Category(content.optJSONObject(i));
                            categories.add(item);

                        }
                        listView.requestLayout();
                        adapter.notifyDataSetChanged();
                        // The header and footer changes are posted to the handler rather than done
                        // inline in the callback.
                        handler.sendMessage(handler.obtainMessage(1));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                } else {
                    ToastUtils.show(apiResponse.msg);
                    // A non-200 code shows the server message and still resets the list state, so
                    // the refresh indicator stops.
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
     * A collection_id of "0" means not followed, so the click follows; any other value, including
     * null, unfollows at once without the confirmation dialog.
     */
    @Override
    public void onCollectionClick(Category category) {
        if ("0".equals(category.collection_id)) {
            collect(category);
        } else {
            uncollect(category);
        }
    }

    @Override
    protected void lazyLoadData() {
        // Skips loading when the view is not built yet or when rows are already present, so
        // returning to the fragment does not refetch.
        if (listView != null && categories.size() <= 0) {
            listView.autoRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.log("--onActivityCreated--");
        //设置activity标题
        if(mContext instanceof ACBbsCategoryList) {
            ((ACBbsCategoryList) mContext).titleView.setTitle(title);

        }
        super.onActivityCreated(savedInstanceState);
    }
}
