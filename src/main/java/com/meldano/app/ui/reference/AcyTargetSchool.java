/*
 * Lets the user pick up to ten target schools. onCreate wires the views and fetches the already
 * saved picks from the server; the first successful reply also starts loading the recommended
 * list. Typing in the search box swaps the recommended panel for a local database search with the
 * matches highlighted. Tapping a row in either list appends it to selectedSchools and redraws the
 * tag container, and tapping a tag removes it. selectedSchools is the one list shared by the tag
 * container, the row click handler and the save button, which sends its ids as a comma-joined
 * string and closes the screen on success.
 */
package com.meldano.app.ui.reference;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.db.DBUtil;
import com.meldano.app.bean.Category;
import com.meldano.app.control.AutoWrapContainer;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.CategoryLoader;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AcyTargetSchool extends BaseFragmentActivity {
    /**
     * Set before the selected-schools request and cleared in both callbacks; while it is true,
     * loadSelectedSchools returns at once, so a retry cannot start a second fetch while one is
     * pending.
     */
    private boolean loading;
    private View headBack; //返回
    private View headSave; //保存
    private View errorView;
    private View errorButton; //重试
    private View containerMain;
    private View firstContainer; //搜索框 推荐列表容器
    private View emptyResult; //无选择结果
    private AutoWrapContainer tagContainer; //选中内容容器
    private EditText searchInput; //搜索框

    private RecyclerView recommendRecycler; //推荐列表
    private HotSchoolAdapter hotAdapter;
    /**
     * Null until the category loader succeeds; the successful fetch requests the hot list only
     * while this is still null, and getItemCount reports zero in the meantime.
     */
    private ArrayList<SchoolItem> hotSchools; //推荐内容

    private RecyclerView searchRecycler; //搜索列表
    private LinearLayoutManager searchLayoutManager;
    private SearchSchoolAdapter searchAdapter;
    /**
     * Replaced whole by each non-empty query; SearchSchoolAdapter reads this field directly, so
     * notifyDataSetChanged must follow every reassignment.
     */
    private ArrayList<SchoolItem> searchResults; //搜索结果
    /**
     * Shared by the tag container, row clicks and the save button; its order is the order in which
     * ids are sent.
     */
    private ArrayList<SchoolItem> selectedSchools = new ArrayList<>(); //选中内容
    /**
     * Last non-blank query, read by bindHighlight; only the non-empty branch of the text watcher
     * writes it, so it keeps its old value when the box is cleared.
     */
    private String keyword; //搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_target_school);
        headBack = findViewById(R.id.head_back);
        headBack.setOnClickListener(clickListener);

        headSave = findViewById(R.id.head_save);
        headSave.setOnClickListener(clickListener);

        errorView = findViewById(R.id.error);
        errorButton = errorView.findViewById(R.id.error_btn);
        errorButton.setOnClickListener(clickListener);

        containerMain = findViewById(R.id.container_main);
        firstContainer = findViewById(R.id.container_first);
        emptyResult = findViewById(R.id.tv_result_empty);
        tagContainer = findViewById(R.id.container_auto_warp);
        tagContainer.setEventListener(tagListener);

        searchInput = findViewById(R.id.et_school);
        searchInput.addTextChangedListener(textWatcher);

        recommendRecycler = findViewById(R.id.recycler_view_recommend);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(context));
        hotAdapter = new HotSchoolAdapter();
        recommendRecycler.setAdapter(hotAdapter);

        searchRecycler = findViewById(R.id.recycler_view);
        searchLayoutManager = new LinearLayoutManager(context);
        searchRecycler.setLayoutManager(searchLayoutManager);
        searchAdapter = new SearchSchoolAdapter();
        searchRecycler.setAdapter(searchAdapter);

        // The fetch runs last, after every view its callbacks touch has been looked up.
        loadSelectedSchools();
    }

    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == headBack) {
                CommonUtils.hideSoftInput(context);
                finish();
            } else if (v == errorButton) {
                // Hides the content before retrying; a later success shows it again, and an error
                // shows the retry view again.
                containerMain.setVisibility(View.GONE);
                loadSelectedSchools();
            } else if (v == headSave) {
                // Joins the ids with commas and trims the trailing one, so ids 12 and 40 become
                // "12,40"; an empty selection sends "0" instead of an empty string.
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < selectedSchools.size(); i++) {
                    idBuilder.append(selectedSchools.get(i).id).append(",");
                }
                if (idBuilder.length() > 0) {
                    String ids = idBuilder.substring(0, idBuilder.length() - 1);
                    submitSchools(ids);
                }else{
                    submitSchools("0");
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so a query made only of spaces counts as empty and brings back the
            // recommended panel without searching.
            String keyword = s.toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                searchRecycler.setVisibility(View.GONE);
                firstContainer.setVisibility(View.VISIBLE);
            } else {
                searchRecycler.setVisibility(View.VISIBLE);
                firstContainer.setVisibility(View.GONE);

                AcyTargetSchool.this.keyword = keyword;
                // Runs a synchronous database query on each edit, and its result replaces the list
                // the search adapter reads.
                searchResults = searchSchools(keyword);
                searchAdapter.notifyDataSetChanged();
            }
        }
    };

    private AutoWrapContainer.AutoWrapTagClickListener tagListener = new AutoWrapContainer.AutoWrapTagClickListener() {
        @Override
        public void onTagClick(SchoolItem item) {
            // Removal matches by reference, because SchoolItem does not override equals.
            selectedSchools.remove(item);

            // When the last tag goes, the empty hint replaces the tag container; setTags still
            // runs with the empty list.
            if (selectedSchools.isEmpty()){
                emptyResult.setVisibility(View.VISIBLE);
                tagContainer.setVisibility(View.GONE);
            }
            tagContainer.setTags(selectedSchools);
        }
    };

    //加载已经选择的项
    private void loadSelectedSchools() {
        if (loading) {
            return;
        }
        loading = true;

        // The reply's dataArray is read as objects with id and name fields; a non-200 code or a
        // transport error shows the retry view and hides the content instead.
        HttpUtils.postRequest(AppConfig.apiHost, "reference_target_school", HttpUtils.createParams().build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loading = false;
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                if (apiResponse.code == 200) {
                    // The recommended list is requested only after a successful fetch and only
                    // while it is still null, so retries after it has loaded do not reload it.
                    if (hotSchools == null) {
                        loadHotSchools();
                    }
                    // An empty list shows the main content with the empty-result view. The
                    // empty-result branch below is also reached when no entry is a JSON
                    // object.
                    if (apiResponse.dataArray == null || apiResponse.dataArray.length() <= 0) {
                        selectedSchools.clear();
                        errorView.setVisibility(View.GONE);
                        containerMain.setVisibility(View.VISIBLE);
                        emptyResult.setVisibility(View.VISIBLE);
                        tagContainer.setVisibility(View.GONE);
                        return;
                    }

                    // Cleared only on success, so a failed reload keeps the earlier picks.
                    selectedSchools.clear();
                    errorView.setVisibility(View.GONE);
                    containerMain.setVisibility(View.VISIBLE);
                    for (int i = 0; i < apiResponse.dataArray.length(); i++) {
                        // optJSONObject returns null for entries that are not objects; those
                        // entries are skipped instead of failing the whole list.
                        JSONObject o = apiResponse.dataArray.optJSONObject(i);
                        if (o != null) {
                            SchoolItem item = new SchoolItem();
                            item.id = o.optString("id");
                            item.name = o.optString("name");
                            selectedSchools.add(item);
                        }
                    }
                    if (selectedSchools.isEmpty()){
                        emptyResult.setVisibility(View.VISIBLE);
                        tagContainer.setVisibility(View.GONE);
                    }else{
                        emptyResult.setVisibility(View.GONE);
                        tagContainer.setVisibility(View.VISIBLE);
                        tagContainer.setTags(selectedSchools);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    containerMain.setVisibility(View.GONE);
                    ToastUtils.show(apiResponse.msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                loading = false;
                ToastUtils.show(errorMessage);
                errorView.setVisibility(View.VISIBLE);
                containerMain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plain holder of an id and a display name, used by the hot list, the search results and the
     * selected tags; identity decides List.remove, while the id comparison in onItemClick decides
     * duplicates.
     */
    public static class SchoolItem {
        public String id;
        public String name;

        public SchoolItem() {
        }

        public SchoolItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private void loadHotSchools() {
        ArrayList<Category> schoolCategories = new ArrayList<>();
        // The loader fills schoolCategories, the list passed in here, and fillHotSchools runs
        // through runOnUiThread because it notifies an adapter.
        CategoryLoader.loadCategoriesWithCallback(context, schoolCategories, "hotSchool", new CategoryLoader.CategoryCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> fillHotSchools(schoolCategories));
            }

            @Override
            public void onFailure() {
                // A failure here closes the whole screen, not just the recommended panel.
                showToast("数据异常");
                finish();
            }
        });
    }

    private void fillHotSchools(ArrayList<Category> schoolCategories) {
        // Builds a fresh list on each call, turning each Category into a SchoolItem with the same
        // id and name.
        hotSchools = new ArrayList<>();
        for (int i = 0; i < schoolCategories.size(); i++) {
            hotSchools.add(new SchoolItem(schoolCategories.get(i).id, schoolCategories.get(i).name));
        }
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Both adapters inflate the same row layout and share SchoolViewHolder; this one binds plain
     * text, so its holders keep fromSearch false.
     */
    private class HotSchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {

        @Override
        public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_target_school_recommend, parent, false);
            return new SchoolViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SchoolViewHolder holder, int position) {
            SchoolItem item = hotSchools.get(position);
            holder.bindText(item);
        }

        @Override
        public int getItemCount() {
            if (hotSchools == null) {
                return 0;
            }
            return hotSchools.size();
        }
    }

    private class SchoolViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SchoolItem item;
        /**
         * Set only by bindHighlight and never reset, so it marks holders created by the search
         * adapter; when it is true, a pick also clears the search box and hides the keyboard.
         */
        private boolean fromSearch;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_text);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (tagContainer.getVisibility() == View.GONE) {
                tagContainer.setVisibility(View.VISIBLE);
                emptyResult.setVisibility(View.GONE);
            }

            // Caps the selection at ten; with ten items already chosen, a tap only shows a toast.
            if (selectedSchools.size() >= 10) {
                ToastUtils.show("最多选择10个");
                return;
            }
            // Duplicates are found by id with TextUtils.equals, so the same school picked from the
            // hot list and from the search list counts once.
            for (int i = 0; i < selectedSchools.size(); i++) {
                if (TextUtils.equals(item.id, selectedSchools.get(i).id)) {
                    ToastUtils.show("已选择");
                    return;
                }
            }
            selectedSchools.add(item);
            tagContainer.setTags(selectedSchools);
            if (fromSearch) {
                // Clearing the text fires afterTextChanged with an empty string, which hides the
                // search results and shows the recommended panel again.
                searchInput.setText("");
                CommonUtils.hideSoftInput(context);
            }
        }

        public void bindText(SchoolItem item) {
            this.item = item;
            titleView.setText(item.name);
        }

        //高亮关键字
        public void bindHighlight(SchoolItem item) {
            this.item = item;
            this.fromSearch = true;
            // Colors only the first occurrence found by indexOf, e.g. a two-character keyword at
            // index 4 spans 4 to 6 exclusive; indexOf is case-sensitive, so a name that LIKE
            // matched under another letter case shows no highlight.
            if (!TextUtils.isEmpty(keyword)) {
                int index = item.name.indexOf(keyword);
                SpannableString span = new SpannableString(item.name);
                if (index >= 0) {
                    span.setSpan(new ForegroundColorSpan(0xFF0A84FF), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(span);
            } else {
                titleView.setText(item.name);
            }
        }
    }

    //搜索数据
    private ArrayList<SchoolItem> searchSchools(String keyword) {
        // A blank keyword yields null, which the search adapter counts as zero rows; the text
        // watcher only calls this with non-empty text.
        if (!TextUtils.isEmpty(keyword)) {
            String sql = "SELECT * FROM search_school_new WHERE title LIKE ?";
            // The keyword is bound as a parameter wrapped in % wildcards, so it matches anywhere
            // in title; a % or _ typed by the user still acts as a wildcard.
            Cursor cursor = DBUtil.getInstance(context).selectData(sql, new String[]{"%" + keyword + "%"});
            ArrayList<SchoolItem> result = new ArrayList<>();
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SchoolItem item = new SchoolItem();
                    item.name = cursor.getString(cursor.getColumnIndex("title"));
                    item.id = cursor.getString(cursor.getColumnIndex("ID"));
                    result.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return result;
        }
        return null;
    }

    private class SearchSchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {
        @Override
        public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_target_school_recommend, parent, false);
            return new SchoolViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SchoolViewHolder holder, int position) {
            SchoolItem item = searchResults.get(position);
            holder.bindHighlight(item);
        }

        @Override
        public int getItemCount() {
            if (searchResults == null) {
                return 0;
            }
            return searchResults.size();
        }
    }

    //提交
    private void submitSchools(String ids) {
        // ids is either the comma-joined list or "0" from the save handler; on code 200 the static
        // ReferenceFrameView.enabled flag is set before closing, and on any other code the screen
        // stays open after showing the message.
        HttpUtils.postRequest(AppConfig.apiHost, "reference_target_update", HttpUtils.createParams().put("type", "3").put("ids", ids).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200){
                    ReferenceFrameView.enabled = true;
                    finish();
                }

            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }

}
