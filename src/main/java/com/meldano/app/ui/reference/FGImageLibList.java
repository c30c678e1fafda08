/*
 * Shows a paged grid of images for one category, fetched by a POST to the
 * "reference_image_details" method. initData sends a page size of 30, the page index mIndex and
 * the category id, and asks for the category list until one has arrived. parseData fills the
 * category list and passes it to the host through OnTabData, then replaces or appends images and
 * advances or resets mIndex. Results post a message to mHandler, which ends the pull-to-refresh,
 * clears both loading flags and shows or hides the empty view. Loads start from lazyLoadData, a
 * pull-down, onForceRefresh, or scrolling to the end of the grid.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Image;
import com.meldano.app.control.PtrListManager;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FGImageLibList extends BaseFragmentLazy {

    private static final String TAG = "FGImageLibList";
    /**
     * Number of images requested per page.
     */
    private static final int INDEX_SIZE = 30;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * One-based index of the next page to request; it is reset to 1 whenever a full reload starts
     * or the last page has been read.
     */
    private int mIndex = 1;
    private boolean isRefreshing;
    private MyAdapter mAdapter;
    private View mEmpty;
    private GridView mGridView;
    private View mRootLayout;
    /**
     * One past the index of the last visible cell, written by onScroll and read when scrolling
     * stops.
     */
    private int mVisibleLast;
    private boolean isLoadingMore;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS_TXT = 3;
    private String mId;
    /**
     * The same list is handed to the image detail view on click, so it is shared beyond this
     * fragment.
     */
    private ArrayList<Image> mData = new ArrayList<>();
    /**
     * While this list is empty, each request asks the server to include categories.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    /**
     * Highest page index; it starts at 3 until a response supplies last_index.
     */
    private int mLastIndex = 3;
    private OnTabData onTabData;

    public static Fragment getInstance(Bundle bundle) {
        FGImageLibList fgHomeToutiaoList = new FGImageLibList();
        fgHomeToutiaoList.setArguments(bundle);
        return fgHomeToutiaoList;
    }

    @Override
    protected void lazyLoadData() {
        LogUtil.d("lazyLoadData");
        // Loads only once the view exists and nothing has been loaded yet.
        if (mPtrFrame != null && mData.size() <= 0) {
            int index = getArguments().getInt("position", -1);
            // The first page loads at once without the pull animation. Other pages (including -1
            // when no position was passed) call autoRefresh after 10 ms, which runs the load
            // through onRefreshBegin with the header shown.
            if (index == 0) {
                initData(true);
            } else {
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.autoRefresh();
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // The cast throws ClassCastException unless the host implements OnTabData.
            onTabData = (OnTabData) context;
        }
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateFragmentView");
        // The root view is inflated only once and then returned again, so the grid, adapter and
        // loaded images survive view recreation.
        if (mRootLayout == null) {
            LogUtil.d("onCreateFragmentView null");
            mRootLayout = inflater.inflate(R.layout.fragment_image_lib_list, container, false);
            initView(mRootLayout);
        }
        return mRootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
    }

    private void initView(View v) {
        // mId is set here, so initData must not run before initView.
        mId = getArguments().getString("category");
        mEmpty = v.findViewById(R.id.empty);
        mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.fg_info_PtrClassicFrameLayout);
        mGridView = (GridView) v.findViewById(R.id.ac_fans_gv);
        mAdapter = new MyAdapter();
        mGridView.setAdapter(mAdapter);
        // A transparent selector hides the grid's press highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A second pull during a refresh only closes the header instead of starting
                // another request.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mIndex = 1;
                    initData(true);
                } else {
                    mPtrFrame.refreshComplete();
                }
            }
        });
        // 公共Frame属性
        PtrListManager.getInstance().setPtrFrame(mContext, mPtrFrame);
        mGridView.setAdapter(mAdapter);

        // -- 滚动停止加载
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, onScrollListener));
        mGridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    private void initData(final boolean needClean) {
        String method = "reference_image_details";
        JSONObject params = new JSONObject();
        try {
            params.put("page_size", INDEX_SIZE);
            params.put("page_index", mIndex);
            params.put("id", mId);
            // "1" asks for categories while none are held; after that an empty string is sent.
            params.put("is_option", (mCategoryList.size() > 0 ? "" : "1"));
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

                @Override
                public void onload(JSONObject data) {
                    if (data != null) {
                        if (data.optInt("code") == 200) {
                            parseData(data, needClean);
                        } else {
                            // A reply whose code is not 200 shows the server's msg and ends the
                            // load as a failure.
                            LogUtil.showToast(mContext, data.optString("msg"));
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                    }
                }

                @Override
                public void onFailed(String error) {
                    LogUtil.showToast(mContext, error);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                }
            });
        } catch (JSONException e) {
            // 强制结束刷新
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            e.printStackTrace();
        }
    }

    private void parseData(JSONObject data, Boolean needClean) {
        JSONObject jsonObject = data.optJSONObject("data");
        if (jsonObject != null) {
            LogUtil.d("data is:" + data.toString());
            JSONArray array = jsonObject.optJSONArray("category");
            // Categories are replaced only when a non-empty array arrives; an empty or missing
            // array keeps the old list.
            if (array != null && array.length() > 0) {
                mCategoryList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    Category category = new Category();
                    category.id = o.optString("id");
                    category.name = o.optString("name");
                    mCategoryList.add(category);
                }
                if (onTabData != null) {
                    onTabData.onLoad(mCategoryList);
                }
            }

            JSONObject objItems = jsonObject.optJSONObject("items");
            if (objItems != null) {
                // needClean replaces the grid contents for a refresh; false appends for load-more.
                if (needClean) {
                    mData.clear();
                }

                JSONArray arrayContent = objItems.optJSONArray("content");
                if (arrayContent != null && arrayContent.length() > 0) {
                    for (int i = 0; i < arrayContent.length(); i++) {
                        JSONObject o = arrayContent.optJSONObject(i);
                        Image b = new Image(o);
                        mData.add(b);
                    }
                }
                JSONObject obj = objItems.optJSONObject("page");
                // A missing next_index reads as 0, which counts as having no next page.
                int nextIndex = obj.optInt("next_index");
                mLastIndex = obj.optInt("last_index");

                LogUtil.d(TAG, "lastIndex:" + mLastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + mIndex);
                // 数据改变
                mAdapter.notifyDataSetChanged();
                // 还有下一页时前进页码，否则回到第一页
                if (nextIndex != 0 && nextIndex <= mLastIndex && mIndex != nextIndex && mIndex <= nextIndex) {
                    // Moves forward only to a later page within last_index: with mIndex 1,
                    // next_index 2 and last_index 5, mIndex becomes 2.
                    mIndex = nextIndex;
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
                } else {
                    // Reached on the last page, for example with mIndex 5 and next_index 5.
                    // Resetting to 1 while images are present makes the scroll check refuse
                    // further load-more.
                    mIndex = 1;
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
                }
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            }
        } else {
            LogUtil.d("data is null");
            // With no data object, a refresh empties the grid so stale images are not shown.
            if (needClean) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
        }

    }

    /**
     * Built without an explicit Looper, so messages are handled on the thread that created the
     * fragment. All three message types finish the load in the same way.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    onLoadFinished();
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
                case MSG_SUCCESS_TXT:
                    onLoadFinished();
                    break;
            }
        }
    };

    /**
     * 用于部分刷新
     */
    @Override
    public void onForceRefresh() {
        LogUtil.d("===onForceRefresh===");
        super.onForceRefresh();
        // Restarts from page 1 and replaces the data, without consulting isRefreshing.
        mIndex = 1;
        initData(true);
    }

    private void onLoadFinished() {
        mPtrFrame.refreshComplete();
        // Clearing both flags lets the next pull or load-more start.
        isRefreshing = false;
        isLoadingMore = false;
        mPtrFrame.setVisibility(View.VISIBLE);

        // The empty view appears only when no images are held after a load.
        if (mData != null && mData.size() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Acts only when scrolling has stopped, the last cell is in view (mVisibleLast >=
            // count-1) and the empty view is hidden.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && mVisibleLast >= mAdapter.getCount() - 1 && !mEmpty.isShown()) {
                // 判断——最后一个显示的item=list的所有item
                if (!isLoadingMore && mIndex <= mLastIndex && (mIndex > 1 || mData.isEmpty())) {
                    isLoadingMore = true;
                    initData(false);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtil.d("onScroll:" + firstVisibleItem + "-->"
                    + visibleItemCount + "-->" + totalItemCount);
            // With firstVisibleItem 6 and 9 cells visible, this stores 15.
            mVisibleLast = firstVisibleItem + visibleItemCount;
        }
    };

    /**
     * 每个子视图的点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem returns null outside the list, so stale positions open nothing.
            Image content = mAdapter.getItem(position);
            if (content != null) {
                // The detail view gets the whole list and the tapped position, not just one image.
                OpenViewManager.openImageDetailView(mContext, mData, position);
            }
        }
    };

    class MyAdapter extends BaseAdapter {
        /**
         * One LayoutParams object, built lazily, is shared by the image and overlay of every cell.
         */
        private RelativeLayout.LayoutParams mParams;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Image getItem(int position) {
            return position >= 0 && position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;
            if (convertView == null) {

                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_image_lib_list_grid_item, null);
                vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
                vHolder.bg = (ImageView) convertView.findViewById(R.id.img_grid_float);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // 图片与浮层居中并使用统一尺寸
            getParams().addRule(RelativeLayout.CENTER_IN_PARENT);
            vHolder.icon.setLayoutParams(getParams());
            vHolder.bg.setLayoutParams(getParams());
            Image item = mData.get(position);
            // The requested image size uses a 24dp margin, while the cell size from getParams uses
            // 20dp.
            int width = (Config.SCREEN_WIDTH() - Utils.dip2px(24.0F)) / 3;
            LogUtil.d(TAG, width + "-->" + vHolder.icon.getHeight() + "==>" + vHolder.icon.getWidth());
            // The size is appended to the stored url: with width 336 the request is url +
            // "_336x336.jpg".
            String imgurl = item.url +
                    "_" + width +
                    "x" + width +
                    ".jpg";
            LogUtil.d(TAG, "url:" + imgurl);
            ImageTools.setImageLoaderDefaultCenterCrop(imgurl, vHolder.icon, true);
            return convertView;
        }

        private RelativeLayout.LayoutParams getParams() {
            if (mParams == null) {
                // With Utils.dip2px(20.0F) returning 60 on a 1080-pixel screen, each cell is
                // (1080-60)/3 = 340 pixels square.
                int height = (Config.SCREEN_WIDTH() - Utils.dip2px(20.0F)) / 3;
                mParams = new RelativeLayout.LayoutParams(height, height);
            }
            return mParams;
        }
    }

    static class ViewHolder {
        ImageView icon;
        ImageView bg;
    }

    /**
     * The host receives mCategoryList itself each time a non-empty category array is parsed; later
     * responses clear and refill that same list.
     */
    public interface OnTabData {
        public void onLoad(List<Category> channelList);
    }
}
