/*
 * Shows one category's reference images in a three-column pull-to-refresh grid, fetching them page
 * by page from the reference_image_details API. A pull-down or a forced refresh resets pageIndex
 * to 1 and replaces the list, while stopping a scroll near the bottom appends the next page.
 * loadImages posts the request and handleResponse parses categories and images, then advances
 * pageIndex from the server's page object. It then posts a message to handler, whose updateViews
 * ends the refresh and shows or hides the empty view. The host context must implement
 * CategoriesListener, which receives any category list a response carries.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Image;
import com.meldano.app.control.RefreshHeaderHelper;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ReferenceImageListFragment extends LazyLoadFragment {
    /**
     * Set before each pull or scroll load and cleared only in updateViews, so a new pull or scroll
     * load can't start while one is running.
     */
    private boolean refreshing;
    /**
     * pageIndex is the next page to request, starting at 1. lastIndex is the server's last page
     * and stays 3 until the first response. lastVisibleIndex is one past the last visible grid
     * position.
     */
    private int pageIndex = 1, lastIndex = 3, lastVisibleIndex;
    private String categoryId;
    /**
     * All loaded pages in display order; the grid adapter and the preview screen both read this
     * list directly.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * While this is empty, requests send is_option "1"; a later response with a non-empty category
     * array replaces it.
     */
    private List<Category> categories = new ArrayList<>();
    private View rootView, emptyView;
    private PtrClassicFrameLayout refreshLayout;
    private GridView gridView;
    private ImageGridAdapter imageAdapter;
    private CategoriesListener categoriesListener;

    /**
     * The arguments must be non-null and carry the "category" id read in initViews. They may also
     * carry "position", which lazyLoadData checks.
     */
    public static Fragment newInstance(Bundle data) {
        Fragment fragment = new ReferenceImageListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast without a check, so attaching to a host that doesn't implement
        // CategoriesListener throws ClassCastException.
        if (context != null) categoriesListener = (CategoriesListener) context;
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then kept, so a recreated view reuses the same
        // grid, adapter and loaded images instead of starting over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_lib_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        // Sent as "id" in every request, so the fragment only ever shows this one category.
        categoryId = getArguments().getString("category");
        emptyView = view.findViewById(R.id.empty);

        refreshLayout = ((PtrClassicFrameLayout) view.findViewById(R.id.fg_info_PtrClassicFrameLayout));
        gridView = (GridView) view.findViewById(R.id.ac_fans_gv);
        imageAdapter = new ImageGridAdapter();
        gridView.setAdapter(imageAdapter);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull made while a load is running only closes the header. Otherwise the load
                // restarts from page 1 with refresh=true, so the response replaces the list.
                if (!refreshing) {
                    refreshing = true;
                    pageIndex = 1;
                    loadImages(true);
                } else {
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the grid can't scroll further up, that is, when
                // its first row is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        RefreshHeaderHelper.getInstance().setupHeader(mContext, refreshLayout);
        gridView.setAdapter(imageAdapter);
        // PauseOnScrollListener pauses image loading while the grid scrolls or flings and forwards
        // every scroll event to scrollListener, which drives paging.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true, scrollListener));
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Runs for success, failure and the last page alike. It ends the refresh animation, clears
     * refreshing and shows the empty view only when no images are held.
     */
    private void updateViews() {
        refreshLayout.refreshComplete();
        refreshing = false;
        refreshLayout.setVisibility(View.VISIBLE);
        if (images != null && images.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadImages(final boolean refresh) {
        // Requests 30 images of page pageIndex. On a non-200 code or an error, the message is
        // shown as a toast and message 2 ends the refresh, leaving the list as it was.
        HttpUtils.postRequest(AppConfig.apiHost, "reference_image_details",
                HttpUtils.createParams()
                        .put("page_size", 30)
                        .put("page_index", pageIndex)
                        .put("id", categoryId)
                        .put("is_option", (categories.size() > 0) ? "" : "1")
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                        if (response.code == 200) {
                            handleResponse(response.dataObject, refresh);
                        } else {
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

    /**
     * Applies one response: replaces the categories if any are present, appends the images (or
     * replaces them on a refresh), then moves pageIndex. A null dataObject on a refresh empties
     * the list, so the empty view appears.
     */
    private void handleResponse(JSONObject dataObject, Boolean refresh) {
        if (dataObject != null) {

            JSONArray category_array = dataObject.optJSONArray("category");
            // An absent or empty category array keeps the categories held so far.
            if (category_array != null && category_array.length() > 0) {
                categories.clear();
                for (int i = 0; i < category_array.length(); i++) {
                    JSONObject category_item = category_array.optJSONObject(i);
                    Category category = new Category();
                    category.id = category_item.optString("id");
                    category.name = category_item.optString("name");
                    categories.add(category);
                }
                if (null != categoriesListener) {
                    // The listener gets this fragment's own list object, which later responses
                    // clear and refill.
                    categoriesListener.onCategoriesLoaded(categories);
                }
            }

            JSONObject items = dataObject.optJSONObject("items");
            if (null != items) {
                // The list is cleared only inside this branch, so a refresh whose response lacks
                // "items" keeps the old images.
                if (refresh) images.clear();
                JSONArray content = items.optJSONArray("content");
                if (content != null && content.length() > 0) {
                    for (int i = 0; i < content.length(); i++) {
                        JSONObject item = content.optJSONObject(i);
                        Image image = new Image(item);
                        images.add(image);
                    }
                }

                JSONObject pageObject = items.optJSONObject("page");
                // optInt reads a missing key as 0, and a next_index of 0 counts as the end of
                // paging below.
                int curIndex = pageObject.optInt("next_index");
                lastIndex = pageObject.optInt("last_index");
                Logger2.log("FGImageLibList", "lastIndex:" + lastIndex + "  nextIndex:" + curIndex + "  mIndex:" + pageIndex);
                imageAdapter.notifyDataSetChanged();
                // Treats the list as finished when the next page is 0, beyond the last page, or
                // not ahead of the current one. pageIndex is then set past lastIndex, so the scroll
                // check pageIndex <= lastIndex stops further loads. For example, pageIndex 2 with
                // next 3 and last 5 advances to 3, while next 0 sets pageIndex to 6.
                if (curIndex == 0 || curIndex > lastIndex || pageIndex == curIndex || !(pageIndex <= curIndex)) {
                    pageIndex = lastIndex + 1;
                    handler.sendMessage(handler.obtainMessage(3));
                } else {
                    pageIndex = curIndex;
                    handler.sendMessage(handler.obtainMessage(1));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(2));
            }
        } else {
            Logger2.log("data is null");
            if (refresh) {
                images.clear();
                imageAdapter.notifyDataSetChanged();
            }
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Every message code ends in updateViews. Code 1 marks a page with more to come, 2 a failure
     * or a response without items, and 3 the last page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateViews();
                    break;
                case 2:
                    updateViews();
                    break;
                case 3:
                    updateViews();
                    break;
            }
        }
    };

    /**
     * Feeds images to the grid; each cell is a square one third of the screen width less 20dp.
     */
    class ImageGridAdapter extends BaseAdapter {
        private RelativeLayout.LayoutParams layoutParams;

        public ImageGridAdapter() {
        }

        private RelativeLayout.LayoutParams createLayoutParams() {
            if (layoutParams == null) {
                // The size is computed once and one params object is shared by every cell.
                // Example: a 1080px screen with 20dp at 60px gives (1080 - 60) / 3 = 340px.
                int width = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(20f)) / 3;
                layoutParams = new RelativeLayout.LayoutParams(width, width);
            }
            return layoutParams;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Image getItem(int position) {
            // An out-of-range position returns null, which the click listener checks for.
            if (position >= 0 && position < images.size()) {
                return images.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            // The holder is stored as the view's tag, so a recycled cell looks up its image views
            // only once.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_image_lib_list_grid_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
                holder.floatView = (ImageView) convertView.findViewById(R.id.img_grid_float);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // The shared params get CENTER_IN_PARENT again on every bind; adding the same rule
            // again leaves it set.
            createLayoutParams().addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.imageView.setLayoutParams(createLayoutParams());
            holder.floatView.setLayoutParams(createLayoutParams());

            Image image = images.get(position);
            // The requested image size uses 24dp, not 20dp, so it is slightly smaller than the
            // cell. With 1080px and 24dp at 72px, mWidth is 336 and the URL ends in _336x336.jpg.
            int mWidth = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(24f)) / 3;
            Logger2.log("FGImageLibList", mWidth + "-->" + holder.imageView.getHeight() + "==>" + holder.imageView.getWidth());
            String mUrl = image.url + "_" + mWidth + "x" + mWidth + ".jpg";
            Logger2.log("FGImageLibList", "url:" + mUrl);
            ImageLoaderHelper.displayFitImageWebp(mUrl, holder.imageView, true);
            return convertView;
        }
    }

    static class GridItemHolder {
        ImageView imageView, floatView;
    }

    //item 点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The preview opens on the whole images list at the tapped position, so it can page
            // through every loaded image.
            Image image = imageAdapter.getItem(position);
            if (image != null) {
                DeepLinkRouter.openImagePreviewList(mContext, images, position);
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Logger2.log("onScroll:" + firstVisibleItem + "-->" + visibleItemCount + "-->" + totalItemCount);
            // One past the last visible position. For example, first 27 with 3 visible gives 30,
            // and with 30 items loaded, 30 >= 29 meets the load-more check.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads more only when scrolling has stopped near the end, the empty view is hidden,
            // no load is running, and pages remain.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex >= imageAdapter.getCount() - 1 && !emptyView.isShown() && !refreshing && pageIndex <= lastIndex) {
                // refreshing is set before the request so a second idle event can't start a
                // duplicate load. refresh=false appends the page.
                refreshing = true;
                loadImages(false);
            }
        }
    };

    @Override
    protected void lazyLoadData() {
        Logger2.log("lazyLoadData");
        if (refreshLayout != null && images.size() <= 0) {
            if (getArguments().getInt("position", -1) == 0) {
                loadImages(true);
            } else {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onForceRefresh() {
        Logger2.log("===onForceRefresh===");
        super.onForceRefresh();
        pageIndex = 1;
        loadImages(true);
    }

    @Override
    public void onPause() {
        Logger2.log("FGImageLibList", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger2.log("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("FGImageLibList", "onResume");
        // Rebinds the visible cells against the current images on return.
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host context, which receives the category list whenever a response
     * carries a non-empty one.
     */
    public interface CategoriesListener {//加载完成后，需要分类目树的数据
        void onCategoriesLoaded(List<Category> categories);
    }
}
