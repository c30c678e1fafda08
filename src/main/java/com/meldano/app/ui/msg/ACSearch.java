/*
 * Lets the user pick a school, either from a hot-school list loaded through CategoryLoader or from
 * rows of the local search_school_new table whose title contains the typed text. Each edit to the
 * search box toggles the clear button and switches lists through updateListState. It then queries
 * the table and posts message 30 so the result list is refreshed. Picking a row returns the
 * Category in the result Intent under "data", broadcasts its name on RxBus and finishes. The
 * boolean "type" extra turns on school mode, which drops the header row of the history list and
 * changes the RxBus tag.
 */
package com.meldano.app.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CategoryLoader;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.RxBusUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

/**
 * 搜索 界面
 */
public class ACSearch extends BaseActivity {
    /**
     * Initial state handed to updateListState by initView; 20 shows the history/hot list and 21
     * shows the result list.
     */
    private static int DEFAULT_STATE = 20;
    /**
     * Read from the "type" extra in onCreate before initView. When true, the history list gets no
     * header row and the RxBus tag gains a "1" suffix.
     */
    private boolean schoolMode;
    private EditText searchEditText;
    private ImageView clearButton;
    private ListView historyListView;
    private ListView resultListView;
    private LayoutInflater inflater;
    private CategoryAdapter historyAdapter;
    private CategoryAdapter resultAdapter;
    private View headerView;
    private LoadingDialog loadingDialog;

