/*
 * Lets the user pick a school, then one of its majors, then one of that major's exam points, and
 * returns the three picks to the caller. Schools come from the local table search_school_new:
 * recommended rows at start, or rows whose title contains the typed keyword. Majors, each carrying
 * its exam points, come from a specialty_exam POST keyed by school id. Clicks and network results
 * fill the three backing lists and record the pick through selectLevel, which rebuilds the
 * breadcrumb, then call updatePanelState to choose which ListViews show. A list passed in as the
 * "data" extra, ordered school, major, exam point, preselects all three levels once that school's
 * majors arrive.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.n.LinkSpanData;
import com.meldano.app.control.n.LinkSpanUtils;
import com.meldano.app.control.n.SpanClickListener;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.evvelio.alibx.Logger2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACScheduleSearch extends BaseActivity {
    // Navigation and View
    private TextView navigationText;
    /**
     * Every edit runs searchTextWatcher, so typing replaces the content of the school column;
     * onResume gives this box focus.
     */
    private EditText searchEditText;
    private ImageView clearButton;
    /**
     * Columns for schools, majors and exam points; updatePanelState never shows more than two of
     * them at once.
     */
    private ListView firstListView, secondListView, thirdListView;

    // Data
    private ArrayList<Category> schoolList = new ArrayList<>();  // 学校列表
    /**
     * Majors of the selected school, refilled from each network response; the chosen major's
     * mCitys supplies examPointList.
     */
    private ArrayList<Category> majorList = new ArrayList<>();  // 专业列表
    /**
     * Exam points of the current major, copied from that major's mCitys each time a major is
     * tapped or restored.
     */
    private ArrayList<Category> examPointList = new ArrayList<>();
    /**
     * Rows matched by the last search; state 101 copies them into schoolList, so schoolList holds
     * either recommended or matched schools, never both.
     */
    private ArrayList<Category> searchResultList = new ArrayList<>();
    /**
     * Previous selection from the launching intent, read by index: 0 school, 1 major, 2 exam
     * point. It is set to null when the user taps a school and cleared when the breadcrumb
     * reloads, so later responses no longer restore it.
     */
    private List<Category> categoryList;

    // Adapters
    private CategoryAdapter2 firstAdapter, secondAdapter, thirdAdapter;
    private LayoutInflater inflater;  // 布局加载器
    private LoadingDialog progressDialog;

    // Search
    private String searchKeyword; // 搜索关键词

    // 分层选择
    private Category selectedSchool;
    /**
     * selectLevel keeps these three consistent: choosing a level clears every level below it.
     */
    private Category selectedMajor;
    private Category selectedTopic;

    /**
     * 初始化视图
     */
    private void initView() {
        // The right title button becomes the save action; setOnClickListener(this) routes its
        // clicks to onClick, which checks all three levels before returning them.
        TitleViewNormal titleView = (TitleViewNormal) findViewById(R.id.ac_search_title);
        titleView.getmRight().setText("保存");
        titleView.getmRight().setVisibility(View.VISIBLE);
        titleView.getmRight().setOnClickListener(this);

        // 创建进度对话框
        progressDialog = new LoadingDialog(context);
        // The dialog wraps the synchronous database load of recommended schools below;
        // loadSpecialties shows it again for each network call.
        progressDialog.show();  // 显示加载/进度条

        // 添加引用
        View searchView = findViewById(R.id.ac_search_include);
        searchEditText = searchView.findViewById(R.id.fragment_search_box_searchText);
        clearButton = searchView.findViewById(R.id.fragment_search_box_delete);
        clearButton.setOnClickListener(this);
        // Starts hidden because the box is empty; updateClearButton toggles it whenever state 100
        // or 101 is shown.
        clearButton.setVisibility(View.INVISIBLE);
        navigationText = findViewById(R.id.ac_search_list_navigation);     // 每一级别

        searchEditText.addTextChangedListener(searchTextWatcher);

        // 三个列表
        firstListView = findViewById(R.id.ac_search_listview1);
        secondListView = findViewById(R.id.ac_search_listview2);
        thirdListView = findViewById(R.id.ac_search_listview3);
        // Each handler's mode code (161 school, 162 major, 163 exam point) selects its branch in
        // ItemClickHandler.onItemClick.
        firstListView.setOnItemClickListener(new ItemClickHandler(161));
        secondListView.setOnItemClickListener(new ItemClickHandler(162));
        thirdListView.setOnItemClickListener(new ItemClickHandler(163));


        firstAdapter = new CategoryAdapter2(context, schoolList, 1);
        secondAdapter = new CategoryAdapter2(context, majorList, 2);
        thirdAdapter = new CategoryAdapter2(context, examPointList, 3);
        firstListView.setAdapter(firstAdapter);
        secondListView.setAdapter(secondAdapter);
        thirdListView.setAdapter(thirdAdapter);

        // 加载推荐的学校数据
        loadRecommendedSchools();
        progressDialog.dismiss();  // 隐藏加载/进度条
        // 加载完成后处理列表滚动
        firstListView.setOnScrollListener(scrollListener);
        secondListView.setOnScrollListener(scrollListener);
        thirdListView.setOnScrollListener(scrollListener);
    } // end init

    /**
     * 更新搜索框状态
     */
    private void updateClearButton() {
        // The trimmed text decides, so a box holding only spaces keeps the clear icon hidden.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据关键词搜索学校列表
     *
     * @param keyword
     */
    private void searchSchools(String keyword) {
        // An empty keyword leaves the lists as they are; the text watcher handles an empty box by
        // reloading recommended schools instead.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // 从数据库中获取所有名称含有keyword的学校
        String sql = "SELECT * FROM search_school_new WHERE title LIKE ?";
        Cursor cursor = null;
        try {
            // The keyword is bound as a parameter and wrapped in %...%, so titles containing it
            // anywhere match; e.g. keyword "Tech" matches "City Tech Institute". A % or _ typed
            // into the keyword acts as a LIKE wildcard.
            cursor = dbUtil.rawQuery(sql,
                    new String[]{"%" + keyword + "%"});
        } catch (SQLiteException e) {
            e.printStackTrace();
            // A failed query returns before searchResultList is touched, so the previous column
            // content stays on screen.
            return;
        }

        if (cursor != null) {
            searchResultList.clear();
            // 动态向 name 和 id组装数据
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.name = cursor.getString(cursor.getColumnIndex("title"));
                category.id = cursor.getString(cursor.getColumnIndex("ID"));
                searchResultList.add(category);
            }
            cursor.close();
            // The keyword is stored before state 101 runs, because that state passes it to
            // firstAdapter along with the results.
            searchKeyword = keyword;
            updatePanelState(101); // 显示搜索结果,第一个布局区域
        }
    }

    private boolean hasCategories() {
        // True for any non-empty list; the restore paths then read indices 1 and 2 as well as 0.
        return categoryList != null && categoryList.size() > 0;
    }

    /**
     * 加载学校列表
     */
    private void loadRecommendedSchools() {
        // 加载推荐的学校数据
        Cursor cursor = dbUtil.rawQuery("SELECT * FROM search_school_new WHERE recommend = 1 ORDER BY ID ASC ", new String[]{});
        // Only rows with recommend = 1, in ascending ID order; unlike searchSchools, order_id and
        // recommend are copied as well.
        if (cursor != null) {
            schoolList.clear();

            // 动态向 name 和 id组装数据
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.name = cursor.getString(cursor.getColumnIndex("title"));
                category.id = cursor.getString(cursor.getColumnIndex("ID"));
                category.order_id = cursor.getString(cursor.getColumnIndex("order_id"));
                category.recommend = cursor.getString(cursor.getColumnIndex("recommend"));
                schoolList.add(category);
            }
            cursor.close();
        }
        // State 100 refreshes and shows only the school column, even when the query returned no
        // cursor.
        updatePanelState(100);
    }

    /**
     * 根据category 加载专业数据和考点数据
     * 参数 学校
     */
    private void loadSpecialties(final Category category) {
        // The school's id is posted as school_id to the specialty_exam endpoint; both callbacks
        // dismiss the dialog first.
        progressDialog.show();
        HttpUtils.postRequest(AppConfig.BASE_URL,
                ("specialty_exam"),
                HttpUtils.createParams()
                        .put("school_id", category.id)
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(response, StandardCharsets.UTF_8));
                            // Only code 200 is processed; any other code shows the server's msg
                            // text and posts message 32, which only logs, so the columns stay
                            // unchanged.
                            if (json.optInt("code") == 200) {
                                handleSpecialtyResponse(category, json);
                            } else {
                                ToastUtils.show(json.optString("msg"));
                                messageHandler.sendMessage(messageHandler.obtainMessage(32));
                            }
                        } catch (Exception e) {
                            // Any exception, from malformed JSON or from inside
                            // handleSpecialtyResponse, is reported as a generic load failure.
                            e.printStackTrace();
                            ToastUtils.show("加载失败");
                            messageHandler.sendMessage(messageHandler.obtainMessage(32));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        ToastUtils.show(message);
                        messageHandler.sendMessage(messageHandler.obtainMessage(32));
                    }
                });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        Logger2.log("imm");
        // Hiding through the decor view's window token works whichever view currently holds focus.
        if (imm != null) {
            Logger2.log("imm hide");
            // 隐藏键盘
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 解析专业数据列表
     */
    private void handleSpecialtyResponse(Category category, JSONObject json) {
        // An absent or empty data array posts message 32 and changes nothing: the tapped school is
        // neither flagged nor recorded, and majorList keeps its old content.
        JSONArray data = json.optJSONArray("data");
        if (data != null && data.length() > 0) {
            // The school is flagged and recorded only once majors exist; selectLevel(1) also
            // clears any earlier major and exam point.
            category.isSelected = true;
            selectLevel(1, category);

            majorList.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Each array element becomes one Category through its JSON constructor.
                Category sp = new Category(item);
                majorList.add(sp);
            }

            // With a previous selection the old major and exam point are restored; otherwise
            // schools and majors show side by side (state 102) until a major is tapped.
            if (hasCategories()) {
                Category category1 = categoryList.get(1);
                if (category1 != null) {
                    for (Category category2 : majorList) {
                        category2.isSelected = false;
                        // Majors are matched by id; the match's mCitys is copied onto the
                        // passed-in major, so that object, not the freshly parsed one, is what
                        // selectLevel records and what examPointList is filled from.
                        if (category1.id.equals(category2.id)) {
                            category1.mCitys = category2.mCitys;
                            category2.isSelected = true;
                        }// end if
                    }// end for

                    selectLevel(2, category1);

                    examPointList.clear();
                    examPointList.addAll(category1.mCitys);
                    Category category2 = categoryList.get(2);
                    if (category2 != null) {
                        for (Category category3 : examPointList) {
                            // Exactly the exam points whose id string equals the previous exam
                            // point's id are flagged; all others are unflagged.
                            category3.isSelected = category2.id.equals(category3.id);
                        }// end for
                        selectLevel(3, category2);
                        // State 104 hides the school column and shows majors beside exam points,
                        // refreshing only the exam-point adapter.
                        updatePanelState(104);
                    }// end if
                }// end if
            } else {
                updatePanelState(102);
            }// end if
        } else {
            messageHandler.sendMessage(messageHandler.obtainMessage(32));
        }// end if
    }// end handleSpecialtyResponse

    /**
     * 更新导航文字
     *
     * @param tv
     * @param tar
     * @param source
     */
    private void setupBreadcrumb(TextView tv, String tar, String source) {
        // Only the first tar.length() characters, the school name at the start of source, become a
        // clickable span; e.g. source "North College > Math" with tar "North College" links
        // characters 0 to 13.
        LinkSpanData linkSpanData = new LinkSpanData();
        linkSpanData.setStart(0);
        linkSpanData.setEnd(tar.length());
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(source);
        linkSpanData.setText(text);
        // 点击学校名时重新加载该学校的专业数据
        linkSpanData.setListener(new SpanClickListener() {

            @Override
            public void onSpanClick(LinkSpanData extra) {
                // The listener reads back the extra value set below (100), so the reload runs only
                // for spans tagged with it.
                int operation = extra.getExtraValue();
                Logger2.log(selectedTopic + " operation:" + operation);
                if (operation == 100) {
                    if (selectedSchool != null &&
                            !TextUtils.isEmpty(selectedSchool.name)) {

                        // With a previous selection, the school is looked up in schoolList by id
                        // and categoryList is cleared before reloading, so the response opens at
                        // state 102 instead of restoring the old major and exam point. Every
                        // school's flag is reset along the way, and if the id is no longer in
                        // schoolList nothing is reloaded.
                        if (hasCategories()) {
                            for (Category category2 : schoolList) {
                                category2.isSelected = false;
                                if (selectedSchool.id.equals(category2.id)) {
                                    categoryList.clear();
                                    loadSpecialties(category2);
                                }// end if
                            }// end for
                        } else {
                            loadSpecialties(selectedSchool);
                        }// end if
                    }// end if
                }// end if
            }// end SpanClickListener

        });

        int operation = 100;
        linkSpanData.setExtraValue(operation);
        LinkSpanUtils.addClickSpan(linkSpanData);

        // 设置颜色
        int color = context.getResources().getColor(R.color.a79c2f9);
        LinkSpanUtils.setupLinkText(tv, text, color);
    }

    /**
     * 更新列表显示状态
     *
     * @param type
     */
    private void updatePanelState(int type) {
        // Codes map to column layouts: 100 recommended schools only, 101 search results only, 102
        // schools and majors, 103 majors and exam points after a major tap, 104 the same after an
        // exam-point pick or a restore. Any other code does nothing.
        switch (type) {
            case 100:// 更新第一个列表
                updateClearButton(); // 更新搜索图标
                firstAdapter.notifyDataSetChanged(); // 刷新学校列表
                firstListView.setVisibility(View.VISIBLE);
                secondListView.setVisibility(View.GONE);
                thirdListView.setVisibility(View.GONE);
                break;

            case 101://搜索数据
                updateClearButton(); // 更新搜索图标
                // 更新第一个列表内容
                schoolList.clear();
                // Search results replace the school column's content; clearing the box later
                // reloads recommended schools through loadRecommendedSchools.
                schoolList.addAll(searchResultList);

                firstAdapter.setKeyword(searchKeyword);
                firstAdapter.notifyDataSetChanged();
                firstListView.setVisibility(View.VISIBLE);
                secondListView.setVisibility(View.GONE);
                thirdListView.setVisibility(View.GONE);
                break;

            case 102:
                // 更新布局权重
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstListView.getLayoutParams();
                // With weights 1 and 2 the majors column gets twice the schools column's share of
                // the row's spare space.
                params1.weight = 1;
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondListView.getLayoutParams();
                params2.weight = 2;
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                // 更新列表显示状态
                firstListView.setVisibility(View.VISIBLE);
                secondListView.setVisibility(View.VISIBLE);
                thirdListView.setVisibility(View.GONE);
                break;

            case 103:
            case 104:
                // 更新布局权重
                LinearLayout.LayoutParams param21 = (LinearLayout.LayoutParams) secondListView.getLayoutParams();
                param21.weight = 1;
                LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) thirdListView.getLayoutParams();
                param3.weight = 2;

                // 103 follows a major tap and refreshes both adapters, since major flags and exam
                // points both changed; 104 refreshes only the exam-point adapter.
                if (type == 103) {
                    secondAdapter.notifyDataSetChanged();
                    thirdAdapter.notifyDataSetChanged();
                    // 更新列表显示状态
                    firstListView.setVisibility(View.GONE);
                    secondListView.setVisibility(View.VISIBLE);
                    thirdListView.setVisibility(View.VISIBLE);
                } else {
                    thirdAdapter.notifyDataSetChanged();
                    // 更新列表显示状态
                    firstListView.setVisibility(View.GONE);
                    secondListView.setVisibility(View.VISIBLE);
                    thirdListView.setVisibility(View.VISIBLE);
                }// end if
                break;
        }// end switch
    }// end updatePanelState

    /**
     * 更新选中状态
     */
    private void selectLevel(int level, Category category) {
        // Levels cascade: 1 clears major and exam point, 2 clears the exam point, 3 sets only the
        // exam point; any other level changes nothing but still rebuilds the breadcrumb.
        switch (level) {
            case 1:  // 学校
                selectedSchool = category;
                selectedMajor = null;
                selectedTopic = null;
                break;
            case 2:  // 专业
                selectedMajor = category;
                selectedTopic = null;
                break;
            case 3:  // 考点
                selectedTopic = category;
                break;
        }

        // 更新导航栏
        StringBuilder navigationString = new StringBuilder();

        // Names that are set are joined with " > ", e.g. school "North College" and major "Math"
        // give "North College > Math"; with no school, later names still appear, each with a
        // leading separator.
        navigationString.append(selectedSchool == null ? "" : selectedSchool.name);
        navigationString.append(selectedMajor == null ? "" : (" > " + selectedMajor.name));
        navigationString.append(selectedTopic == null ? "" : (" > " + selectedTopic.name));

        // With no school the link span has zero length.
        String tar_school = selectedSchool != null ? selectedSchool.name : "";
        setupBreadcrumb(navigationText, tar_school, navigationString.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schedule_search);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Previous picks from the caller, under the same key and in the same order that onClick
        // returns them; null when the caller passes none.
        categoryList = (List<Category>) getIntent().getSerializableExtra("data");

        initView();

        // Restoring starts by loading the passed-in school's majors; the response then restores
        // major and exam point.
        if (hasCategories()) {
            // 加载专业数据
            loadSpecialties(categoryList.get(0));
        }// end if

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取焦点
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }

    // 列表项点击监听
    protected class ItemClickHandler implements AdapterView.OnItemClickListener {
        /**
         * The default 161 is always replaced by the constructor argument; initView creates one
         * handler per column.
         */
        int mode = 161;

        public ItemClickHandler(int mode) {
            this.mode = mode;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (mode) {
                case 161: // 选中的学校
                    // Every school's flag is cleared and categoryList dropped, so the new school's
                    // majors open at state 102 without restoring earlier picks; the tapped school
                    // is flagged only once its majors load.
                    Category category1 = firstAdapter.getItem(position);
                    Logger2.log("001:" + category1.toString());
                    // 取消原学校选中状态
                    for (Category category2 : schoolList) {
                        category2.isSelected = false;
                    }
                    categoryList = null;
                    loadSpecialties(category1);
                    break;
                case 162:
                    Category category = secondAdapter.getItem(position);
                    // Flags in both lower columns are cleared before the tapped major is flagged,
                    // leaving one major flagged and no exam point.
                    if (category != null) {
                        // 取消原专业选中状态
                        for (Category category2 : examPointList) {
                            category2.isSelected = false;
                        }
                        for (Category category2 : majorList) {
                            category2.isSelected = false;
                        }
                        category.isSelected = true;
                        // 选中专业 设置指定的考点
                        selectLevel(2, category);
                        // The exam-point column is rebuilt from the tapped major's own mCitys.
                        examPointList.clear();
                        examPointList.addAll(category.mCitys);
                        updatePanelState(103);
                    }
                    break;
                case 163:
                    category = thirdAdapter.getItem(position);
                    if (category != null) {
                        // 取消原考点选中状态
                        for (Category category2 : examPointList) {
                            category2.isSelected = false;
                        }
                        selectLevel(3, category);
                        category.isSelected = true;

                        // Message 34 goes through messageHandler, which shows state 104 when the
                        // queue reaches it.
                        messageHandler.sendMessage(messageHandler.obtainMessage(34));//更新UI
                    }// end if
                    break;
            }// end switch
        }// end onItemClick
    }// end ItemClickHandler

    // 搜索框文本监听器
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The untrimmed text picks the branch, so whitespace-only input goes to searchSchools,
            // whose trimmed keyword is empty, and the column stays as it was.
            if (!TextUtils.isEmpty(s.toString())) {
                Logger2.log("ACSearch", "afterTextChanged:00");
                searchSchools(s.toString().trim());
            } else {//加载推荐学校
                loadRecommendedSchools();
                Logger2.log("ACSearch", "afterTextChanged:01");
            }
            Logger2.log("ACSearch", "afterTextChanged:" + s.toString());
        }
    };

    /**
     * 回调 UI
     * 更新列表位置
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // Codes: 32 logs a failed specialty load and 34 shows state 104; 30, 33 and 35 map
        // straight to states 100, 101 and 103.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30: // 更新学校结果列表
                    updatePanelState(100);
                    break;

                case 31:
                    // Repeats the restore steps of handleSpecialtyResponse against the already
                    // loaded majorList.
                    if (hasCategories()) {
                        Category category1 = categoryList.get(1);
                        if (category1 != null) {
                            for (Category category2 : majorList) {
                                category2.isSelected = false;
                                if (category1.id.equals(category2.id)) {
                                    category1.mCitys = category2.mCitys;
                                    category2.isSelected = true;
                                }// end if
                            }// end for

                            selectLevel(2, category1);

                            examPointList.clear();
                            examPointList.addAll(category1.mCitys);
                            Category category2 = categoryList.get(2);
                            if (category2 != null) {
                                for (Category category3 : examPointList) {
                                    category3.isSelected = category2.id.equals(category3.id);
                                }// end for
                                selectLevel(3, category2);
                                updatePanelState(104);
                            }// end if
                        }// end if
                    } else {
                        updatePanelState(102);
                    }// end if
                    break;

                case 34:
                    updatePanelState(104);
                    break;

                case 35:
                    updatePanelState(103);
                    break;

                case 32:
                    Logger2.log("fail");
                    break;

                case 33:
                    updatePanelState(101);
                    break;
            }// end switch
        }// end handleMessage
    };

    // 列表滚动监听器
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE: // 静止状态
                    Logger2.log("SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL: // 触摸滑动
                    Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                    // Only a finger-driven scroll hides the keyboard; idle and fling states just
                    // log.
                    hideKeyboard();
                    break;
                case SCROLL_STATE_FLING: // 惯性滑动
                    Logger2.log("SCROLL_STATE_FLING");
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动中不需要处理
        }
    };

    @Override
    public void onClick(View v) {
        // Emptying the box fires afterTextChanged, which reloads the recommended schools.
        switch (v.getId()) {
            case R.id.fragment_search_box_delete: // 搜索框清空按钮
                searchEditText.setText("");
                break;
            case R.id.ac_title_btn_right:  // 保存数据
                // Save checks school, major and exam point in that order and stops with a prompt
                // at the first that is missing or unnamed, skipping super.onClick.
                if (selectedSchool == null || TextUtils.isEmpty(selectedSchool.name)) {
                    ToastUtils.show("请选择学校");
                    return;
                }
                if (selectedMajor == null || TextUtils.isEmpty(selectedMajor.name)) {
                    ToastUtils.show("请选择专业");
                    return;
                }

                if (selectedTopic == null || TextUtils.isEmpty(selectedTopic.name)) {
                    ToastUtils.show("请选择考点");
                    return;
                }

                // The result is a three-element list under "data" in the order onCreate reads, so
                // it can later be passed back in to preselect the same picks.
                ArrayList<Category> list = new ArrayList<>();
                list.add(selectedSchool);
                list.add(selectedMajor);
                list.add(selectedTopic);

                Intent intent = new Intent();
                intent.putExtra("data", list);
                for (int i = 0; i < list.size(); i++) {
                    Logger2.log("name:" + list.get(i).name);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        super.onClick(v);
    }
}// end ACScheduleSearch
