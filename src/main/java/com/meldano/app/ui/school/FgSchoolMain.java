/*
 * Shows a two-pane browsing screen: a category list on the left, driven by CategoryAdapter, and a
 * paged list on the right owned by the child FgSchoolRight fragment, plus four drop-down filter
 * tabs. A category tap, a filter choice, a refresh or a load-more first updates the shared query
 * fields (category, filters, mIndex, mIsOption) and then calls initData, which posts them to the
 * server and passes the reply to parseData. parseData fills mSchoolData and the right list, then
 * advances or resets mIndex. It sends the outcome to mHandler, which stops the loading indicators
 * and sets the right list's footer. When a reply carries directions, the filter lists are built on
 * a background thread, and the handler then builds the tab view.
 */
package com.meldano.app.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Filter;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.tabview.ExpandTabView;
import com.meldano.app.control.tabview.FilterViewOne;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.BaseFragment;
import com.meldano.app.ui.home.ACHomeSearchSub;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;
import com.meldano.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FgSchoolMain extends BaseFragment {

    /**
     * Sent as page_size in every request, so each page asks for at most 15 items.
     */
    private static final int INDEX_SIZE = 15;

    private XListView mListView;
    private XListView mRightListView;

    /**
     * Page to request next. It starts at 1 and is reset to 1 by every new query and after the last
     * page. parseData sets it to the reply's next_index while more pages remain.
     */
    private int mIndex = 1;
    /**
     * Only the first request sends "1". Every later load (category tap, filter choice, refresh,
     * load-more) sets it to empty before calling initData.
     */
    private String mIsOption = "1";

    /**
     * Query values sent with every request, where an empty string means no filter. mCategory comes
     * from the intent in onCreate and changes on category taps. Direction, score, city and kaodian
     * are set by filter tab selections.
     */
    private String mCategory = "";
    private String mDirection = "";
    private String mScore = "";
    private String mCity = "";
    private String mKaodian = "";
    private String mIsTongkao = "";

    /**
     * footer_describe text from the latest reply. It is shown as the right list's footer once the
     * last page is reached.
     */
    private String mFooterDesc = "";

    private CategoryAdapter mCategoryAdapter;

    /**
     * Holds the last reply that carried a non-empty category list. Replies without categories
     * leave it as it was, so the share, member and category data survive later page loads.
     */
    private SchoolData mSchoolData;

    private ProgressDialog mCustomHalfProgressDialog;

    private View mEmpty;
    private View mRootView;
    private TitleViewNormal titleView;

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS_TXT = 3;
    private static final int MSG_FILTER_SUCCESS = 4;

    private SuperVipView mVipView;

    /**
     * Receives each load outcome, posted from the HTTP callback or from the filter-parsing thread.
     * It applies the outcome to the views on the thread whose looper it was created with.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // If the right list has no footer, one is re-added before load-more is
                    // enabled, so more pages can be pulled in.
                    if (mRightListView.getFooterViewsCount() == 0) {
                        mRightListView.addFooterView();
                    }
                    onLoadFinished();
                    mRightListView.setPullLoadEnable(true);
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
                // Last page reached. Load-more is turned off, and the footer text appears only
                // outside ACPaper and only when the right list holds items; otherwise the plain
                // disabled footer is used.
                case MSG_SUCCESS_TXT:
                    onLoadFinished();
                    mListView.setPullLoadEnable(false);
                    LogUtil.d(mFooterDesc + "-->"+ mFgSchoolRight.getSchoolContents().size());
                    if (!isUsedByAcPaper() && mFgSchoolRight.getSchoolContents().size() > 0) {
                        LogUtil.d("002");
                        mRightListView.setPullLoadEnable(false, true, mFooterDesc);
                    } else {
                        LogUtil.d("001");
                        mRightListView.setPullLoadEnable(false);
                    }
                    break;
                // Filter lists are now filled, so the tab view can be built from them.
                case MSG_FILTER_SUCCESS:
                    initTabView();
                break;
            }
        }
    };

    private FgSchoolRight mFgSchoolRight;

    private ExpandTabView expandTabView;
    private FilterViewOne mViewOne;
    private FilterViewOne mViewTwo;
    private FilterViewOne mViewThree;
    private FilterViewOne mViewFore;
    private View mExpandTabLine;

    @Override
    public void render(boolean isForce) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent may preset a category. A missing extra becomes "", so the request
        // parameter and the equals comparison in parseData never see null.
        mCategory = getActivity().getIntent().getStringExtra("category");
        if (null == mCategory) {
            mCategory = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. It is detached
        // from any previous parent before being returned, because Android refuses to attach a view
        // that already has a parent.
        if (null == mRootView) {
            LogUtil.d("onCreateView 01");
            mRootView = inflater.inflate(R.layout.fg_school_home, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        LogUtil.d("onCreateView 02");
        if (null != parent) {
            LogUtil.d("onCreateView 03");
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under ACPaper the fragment's own title bar is hidden, so the share action goes on the
        // activity's right button instead, with the same null checks as onClick.
        if (isUsedByAcPaper()) {
            ((ACPaper) getActivity()).getRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSchoolData != null && mSchoolData.share != null) {
                        UIUtil.Share(mContext, mSchoolData.share.title, mSchoolData.share.describe, mSchoolData.share.url, mSchoolData.share.image);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("onResume");
        Utils.pageviewStart("FgSchoolMain");
        // Hides the VIP banner when the hosting ACMain intent has hideShow set to true. Nothing
        // here shows it again.
        if(mContext instanceof ACMain && null != mVipView){
            if(((ACMain)mContext).mIntent.getBooleanExtra("hideShow",false))
                mVipView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause");
        Utils.pageviewEnd("FgSchoolMain");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    private void initView() {

        // Created once here; initData shows it for loads that ask for it, and onLoadFinished
        // dismisses it after every outcome.
        mCustomHalfProgressDialog = new ProgressDialog(mContext);

        titleView = ((TitleViewNormal) mRootView.findViewById(R.id.fg_school_title));
        // 隐藏左边按钮
        titleView.getmBack().setVisibility(View.GONE);
        // 设置右边按钮可见
        titleView.getmRight().setVisibility(View.VISIBLE);
        // Both title buttons are routed to this fragment's onClick: the right one shares, the
        // secondary one opens search.
        titleView.getmRight().setOnClickListener(this);
        titleView.getmRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_share_blue, 0);

        titleView.getmRightSec().setVisibility(View.VISIBLE);
        titleView.getmRightSec().setOnClickListener(this);
        titleView.getmRightSec().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_search, 0);

        mVipView = (SuperVipView) mRootView.findViewById(R.id.supervipview);
        //设置搜索获得焦点，否则会默认获取editext获取焦点，导致一进去就弹出软键盘
        mRootView.findViewById(R.id.fg_school_search).setFocusable(true);
        mRootView.findViewById(R.id.fg_school_search).setFocusableInTouchMode(true);

        mRootView.findViewById(R.id.fg_school_search_click).setOnClickListener(this);
        mEmpty = mRootView.findViewById(R.id.empty);

        mListView = (XListView) mRootView.findViewById(R.id.fg_school_lv);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mCategoryAdapter = new CategoryAdapter();
        mListView.setAdapter(mCategoryAdapter);

        // The child fragment with this tag must already be attached when initView runs, because
        // its list is used at once to receive refresh and load-more callbacks.
        mFgSchoolRight = (FgSchoolRight) getChildFragmentManager().findFragmentByTag("fg_school_right_fragment_tag");
        mRightListView = mFgSchoolRight.getRightListView();
        mRightListView.setXListViewListener(new ListViewListener());

        // The first load shows the progress dialog and appends without clearing, with mIndex 1 and
        // mIsOption "1".
        initData(true, false);

        if (isUsedByAcPaper()) {
            titleView.setVisibility(View.GONE);
        }

    }

    /**
     * showLoading controls the progress dialog. needClean makes parseData scroll the right list to
     * the top and clear it before appending: new queries pass true, load-more passes false.
     */
    private void initData(boolean showLoading, final boolean needClean) {
        if (showLoading) {
            mCustomHalfProgressDialog.show();
        }
        String method = "";
        boolean usedByAcPaper = isUsedByAcPaper();
        try {
            // The endpoint method depends on whether the host activity is ACPaper; all other
            // parameters are the same for both.
            if (usedByAcPaper) {
                method = "reference_question_handbook_index";
            } else {
                method = "school_index";
            }
            JSONObject params = new JSONObject();
            params.put("page_size", INDEX_SIZE);
            params.put("page_index", mIndex);
            params.put("is_option", mIsOption);
            params.put("category", mCategory);
            params.put("direction", mDirection);
            params.put("score", mScore);
            params.put("city", mCity);
            params.put("kaodian", mKaodian);
            // is_tongkao is "1" only when the header checkbox of the third filter view is checked.
            // Before the tab view exists, mViewThree is null and "" is sent.
            if (null != mViewThree && null != mViewThree.getHeaderViewCk() && mViewThree.getHeaderViewCk().isChecked()) {
                params.put("is_tongkao", "1");
            } else {
                params.put("is_tongkao", "");
            }

            // Only code 200 is parsed; any other code shows the server's msg as a toast. Each
            // failure path posts MSG_FAILED, so the dialog and list indicators still stop.
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
                @Override
                public void onload(JSONObject data) {
                    if (null != data) {
                        if (data.optInt("code") == 200) {
                            parseData(data, needClean);
                        } else {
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
        }catch (JSONException e) {
            // A failure while building the parameters also ends in MSG_FAILED, so the dialog shown
            // above is dismissed.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            e.printStackTrace();
        }
    }

    private void parseData(JSONObject data,Boolean needClean) {
        JSONObject obj = data.optJSONObject("data");
        if (null != obj) {
            LogUtil.d("data is:" + data.toString());
            // The data object is turned into SchoolData by Gson, through its JSON string.
            SchoolData schoolDataTmp = new Gson().fromJson(obj.toString(), SchoolData.class);
            mFooterDesc = schoolDataTmp.items.footer_describe;
            // Only a reply with categories replaces mSchoolData. In it, the category whose id
            // matches mCategory is marked selected, so CategoryAdapter paints it as chosen.
            if (schoolDataTmp.category != null && schoolDataTmp.category.size() > 0) {
                mSchoolData = schoolDataTmp;
                for (SchoolData.SchoolItemData it : mSchoolData.category) {
                    if (it.id.equals(mCategory)) {
                        it.isSelected = true;
                        LogUtil.v("===========" + it.name);
                        break;
                    }
                }
                // Filter lists are built on a background thread whenever this reply carries
                // directions.
                if (mSchoolData.direction != null && mSchoolData.direction.size() > 0) {
                    initFilterData();
                }
                // Member title, url and display flag from the reply feed the VIP banner.
                mVipView.setMemberData(mSchoolData.member.title, mSchoolData.member.url, mSchoolData.member.is_display);
            }
            // For a new query, the right list is scrolled to the top and emptied before this page
            // is added.
            if (needClean) {
                mRightListView.setSelection( 0);
                mFgSchoolRight.getSchoolContents().clear();
            }
            // The page's items are appended to the right fragment's list. An empty page also
            // refreshes its empty state.
            mFgSchoolRight.getSchoolContents().addAll(schoolDataTmp.items.content);
            if (schoolDataTmp.items.content.size() == 0) {
                mFgSchoolRight.updateEmptyState();
            }
            int nextIndex = schoolDataTmp.items.page.next_index;
            int lastIndex = schoolDataTmp.items.page.last_index;
            LogUtil.d("lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + mIndex);
            mListView.requestLayout();
            // The category list is redrawn so the selection marks set above take effect.
            mCategoryAdapter.notifyDataSetChanged();
            mFgSchoolRight.updateEmptyState();
            if (needClean) mRightListView.setSelection( 0);
            // Example: mIndex 1, next_index 2, last_index 5 gives mIndex 2 and MSG_SUCCESS, which
            // enables load-more. If next_index is 0, exceeds last_index, or equals mIndex, this is
            // the end: mIndex resets to 1 and MSG_SUCCESS_TXT shows the footer text.
            if (nextIndex != 0 && nextIndex <= lastIndex) {
                if (mIndex != nextIndex) {
                    LogUtil.d("listview more");
                    mIndex = nextIndex;
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
                } else {
                    LogUtil.d("listview end");
                    mIndex = 1;
                    LogUtil.d("listview count:" + mListView.getFooterViewsCount());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
                }
            } else {
                LogUtil.d("listview end");
                mIndex = 1;
                LogUtil.d("listview count:" + mListView.getFooterViewsCount());
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS_TXT));
            }
        } else {
            LogUtil.d("data is null");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header
            if (position >= 1 && position - 1 < mSchoolData.category.size()) {
                // Maps the list position to a category index; taps on the header or beyond the
                // list are ignored.
                SchoolData.SchoolItemData schoolItemData = mSchoolData.category.get(position - 1);

                mCategory = schoolItemData.id;
                for (SchoolData.SchoolItemData it : mSchoolData.category) {
                    it.isSelected = false;
                }
                schoolItemData.isSelected = true;

                // A category with id "-1" hides the filter tabs and their divider line. Any other
                // category shows them again if they were hidden.
                if (schoolItemData.id.equals("-1") && null != expandTabView) {
                    expandTabView.setVisibility(View.GONE);
                    mExpandTabLine.setVisibility(View.GONE);
                } else if (null != expandTabView && View.GONE == expandTabView.getVisibility()) {
                    expandTabView.setVisibility(View.VISIBLE);
                    mExpandTabLine.setVisibility(View.VISIBLE);
                }

                // A category change starts a new query: first page, progress dialog, and the right
                // list cleared.
                mIsOption = "";
                mIndex = 1;
                initData(true, true);
            }
        }
    };

    /**
     * Runs for every handler outcome. It stops the right list's indicators and dismisses the
     * dialog, then shows the empty view only when no categories are known yet.
     */
    private void onLoadFinished() {
        LogUtil.d("onLoadFinished");
        onLoadFinishedRight();
        mCustomHalfProgressDialog.dismiss();

        if (null != mSchoolData && null != mSchoolData.category && mSchoolData.category.size() > 0) {
            mEmpty.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads mSchoolData.category directly, so it reports 0 rows until a reply with categories
     * arrives. Changes appear after notifyDataSetChanged in parseData.
     */
    class CategoryAdapter extends BaseAdapter {

        public CategoryAdapter() {
        }

        @Override
        public int getCount() {
            return null != mSchoolData && null != mSchoolData.category ? mSchoolData.category.size() : 0;
        }

        @Override
        public SchoolData.SchoolItemData getItem(int position) {
            return mSchoolData.category.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and its
            // TextView is kept in the ViewHolder tag.
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fg_school_home_item, null);
                vHolder.title = (TextView) convertView.findViewById(R.id.fg_school_home_item_tv);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            SchoolData.SchoolItemData item = getItem(position);
            vHolder.title.setText(item.name);
            // The selected category gets a white background; all others get the af0f7ff colour.
            if (item.isSelected) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.af0f7ff));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView title;
    }

    /**
     * Refresh restarts from page 1 and clears the list. Load-more requests mIndex, which parseData
     * has already advanced, and appends the result.
     */
    private class ListViewListener implements XListView.IXListViewListener {
        public void onRefresh() {
            LogUtil.d("ListViewListener onRefresh:");
            mIsOption = "";
            mIndex = 1;
            initData(false, true);
        }

        public void onLoadMore() {
            mIsOption = "";
            initData(false, false);
            LogUtil.d("ListViewListener onLoadMore:");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The search row and the title's secondary button open the same search screen, with
            // type "20" and the title shown.
            case R.id.fg_school_search_click:
            case R.id.ac_title_btn_right_sec:
                Intent i = new Intent(mContext, ACHomeSearchSub.class);
                i.putExtra("type", "20");
                i.putExtra("title", "学校");
                mContext.startActivity(i);
                break;
            case R.id.ac_title_btn_right:
                // Share needs a loaded reply with share data; otherwise the tap does nothing.
                if (mSchoolData != null && mSchoolData.share != null) {
                    UIUtil.Share(mContext, mSchoolData.share.title, mSchoolData.share.describe, mSchoolData.share.url, mSchoolData.share.image);
                }
                break;
        }
    }

    private boolean isUsedByAcPaper() {
        // Compares simple class names, so any host class with the same simple name as ACPaper
        // counts.
        return mContext.getClass().getSimpleName().equals(ACPaper.class.getSimpleName());
    }

    /**
     * The order in which views are added sets tab positions 0 to 3, which TabViewOnSelectListener
     * maps to direction, score, city and kaodian.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private void initTabView() {
        mExpandTabLine = mRootView.findViewById(R.id.expandtab_view_line);
        mExpandTabLine.setVisibility(View.VISIBLE);
        // Runs on the handler thread after the filter lists are filled. Each FilterViewOne gets
        // its list; the third is built with an extra true argument and is the one whose header
        // checkbox initData reads.
        expandTabView = (ExpandTabView) mRootView.findViewById(R.id.expandtab_view);
        mViewOne = new FilterViewOne(mContext, mDataDirection);
        mViewTwo = new FilterViewOne(mContext, mDataScore);
        mViewThree = new FilterViewOne(mContext, mDataCity, true);
        mViewFore = new FilterViewOne(mContext, mDataKaodian);

        mViewArray.add(mViewOne);
        mViewArray.add(mViewTwo);
        mViewArray.add(mViewThree);
        mViewArray.add(mViewFore);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("专业");
        mTextArray.add("分数");
        mTextArray.add("生源地");
        mTextArray.add("考点");

        // The title bar height is passed along with the tab titles and views.
        expandTabView.setTabs(mTextArray, mViewArray, false, true, getResources().getColor(R.color.a444444), titleView.getHeight(), true);
        initListener();
    }

    private void initListener() {
        for (int i = 0; i < mViewArray.size(); i++) {
            FilterViewOne view = (FilterViewOne) mViewArray.get(i);
            view.setOnSelectListener(new TabViewOnSelectListener(view));
        }
    }

    /**
     * Each listener remembers its filter view. On a selection it closes the popup and finds the
     * tab index. Only when the chosen text differs from the current tab title does it update the
     * title, store the id in the matching field, reset paging and reload with clearing. Picking
     * the current value again just closes the popup.
     */
    class TabViewOnSelectListener implements FilterViewOne.OnSelectListener {
        private View view;

        public TabViewOnSelectListener(View view) {
            this.view = view;
        }

        @Override
        public void getValue(int position, String id, String showText) {
            expandTabView.hidePopup();
            int viewPosition = getTabViewPositon(view);
            if (viewPosition >= 0 && !expandTabView.getTabTitle(viewPosition).equals(showText)) {
                expandTabView.updateTabTitle(position, showText, viewPosition);
                switch (viewPosition) {
                    case 0:
                        mDirection = id;
                        break;
                    case 1:
                        mScore = id;
                        break;
                    case 2:
                        mCity = id;
                        break;
                    case 3:
                        mKaodian = id;
                        break;
                }
                mIsOption = "";
                mIndex = 1;
                // The category list is scrolled back to the top along with the reload.
                mListView.setSelection(0);
                initData(true,true);
            }
        }
    }

    /**
     * Filled by the background thread in parseFilterData, then handed to the FilterViewOne
     * instances in initTabView.
     */
    private ArrayList<Filter> mDataDirection = new ArrayList<Filter>();
    private ArrayList<Filter> mDataScore = new ArrayList<Filter>();
    private ArrayList<Filter> mDataCity = new ArrayList<Filter>();
    private ArrayList<Filter> mDataKaodian = new ArrayList<Filter>();

    private void initFilterData() {
        LogUtil.d("-----initFilterData------");
        // Parsing runs off the UI thread. The tab view is built only after MSG_FILTER_SUCCESS
        // reaches the handler, so the lists are complete by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseFilterData(mSchoolData.direction, 1);
                parseFilterData(mSchoolData.score, 2);
                parseFilterData(mSchoolData.city, 3);
                parseFilterData(mSchoolData.kaodian, 4);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FILTER_SUCCESS));
            }
        }).start();
    }


    /**
     * mark 1 to 4 picks the target list: direction, score, city or kaodian. Null or empty input
     * adds nothing. Each item becomes a new Filter holding only id and name.
     */
    private void parseFilterData(List<SchoolData.SchoolItemData> data, int mark) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                SchoolData.SchoolItemData schoolItemData = data.get(i);
                Filter filter = new Filter();
                filter.id = schoolItemData.id;
                filter.name = schoolItemData.name;
                switch (mark) {
                    case 1:
                        mDataDirection.add(filter);
                        break;
                    case 2:
                        mDataScore.add(filter);
                        break;
                    case 3:
                        mDataCity.add(filter);
                        break;
                    case 4:
                        mDataKaodian.add(filter);
                        break;
                }

            }
        }
    }

    /**
     * 根据当前点击的view匹配出tab的position
     */
    private int getTabViewPositon(View tView) {
        // Matches by identity against the registered filter views. It returns -1 for an unknown
        // view, which getValue ignores.
        if (null != mViewArray) {
            for (int i = 0; i < mViewArray.size(); i++) {
                if (mViewArray.get(i) == tView) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 重置tab状态为初始状态
     */
    private void resetTabView() {
        // Calls reset on each registered filter view, in tab order.
        for (int i = 0; i < mViewArray.size(); i++) {
            FilterViewOne view = (FilterViewOne) mViewArray.get(i);
            view.reset();
        }
    }

    /**
     * Stops both the refresh and load-more animations, then stamps the refresh time as the current
     * time in MM-dd HH:mm format.
     */
    private void onLoadFinishedRight() {
        mRightListView.stopRefresh();
        mRightListView.stopLoadMore();
        mRightListView.setRefreshTime(Utils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
    }

}