    /**
     * Shared by reference with historyAdapter, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; assigning a new list would leave the adapter on the old one.
     */
    private ArrayList<Category> historyCategories = new ArrayList<>(); // 历史搜索数据
    /**
     * Shared the same way with resultAdapter; searchSchools refills it for each non-blank query.
     */
    private ArrayList<Category> resultCategories = new ArrayList<>(); // 搜索结果数据

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30:
                    updateListState(21);
                    break;
            }

        }
    };
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before the query so visibility follows the new text. An empty box falls back to
            // state 20 and the search below returns early; otherwise state 21 shows the previous
            // results until message 30 refreshes them.
            updateClearButton();
            searchSchools(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private void updateClearButton() {
        String queryText = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(queryText)) {
            clearButton.setVisibility(View.INVISIBLE);
            updateListState(20);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            updateListState(21);
        }
    }

    /**
     * Replaces resultCategories with the title/ID pairs of rows whose title contains query
     * anywhere. A blank query returns at once and leaves the old results in place, and so does an
     * SQLiteException, which is only printed.
     */
    private void searchSchools(String query) {
        if (EmptyUtils.isBlank(query)) return;

        // 转义单引号
        String sql = "SELECT * FROM search_school_new WHERE title LIKE '%" + query.replace("'", "''") + "%'";
        Cursor c;
        try {
            c = dbUtil.rawQuery(sql, new String[0]);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return;
        }
        if (c != null) {
            // Cleared only once a cursor exists, so a failed or null query keeps the previous
            // matches.
            resultCategories.clear();

            while (c.moveToNext()) {
                Category category = new Category();
                category.name = c.getString(c.getColumnIndex("title"));
                category.id = c.getString(c.getColumnIndex("ID"));
                resultCategories.add(category);
            }
            c.close();
            // The keyword is set before the refresh message, so every row drawn afterwards is
            // highlighted against this query.
            resultAdapter.setKeyword(query);
            // The refresh goes through the handler instead of calling updateListState directly, so
            // it runs on a later pass of the message loop.
            handler.sendMessage(handler.obtainMessage(30));
        }
    }

    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = new Category();
            // In school mode, positions map straight to historyAdapter items. Otherwise position 0
            // is the header added in initView and stands for a fixed choice with id "-1", and
            // later rows shift down by one, so position 3 reads adapter item 2.
            if (schoolMode) {
                category.name = historyAdapter.getItem(position).name;
                category.id = historyAdapter.getItem(position).id;
            } else {
                if (position == 0) {
                    category.name = "不知道想考什么学校";
                    category.id = "-1";
                } else {
                    category.name = historyAdapter.getItem(position - 1).name;
                    category.id = historyAdapter.getItem(position - 1).id;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("data", category);

            // The Category goes back with RESULT_OK, and its name is also broadcast through
            // returnSelection before the activity finishes.
            setResult(RESULT_OK, intent);
            returnSelection(category.name);
            finish();
        }
    };

    private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem returns null for an out-of-range position, and the check below turns that
            // case into a no-op.
            final Category schoolCategory = resultAdapter.getItem(position);
            if (null != schoolCategory) {
                Intent intent = new Intent();
                intent.putExtra("data", (Category) schoolCategory);
                // The keyboard is hidden before finishing so it does not stay open over the screen
                // that comes back.
                hideKeyboard();

                setResult(RESULT_OK, intent);
                returnSelection(schoolCategory.name);
                finish();
            }
        }
    };

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus;
        // flag 0 requests a plain hide.
        if (null != manager)
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void returnSelection(String name) {
        // The tag is "select_school_type1" in school mode and "select_school_type" otherwise, and
        // the name is the payload.
        RxBusUtils.post(name, "select_school_type" + (schoolMode ? 1 : ""));
    }

    /**
     * State 20 shows the history list, loading hot schools first when historyCategories is empty;
     * state 21 refreshes and shows the result list. Any other value does nothing.
     */
    private void updateListState(int state) {
        switch (state) {
            case 20:
                if (EmptyUtils.isBlank(historyCategories)) { // 热门学校
                    // Categories land in a fresh list first and are copied into historyCategories
                    // inside runOnUiThread, so the adapter's list changes only on the UI thread.
                    ArrayList<Category> cacheList2 = new ArrayList<>();
                    CategoryLoader.loadCategoriesWithCallback(context, cacheList2, "hotSchool", new CategoryLoader.CategoryCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> showHotSchools(cacheList2));
                        }

                        private void showHotSchools(ArrayList<Category> cl) {
                            historyCategories.clear();
                            historyCategories.addAll(cl);
                            historyAdapter.notifyDataSetChanged();
                            // The history list is shown only if the box is still empty, because
                            // the user may have typed during the load and the results must then
                            // stay visible.
                            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                                historyListView.setVisibility(View.VISIBLE);
                                resultListView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed hot-school load shows the toast and then closes the whole
                            // screen.
                            showToast("数据异常");
                            finish();
                        }
                    });
                } else {
                    // Hot schools are already loaded, so only visibility changes.
                    historyListView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.INVISIBLE);
                }
                break;
            case 21:
                // The adapter is notified first so the rows match resultCategories before the list
                // becomes visible.
                resultAdapter.notifyDataSetChanged();
                resultListView.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds the views in an order later steps depend on. The adapters exist before
     * updateListState(DEFAULT_STATE) runs, and the header is added before setAdapter, which older
     * ListView versions require.
     */
    private void initView() {
        TitleViewNormal titleViewNormal = findViewById(R.id.ac_search_title);
        if (schoolMode) titleViewNormal.setTitle("院校");
        // A non-empty "title" extra overrides the title, including the school-mode one, and shows
        // a right-hand button whose click only shows a toast in onClick.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleViewNormal.getmRight().setText("保存");
            titleViewNormal.getmRight().setVisibility(View.VISIBLE);
            titleViewNormal.getmRight().setOnClickListener(this);
            titleViewNormal.setTitle(title);
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();

        View searchBar = findViewById(R.id.ac_search_include);
        searchEditText = searchBar.findViewById(R.id.fragment_search_box_searchText);

        clearButton = searchBar.findViewById(R.id.fragment_search_box_delete);
        clearButton.setOnClickListener(this);
        // Starts hidden; from then on updateClearButton toggles it from the text watcher.
        clearButton.setVisibility(View.INVISIBLE);
        searchEditText.addTextChangedListener(textWatcher);
        historyListView = findViewById(R.id.ac_search_list_history);
        historyListView.setOnItemClickListener(historyItemClickListener);
        resultListView = findViewById(R.id.ac_search_list_result);
        resultListView.setOnItemClickListener(resultItemClickListener);
        historyAdapter = new CategoryAdapter(context, historyCategories);
        resultAdapter = new CategoryAdapter(context, resultCategories);

        // The header row exists only outside school mode, and historyItemClickListener relies on
        // this to offset positions by one.
        if (!schoolMode) {
            headerView = inflater.inflate(R.layout.fragment_search_history_header_title, null);
            historyListView.addHeaderView(headerView);
        }
        historyListView.setAdapter(historyAdapter);

        resultListView.setAdapter(resultAdapter);
        updateListState(DEFAULT_STATE);
        loadingDialog.dismiss();

        // The scroll callbacks only log, except that a touch scroll hides the keyboard.
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 当滚动的时候执行的方法

                Logger2.log(firstVisibleItem + "   " + visibleItemCount + "  " + totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger2.log("SCROLL_STATE_IDLE");
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
                        hideKeyboard();
                        break;
                    // 手指抬起时,但是还在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger2.log("SCROLL_STATE_FLING");
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                ToastUtils.show("保存");
                break;
            case R.id.fragment_search_box_delete:
                // Clearing the text fires the watcher, which hides this button and returns to
                // state 20; the empty query makes searchSchools return early.
                searchEditText.setText("");
                break;

        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_search);

        // Must be read before initView, which uses it for the title and the header; the RxBus tag
        // reads it later.
        schoolMode = getIntent().getBooleanExtra("type", false);

        // initView needs the inflater to build the history header.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus is requested on every resume so the box is ready for typing.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }
}
