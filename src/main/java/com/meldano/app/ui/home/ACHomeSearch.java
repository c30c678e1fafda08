/*
 * Runs the home search screen: each text change stores the trimmed keyword and posts a search_v3
 * request through HttpUtils, handleResult turns the reply into SearchTeacherMode rows in
 * searchResults, and the handler then switches between the list and the empty view. A reply whose
 * keyword no longer matches the field is dropped, so only the latest typed text fills the list.
 * Tapping an entry in the SearchCategory panel instead opens ACHomeSearchSub for that category and
 * closes this screen. initView must run before any callback, because the handler, listeners and
 * requests all use the views and adapter it creates.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseMode;
import com.meldano.app.bean.SearchData;
import com.meldano.app.control.EditTextDel;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.SearchCategory;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.data.SearchTeacherMode;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索
 *
 */
public class ACHomeSearch extends BaseActivity implements
        EditTextDel.SearchTextChangeListener {
    private LoadingDialog loadingDialog;
    private View emptyView;
    private ListView resultList;
    /**
     * Rows shown by SearchResultAdapter, which is built over this same list instance, so the list
     * must be changed in place with clear and add rather than replaced.
     */
    private List<BaseMode> searchResults = new ArrayList<>();
    private SearchResultAdapter adapter;
    /**
     * Sent as page_index on every request; no code in this class changes it, so every request asks
     * for the first page of 15.
     */
    private int pageIndex = 1;
    /**
     * Current trimmed search text, handed to the adapter by the handler and compared with each
     * request's captured copy to throw away outdated replies.
     */
    private String keyword = "";
    /**
     * Overwritten in onCreate from the "type" extra; "0" keeps the category panel and hides the
     * empty view's inner R.id.empty element, while any other value hides the panel.
     */
    private String category = "0";//0：全部 2：老师 3：机构 20：院校 10：话题 11：帖子 30：文章 40：课程 50：真题
    private EditTextDel searchEdit;
    private SearchCategory categoryView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.setKeyword(keyword);
            switch (msg.what) {
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
            }
            if (searchResults != null && searchResults.size() > 0) {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Maps the tapped category to the numeric type code used by the search API and a Chinese
     * title; for example C_LS gives type "2" and title 老师, and an unmatched value keeps "0" and an
     * empty title. It then starts ACHomeSearchSub with an empty keyword, turns off the transition
     * animation and finishes this screen, so going back from the sub-search does not return here.
     */
    private SearchCategory.CategoryListener categoryListener = new SearchCategory.CategoryListener() {
        @Override
        public void onCategorySelected(SearchCategory.CATEGORY category) {
            String type = "0";
            String title = "";
            if (category == SearchCategory.CATEGORY.C_KC) {
                title = "课程";
                type = "40";
            } else if (category == SearchCategory.CATEGORY.C_ZT) {
                title = "真题";
                type = "50";
            } else if (category == SearchCategory.CATEGORY.C_LS) {
                title = "老师";
                type = "2";
            } else if (category == SearchCategory.CATEGORY.C_JG) {
                title = "机构";
                type = "3";
            } else if (category == SearchCategory.CATEGORY.C_YX) {
                title = "院校";
                type = "20";
            } else if (category == SearchCategory.CATEGORY.C_PD) {
                title = "话题";
                type = "10";
            } else if (category == SearchCategory.CATEGORY.C_TZ) {
                title = "帖子";
                type = "11";
            } else if (category == SearchCategory.CATEGORY.C_WZ) {
                title = "文章";
                type = "30";
            }
            Intent intent = new Intent(context, ACHomeSearchSub.class);
            intent.putExtra("keyword", "");
            intent.putExtra("type", type);
            intent.putExtra("title", title);
            context.startActivity(intent);
            overridePendingTransition(0,0);
            finish();
        }
    };

    /**
     * Hides the soft keyboard as soon as the user starts dragging the results; the other scroll
     * states are only logged.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    Logger2.log("SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                    CommonUtils.hideSoftInput(context);
                    break;
                case SCROLL_STATE_FLING:
                    Logger2.log("SCROLL_STATE_FLING");
                    break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * isRefresh decides whether handleResult clears the existing rows before appending. Searches
     * triggered by typing pass showLoading as false, so no dialog appears on each keystroke.
     */
    private void loadSearch(boolean isRefresh, boolean showLoading) {
        if (showLoading) loadingDialog.show();
        // Snapshot of the keyword this request was made for; if the user types more before the
        // reply arrives, onResponse sees a mismatch and ignores the older reply.
        final String requestKeyword = keyword;
        HttpUtils.postRequest(AppConfig.apiUrl, "search_v3",
                HttpUtils.createParams()
                        .put("page_size", 15)
                        .put("page_index", pageIndex)
                        .put("keyword", keyword)
                        .put("category", category)
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        // The dialog is dismissed before the staleness check, so it also closes
                        // for a reply that is then discarded.
                        loadingDialog.dismiss();
                        if (!requestKeyword.equals(keyword)) return;
                        HttpUtils.ApiResponse resp = HttpUtils.createResponse(data);
                        if (resp.code == 200) {
                            handleResult(resp.dataArray, resp.dataObject, isRefresh);
                        } else {
                            // A non-200 reply leaves searchResults unchanged, and message 2
                            // re-checks the empty state.
                            ToastUtils.show(resp.msg);
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loadingDialog.dismiss();
                        ToastUtils.show(error);
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                });
    }

    /**
     * Accepts two reply shapes: a non-empty JSON array whose items are each parsed and mapped, or
     * else a single object used only when it has both "words" and "content" keys. The category
     * string picks the row type: "11" BBS, "30" article, "10" channel, "40" KC, "50" ZT, and
     * anything else, including "2", "3" and "20", becomes TYPE_TEACHER. Example: on refresh, an
     * array of three items with categories "2", "30" and "11" replaces the list with a teacher
     * row, an article row and a BBS row.
     */
    private void handleResult(JSONArray jsonArray, JSONObject data, Boolean isRefresh) {
        Gson gson = new Gson();
        if (jsonArray != null && jsonArray.length() > 0) {
            if (isRefresh) {
                // Clearing happens only after a non-empty array has arrived, so during a refresh
                // the old rows stay visible until their replacement is ready.
                searchResults.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                SearchData info = gson.fromJson(jsonArray.opt(i).toString(), SearchData.class);
                Logger2.log(info.category + "-->" + info.title);
                SearchTeacherMode teacherInfo = null;
                if ("11".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_BBS);
                } else if ("30".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_ARTICLE);
                } else if ("10".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_CHANNEL);
                } else if ("40".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_KC);
                } else if ("50".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_ZT);
                } else {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_TEACHER);
                }
                searchResults.add(teacherInfo);
            }
            resultList.requestLayout();
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(1));

        } else {
            // An empty or null array on refresh still empties the list, so a keyword with no hits
            // shows the empty view rather than the previous results.
            if (isRefresh) {
                searchResults.clear();
            }

            if (data!=null&&data.has("words")&&data.has("content")){
                SearchData info = gson.fromJson(data.toString(), SearchData.class);
                Logger2.log(info.category + "-->" + info.title);
                SearchTeacherMode teacherInfo = null;
                if ("11".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_BBS);
                } else if ("30".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_ARTICLE);
                } else if ("10".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_CHANNEL);
                } else if ("40".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_KC);
                } else if ("50".equals(info.category)) {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_ZT);
                } else {
                    teacherInfo = new SearchTeacherMode(info, BaseMode.ItemType.TYPE_TEACHER);
                }
                searchResults.add(teacherInfo);
            }
            resultList.requestLayout();
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Wires up the title bar, list, adapter and category panel; it must run after setContentView
     * and after category is read from the intent, because the hint and the panel's visibility
     * depend on category.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        View titleView = findViewById(R.id.fg_home_title);
        View cancleBtn = titleView.findViewById(R.id.ac_title_home_cancel);
        cancleBtn.setVisibility(View.VISIBLE);
        cancleBtn.setOnClickListener(this);
        searchEdit = (EditTextDel) titleView.findViewById(R.id.ac_title_home_edit);
        searchEdit.hideKeyboard();
        searchEdit.setOnTextChange(this);
        // keyword is still empty at this point, so only category shapes the hint.
        searchEdit.setSearchHint(keyword, category);
        emptyView = findViewById(R.id.root_empty);
        emptyView.setVisibility(View.VISIBLE);
        resultList = (ListView) findViewById(R.id.fg_home_lv);
        adapter = new SearchResultAdapter(context, searchResults);
        resultList.setAdapter(adapter);
        resultList.setOnScrollListener(scrollListener);

        categoryView = (SearchCategory) findViewById(R.id.search_category);
        categoryView.setEventListener(categoryListener);
        // In "all" mode the category panel stays as the starting content and the inner
        // empty-message element is hidden; for a specific category the panel is hidden instead.
        if (category.equals("0")) {
            emptyView.findViewById(R.id.empty).setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean interceptBack() {
        finishAfterTransition();
        return true;
    }

    @Override
    public void onTextChange(Editable text) {
        // Because the text is trimmed, a trailing space does not start a different search from the
        // same text without it. Each change sends a refresh request without the loading dialog and
        // hides the category panel; no code here shows the panel again.
        keyword = text.toString().trim();
        loadSearch(true,false);
        categoryView.setVisibility(View.GONE);
    }

    /**
     * Every finish, including the one after opening ACHomeSearchSub, closes the screen without an
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * The cancel button closes the screen the same way back does; the click is still passed on to
     * BaseActivity afterwards.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_title_home_cancel) {
            finishAfterTransition();
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_search_teacher);
        enableHideKeyboard();
        // Must come before initView, which reads category to set the hint and the panel's
        // visibility.
        category = getIntent().getStringExtra("type");
        initView();
    }
}
