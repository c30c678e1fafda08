/*
 * Shows a paged list of students fetched from the "user_student_list" API. The request is filtered
 * by category, user id, school id and the options picked in a tab bar. onCreate checks the Intent
 * extras, init wires the views, and loadList posts the request for the first page. renderList
 * handles each successful reply: it builds the tabs once from "options", replaces or extends the
 * items, switches between the list, hint, empty and error views, and advances pageIndex.
 * pageIndex, loading, requestSeq and hasMore are shared by tab changes, retry and scroll-to-bottom
 * loads, so only the newest request's reply is applied.
 */
package com.meldano.app.ui.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.TabListBar;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcyStudentList extends BaseFragmentActivity {
    /**
     * Stays null until a reply carries a non-empty "options" array, and is never rebuilt
     * afterwards. loadList reads the current tab selections from it.
     */
    private ArrayList<TabListBar.TabEntity> tabOptions;
    private TabListBar tabListBar;

    /**
     * 学生列表
     */
    private RecyclerView recyclerView;
    private StudentListAdapter adapter;
    private ArrayList<StudentItem> items;

    /**
     * 分页
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight. It blocks appending loads but not replacing ones.
     */
    private boolean loading;
    /**
     * Raised for every request. A reply whose captured number no longer matches is dropped, so a
     * superseded request cannot overwrite newer results.
     */
    private int requestSeq;
    /**
     * Set only from the "page" object of a reply. It gates the scroll-triggered appending load.
     */
    public boolean hasMore;

    private String category;
    private String userId;
    private String schoolId;
    private View errorView;
    private View retryButton;
    private View emptyView;
    private String footTitle;
    private TextView hintView;

    /**
     * When the "type" tab picks group "1" and the second tab is a "school" tab with groups, the
     * first school is selected automatically. After any tab change the list restarts at page 1 and
     * replaces its items, whether or not an option inside the group was chosen.
     */
    private TabListBar.SelectListener tabListener = new TabListBar.SelectListener() {

        @Override
        public void onSelected(TabListBar.TabEntity tab) {
            if (tab.selectedGroup != null) {

                if (TextUtils.equals(tab.key, "type")  // tab里面type选项
                        && TextUtils.equals(tab.selectedGroup.key, "1") //选择了 ”统考“
                        && tabOptions.size() > 1 //至少有两个TAB
                        && TextUtils.equals(tabOptions.get(1).key, "school") //第二个TAB存在关键字 ”school“
                        && tabOptions.get(1).groups != null //并且第二个TAB下面存在选项
                        && tabOptions.get(1).groups.size() > 0) {

                    //默认选中第一个学校
                    tabListBar.updateSelection(tabOptions.get(1), tabOptions.get(1).groups.get(0));

                }

                if (tab.selectedGroup.selectedOption != null) {
                    pageIndex = 1;
                    loadList(true);
                } else {
                    pageIndex = 1;
                    loadList(true);

                }
            }
        }

    };

    /**
     * Returning true blocks the "school" tab from opening and shows a toast, but only while the
     * first tab is "type" with group "1" selected. The check expects "type" at index 0.
     */
    private TabListBar.InterceptListener tabInterceptor = new TabListBar.InterceptListener() {
        @Override
        public boolean intercept(TabListBar.TabEntity tab) {

            if (TextUtils.equals(tab.key, "school") //某个TAB存在关键字 ”school“
                    && tabOptions != null
                    && tabOptions.size() > 0) {

                //是否选中”统考“
                TabListBar.TabEntity tabEntity = tabOptions.get(0);
                if (TextUtils.equals(tabEntity.key, "type")
                        && tabEntity.selectedGroup != null
                        && tabEntity.selectedGroup.key.equals("1")) {

                    ToastUtils.show("统考没有学校选项");
                    return true;
                }
            }

            return false;
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        // Appends the next page when the last adapter position is visible. For example, with 20
        // items, last visible position 19 triggers loadList(false), unless the last page was
        // reached or a load is running.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 如果划到底部，加载更多
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (hasMore && !loading) {
                int visiblePos = lm.findLastVisibleItemPosition();
                if (visiblePos == adapter.getItemCount() - 1) {
                    loadList(false);
                }
            }
        }
    };

    /**
     * Adds an 8 dp gap above item 0 and fills that strip with a light colour. The strip is painted
     * only while item 0 is the first attached child, that is, while the list is scrolled to the
     * top.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        private int offset = CommonUtils.dpToPx(8.0F);
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // 第0条要添加一个ItemDecoration，用来绘制窗口的上边缘背景色
                outRect.top = CommonUtils.dpToPx(8.0F);
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // 绘制填充窗口上边缘
            if (parent.getChildCount() > 0) {
                int position = parent.getChildAdapterPosition(parent.getChildAt(0));
                if (position == 0) {
                    // 第0条要添加一个ItemDecoration，用来绘制窗口的上边缘背景色
                    paint.setColor(0xFFF0F6FF);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    c.drawRect(0, 0, c.getWidth(), offset, paint);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_student_list);

        Intent intent = getIntent();

        this.category = intent.getStringExtra("category");
        this.userId = intent.getStringExtra("user_id");
        this.schoolId = intent.getStringExtra("school_id");

        // Missing extras become empty strings, so the checks below and the request parameters
        // never see null.
        if (category == null) {
            category = "";
        }
        if (userId == null) {
            userId = "";
        }
        if (schoolId == null) {
            schoolId = "";
        }

        // category is required. Category "1" also needs user_id, and category "2" also needs
        // school_id; otherwise the screen closes with a toast before any view is set up.
        if (TextUtils.isEmpty(category)) {
            ToastUtils.show("category参数异常!");
            finish();
            return;
        }

        if (TextUtils.equals(category, "1") && TextUtils.isEmpty(userId)) {
            ToastUtils.show("user_id参数异常!");
            finish();
            return;
        }

        if (TextUtils.equals(category, "2") && TextUtils.isEmpty(schoolId)) {
            ToastUtils.show("school_id参数异常!");
            finish();
            return;
        }

        init();
        loadList(true);
    }

    private void init() {
        this.errorView = findViewById(R.id.error);
        this.retryButton = errorView.findViewById(R.id.error_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always starts again from page 1 and replaces whatever was shown.
                pageIndex = 1;
                loadList(true);
            }
        });
        this.emptyView = findViewById(R.id.empty);

        //导航提示
        this.hintView = (TextView) findViewById(R.id.v_hint);

        tabListBar = (TabListBar) findViewById(R.id.tab_list_bar);
        tabListBar.setEventListener(tabListener);
        tabListBar.setInterceptListener(tabInterceptor);

        //学生列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new StudentListAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(itemDecoration);
    }

    private void loadList(final boolean clear) {
        // An appending load is dropped while another request is in flight. A replacing load always
        // goes ahead, and the request-number check later discards the older reply.
        if (loading && !clear) {
            return;
        }

        loading = true;
        final int seq = ++requestSeq;

        // 加载列表数据
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_index", pageIndex)
                .put("page_size", 20);
        params.put("category", category);
        params.put("user_id", userId);
        params.put("school_id", schoolId);
        // For each tab, style 1 sends the selected group key and style 2 sends the group's
        // selected key, both under the tab's key. Empty keys and other styles send nothing. Tabs
        // exist only after the first reply, so the first request carries no tab filters.
        if (tabOptions != null) {
            for (int i = 0; i < tabOptions.size(); i++) {
                TabListBar.TabEntity tab = tabOptions.get(i);
                if (tab.style == 1) {
                    //传入选中的一级选项
                    if (!TextUtils.isEmpty(tab.selectedGroup.key)) {
                        params.put(tab.key, tab.selectedGroup.key);
                    }
                } else if (tab.style == 2) {
                    //传入选中的二级选项
                    if (!TextUtils.isEmpty(tab.selectedGroup.selectedKey())) {
                        params.put(tab.key, tab.selectedGroup.selectedKey());
                    }
                }
            }
        }
        HttpUtils.postRequest(AppConfig.apiBaseUrl, "user_student_list",
                params.build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] body) {
                        // Stale replies return before clearing loading, so loading stays true
                        // until the newest request answers.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(body);

                        // Any code other than 200 hides the list and shows the error view with the
                        // server message, even when the failed request was only an appending load.
                        if (response.code == 200) {
                            errorView.setVisibility(View.GONE);
                            hintView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            renderList(response.dataObject, clear);
                        } else {
                            hintView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            // 显示错误
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        hintView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * Parses the "options" tree on three levels: tabs, then their "items" as groups keyed by "id",
     * then the groups' "items" as options keyed by "id". If "options" is non-empty but holds no
     * objects, tabOptions becomes an empty list, so parsing is not tried again and the bar stays
     * as it was.
     */
    private void renderList(JSONObject json, boolean clear) {
        JSONArray options = json.optJSONArray("options");
        if (tabOptions == null && options != null && options.length() > 0) {

            ArrayList<TabListBar.TabEntity> tabs = new ArrayList<>();
            for (int i = 0; i < options.length(); i++) {
                JSONObject jo = options.optJSONObject(i);
                if (jo != null) {
                    TabListBar.TabEntity tab = new TabListBar.TabEntity();
                    tab.key = jo.optString("key");
                    tab.image = jo.optString("image");
                    tab.name = jo.optString("name");
                    JSONArray groups = jo.optJSONArray("items");
                    if (groups != null && groups.length() > 0) {
                        for (int j = 0; j < groups.length(); j++) {
                            JSONObject jg = groups.optJSONObject(j);
                            if (jg != null) {
                                TabListBar.OptionGroup group = new TabListBar.OptionGroup();
                                group.key = jg.optString("id");
                                group.name = jg.optString("name");

                                JSONArray items = jg.optJSONArray("items");
                                if (items != null && items.length() > 0) {
                                    for (int k = 0; k < items.length(); k++) {
                                        JSONObject ji = items.optJSONObject(k);
                                        if (ji != null) {
                                            TabListBar.Option option = new TabListBar.Option();
                                            option.key = ji.optString("id");
                                            option.name = ji.optString("name");
                                            group.options.add(option);
                                        }
                                    }
                                }
                                tab.groups.add(group);
                            }

                        }
                    }
                    tabs.add(tab);
                }
            }

            this.tabOptions = tabs;
            if (!tabs.isEmpty()) {
                tabListBar.setVisibility(View.VISIBLE);
                tabListBar.setData(tabs);
            }
        }

        // A replacing load clears the old items before appending, so a reply with no "content"
        // leaves an empty list and shows the empty view.
        if (clear) {
            if (items != null) {
                items.clear();
            }
        }

        JSONArray dataArray = json.optJSONArray("content");
        if (dataArray != null && dataArray.length() > 0) {

            if (items == null) {
                items = new ArrayList<>();
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jo = dataArray.optJSONObject(i);
                if (jo != null) {

                    StudentItem item = new StudentItem();
                    item.parse(jo);
                    items.add(item);

                }
            }
        }

        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            footTitle = json.optString("foot_title");
            if (TextUtils.isEmpty(footTitle)) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setText(footTitle);
                hintView.setVisibility(View.VISIBLE);
            }

            //分页
            JSONObject page = json.optJSONObject("page");
            // Compares "current_page" with "last_index". Current 1 of last 3 sets hasMore and
            // moves pageIndex to 2; current 3 of last 3 clears hasMore. A reply without "page"
            // leaves both unchanged. pageIndex is raised by one from its own value, not copied
            // from the server.
            if (page != null) {
                int lastIndex = page.optInt("last_index");
                int currentPage = page.optInt("current_page");
                if (currentPage == lastIndex) {
                    //当前一页等于最后一页，那就是没有下一页了
                    hasMore = false;
                } else {
                    hasMore = true;
                    //增加一页！
                    pageIndex++;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    private class StudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.acy_student_list_item, parent, false);
            return new StudentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds straight from the activity's items list, so the adapter must be notified after
            // every change to that list.
            if (holder instanceof StudentViewHolder) {
                ((StudentViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero before the first successful reply, when items is still null.
            return items == null ? 0 : items.size();
        }
    }

    private class StudentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView nameView;
        private TextView schoolView;
        private TextView descView;
        private View divider;

        /**
         * Set on every bind. The single click listener created in the constructor therefore always
         * opens the row's current item, even after the holder is reused for another row.
         */
        private StudentItem item;

        public StudentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) rootView.findViewById(R.id.v_img);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            schoolView = (TextView) rootView.findViewById(R.id.tv_school);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            divider = rootView.findViewById(R.id.v_div);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开条目的链接
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        // Opens the item's url through DeepLinkRouter with an empty title. Rows
                        // without a url do nothing on click.
                        DeepLinkRouter.openWebViewWithUrl(context, item.url, "");
                    }
                }
            });
        }

        public void bind(StudentItem item) {
            this.item = item;

            nameView.setText(item.name);
            // The fields are joined with no separators. optString yields empty strings for missing
            // keys, so absent parts simply drop out of the text.
            schoolView.setText(item.year + item.title);
            descView.setText(item.specialty + item.range + item.ranking);

            ImageLoader.loadRounded5dp(rootView.getContext(), item.imageUrl, imageView);

        }
    }


    private class StudentItem {
        public String id;
        public String year;
        public String name;
        public String imageUrl;
        public String title;
        public String range;
        public String ranking;
        public String specialty;

        public String url;

        /**
         * A null json leaves every field null. Otherwise each field takes the key's value, or an
         * empty string when the key is missing.
         */
        private void parse(JSONObject json) {

            if (json != null) {

                id = json.optString("id");
                year = json.optString("year");
                name = json.optString("name");
                imageUrl = json.optString("image");
                title = json.optString("title");
                range = json.optString("range");
                ranking = json.optString("ranking");
                specialty = json.optString("specialty");

                url = json.optString("url");
            }
        }
    }
}
