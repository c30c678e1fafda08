/*
 * Full-screen dialog for searching topics and picking up to three of them. initTopics seeds the
 * keyword, current selection, earlier results and paging state before the dialog shows.
 * onCreateView finds the views and onActivityCreated wires them, so both must run in that order.
 * Typing starts a search 500 ms after the last change, results fill a RecyclerView that fetches
 * further pages when scrolled to the end, and a result's button adds it to the selection. Chosen
 * topics are drawn as wrapping tags whose non-default entries can be removed, and each change is
 * reported to the OnTopicSelectListener.
 */
package com.meldano.app.ui.bbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.school.SlideContainer;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSearchDialog extends AppCompatDialogFragment {
    public interface OnTopicSelectListener {
        /**
         * 在选中话题发生变化
         */
        void onTopicsChanged(ArrayList<ACBbsSubmitTopic.TopicItem> selectedTopics);

        void onSelectionReset();
    }

    /**
     * The add button's listener is created once per holder and reads the topic field set by the
     * latest bind, so a recycled holder adds the topic it currently shows.
     */
    private class SearchResultHolder extends RecyclerView.ViewHolder {
        private ACBbsSubmitTopic.TopicItem topic;
        private ImageView icon;
        private TextView titleView;
        private TextView descView;
        private TextView addButton;

        private View.OnClickListener addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic == null) return;
                // The limit is checked before the duplicate check, so a fourth tap shows the limit
                // message even for a topic already chosen.
                if (selectedTopics.size() >= 3) {
                    ToastUtils.show("添加话题数已达上限");
                    return;
                }

                // Duplicates are matched by id, so a result from a new search counts as chosen
                // when its id equals a selected topic's id, even though it is a different object.
                for (int i = 0; i < selectedTopics.size(); i++) {
                    if (TextUtils.equals(selectedTopics.get(i).id, topic.id)) {
                        ToastUtils.show("重复添加");
                        return;
                    }
                }

                selectedTopics.add(topic);
                // onSelectionReset runs before onTopicsChanged. The listener receives the dialog's
                // own list, so later adds and removals show through it.
                if (topicSelectListener != null) {
                    topicSelectListener.onSelectionReset();
                    topicSelectListener.onTopicsChanged(selectedTopics);
                }

                renderTags();
            }
        };

        public SearchResultHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_topic_icon);

            titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_des);

            addButton = itemView.findViewById(R.id.btn_option);
            addButton.setOnClickListener(addClickListener);
        }

        public void bind(ACBbsSubmitTopic.TopicItem item) {
            topic = item;
            titleView.setText(item.name);
            descView.setText(topic.describe);
            ImageLoader.loadImage(context, topic.avatar, icon);
        }
    }

    /**
     * Shows searchResults in order; the search and clear paths change that list in place and then
     * call notifyDataSetChanged.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultHolder> {
        @Override
        public void onBindViewHolder(SearchResultHolder holder, int position) {
            holder.bind(searchResults.get(position));
        }

        @Override
        public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_topic_holder_item, parent, false);
            return new SearchResultHolder(view);
        }

        @Override
        public int getItemCount() {
            if (searchResults == null) return 0;
            return searchResults.size();
        }
    }

    private SearchResultAdapter resultAdapter;

    /**
     * Posts run on the thread that created the dialog; they carry the 500 ms search delay and
     * deferred tag rendering. removeCallbacksAndMessages(null) clears every pending post, whatever
     * posted it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the time of the latest search or clear; each request captures it and drops its reply
     * if it has changed, so only the newest request updates the list.
     */
    private long lastSearchTime;

    private Context context;

    private TextView headOkButton;

    private EditText searchInput;
    private ImageView clearButton;
    private LinearLayout tagContainer;
    private OnTopicSelectListener topicSelectListener;
    private ArrayList<ACBbsSubmitTopic.TopicItem> searchResults = new ArrayList<>();
    private ArrayList<ACBbsSubmitTopic.TopicItem> selectedTopics = new ArrayList<>();
    private FrameLayout rootLayout;
    private TextView tipText;
    private String initialKeyword;

    /**
     * Must run before onActivityCreated, which reads initialKeyword. Both lists are copied into
     * the dialog's own lists with addAll, so calling it twice appends rather than replaces. When
     * hasMore is true the next page to fetch is 2, which treats the given results as page 1.
     */
    public void initTopics(String text, ArrayList<ACBbsSubmitTopic.TopicItem> selectedTopics,
                           ArrayList<ACBbsSubmitTopic.TopicItem> searchResults,
                           boolean hasMore,
                           OnTopicSelectListener topicSelectListener) {
        this.initialKeyword = text;
        this.selectedTopics.addAll(selectedTopics);
        this.searchResults.addAll(searchResults);
        this.hasMore = hasMore;
        if (hasMore) {
            pageIndex = 2;
        }
        this.topicSelectListener = topicSelectListener;
    }

    /**
     * The head OK button is wired here, so confirming only closes the dialog; the selection was
     * already reported on each change.
     */
    private void onCancelClick(View view) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //隐藏键盘
        }
        TopicSearchDialog.this.dismiss();
    }

    /**
     * Setting null text fires afterTextChanged with empty text, which cancels pending searches and
     * clears the results.
     */
    private void onClearClick(View view) {
        searchInput.setText(null);
        clearButton.setVisibility(View.GONE);
    }

    private void focusSearchInput() {
        searchInput.requestFocus();
        CommonUtils.showSoftInput(context, searchInput);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set only here, so the adapter, holders and tag rendering all need this method
        // to have run. The views from onCreateView must already exist, since rootLayout is read
        // next.
        context = getActivity();

        // Touching inside the SlideContainer hides the keyboard; fling events do nothing.
        SlideContainer eventer = rootLayout.findViewById(R.id.touch_eventer);
        eventer.setEventListener(new SlideContainer.OnFlingListener() {
            @Override
            public void onFling(int flag) {
            }

            @Override
            public void onTouchDown() {
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //隐藏键盘
                }
            }
        });

        headOkButton.setOnClickListener(TopicSearchDialog.this::onCancelClick);

        clearButton.setOnClickListener(v -> onClearClick(v));

        // The initial keyword is set before the TextWatcher is added, so it starts no search and
        // the results seeded by initTopics stay in place. The cursor then moves to the end.
        searchInput.setText(initialKeyword);
        searchInput.setSelection(searchInput.getText().length());

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text cancels any pending delayed search and moves lastSearchTime forward,
                // so a request already under way is ignored when it answers.
                if (s.length() == 0) { //无内容时清除搜索结果
                    handler.removeCallbacksAndMessages(null);
                    lastSearchTime = System.currentTimeMillis();
                    clearButton.setVisibility(View.GONE);
                    hasMore = false;
                    pageIndex = 1;
                    searchResults.clear();
                    resultAdapter.notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Each change cancels the previous pending search and posts a new one, so a
                    // search runs only after typing pauses. E.g. three letters typed 200 ms apart
                    // send one request, 500 ms after the third.
                    final String text = s.toString();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> searchDelayed(text), 500);
                }
            }

            private void searchDelayed(String keyword) {
                searchTopics(keyword, true);
            }
        });
        // Focus and the soft keyboard are requested on an animation frame at least 100 ms later.
        searchInput.postOnAnimationDelayed(TopicSearchDialog.this::focusSearchInput, 100);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        resultAdapter = new SearchResultAdapter();
        recyclerView.setAdapter(resultAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Tags are drawn on a later post because the tag container may not have a width yet;
        // renderTags also retries until it has one.
        if (selectedTopics != null && selectedTopics.size() > 0) {
            handler.post(this::renderTagsLater);
        }
    }

    private void renderTagsLater() {
        renderTags();
    }

    /**
     * Returns at once when the fragment is already added, so repeated calls do not add it twice.
     * Otherwise it sets DialogFragment's private mDismissed and mShownByMe fields by reflection,
     * then adds itself in a transaction. A missing field is skipped, and any other exception ends
     * the call with nothing shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.executePendingTransactions();
            //判断此fragment是否已经被添加 也就是show 和 hide hide状态时仍然为true
            if (this.isAdded()) {
                return;
            } else {
                Class dialogFragmentClass = DialogFragment.class;
                Field dismissedField;
                try {
                    dismissedField = dialogFragmentClass.getDeclaredField("mDismissed");
                    dismissedField.setAccessible(true);
                    dismissedField.set(this, false);
                } catch (NoSuchFieldException ignored) {
                } catch (IllegalAccessException ignored) {
                }

                try {
                    dismissedField = dialogFragmentClass.getDeclaredField("mShownByMe");
                    dismissedField.setAccessible(true);
                    dismissedField.set(this, true);
                } catch (NoSuchFieldException ignored) {
                } catch (IllegalAccessException ignored) {
                }

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commit();

            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title, window background and decor padding, and stretches the window to fill
        // the screen so the inflated layout covers all of it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().getDecorView().setBackground(null);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.FILL;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view used later is looked up here; onActivityCreated and renderTags read these
        // fields.
        rootLayout = (FrameLayout) inflater.inflate(R.layout.ac_bbs_send_topic_dialog, container);
        searchInput = rootLayout.findViewById(R.id.et_search);
        headOkButton = rootLayout.findViewById(R.id.head_ok);
        clearButton = rootLayout.findViewById(R.id.et_del);
        tipText = rootLayout.findViewById(R.id.tv_tip);
        tagContainer = rootLayout.findViewById(R.id.container_tags);
        recyclerView = rootLayout.findViewById(R.id.recycler);
        return rootLayout;
    }

    private RecyclerView recyclerView;
    /**
     * Next page to request; it is reset to 1 for a new search and increased after each reply that
     * is not the last page.
     */
    private int pageIndex = 1;
    /**
     * loading blocks further page requests while one is under way; hasMore is true only when the
     * last reply said more pages exist.
     */
    private boolean loading = false;
    private boolean hasMore = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A page is requested when the last row is visible, no request is under way and more
            // pages exist; e.g. with 15 results, item 14 must be visible. onScrolled fires many
            // times, so the loading flag is what stops duplicate requests.
            if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() == resultAdapter.getItemCount() - 1) {
                searchTopics(searchInput.getEditableText().toString(), false);
            }
        }
    };

    /**
     * clearBeforeAppend true starts a new search at page 1 and replaces results; false appends the
     * page in pageIndex. loading stays true until either callback of the latest request runs;
     * replies to older requests are ignored. A debounced new search is sent even while loading is
     * true.
     */
    private void searchTopics(String keyword, boolean clearBeforeAppend) {
        loading = true;
        lastSearchTime = System.currentTimeMillis();
        final long requestTime = lastSearchTime;
        if (clearBeforeAppend) {
            pageIndex = 1;
        }
        // Fixed request whose callbacks ignore the result
        final Request request = new Request.Builder().url(

                AppConfig.apiUrl + "?request=%7B%22os%22%3A%22android%22%2C%22version%22%3A%226.9.3%22%2C%22channel%22%3A%22dev%22%2C%22token%22%3A%22YOUR_TOKEN%22%2C%22method%22%3A%22search_v3%22%2C%22params%22%3A%7B%22page_size%22%3A15%2C%22page_index%22%3A1%2C%22keyword%22%3A%22%E5%9B%9B%E5%B7%9D%22%2C%22category%22%3A%2212%22%7D%7D"
        ).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

        // Sends the current pageIndex: 1 for a new search, otherwise the page set by the last
        // reply. Every request uses 15 items per page and category "12".
        HttpUtils.postRequest(AppConfig.apiUrl, "search_v3",
                HttpUtils.createParams()
                        .put("page_size", 15)
                        .put("page_index", pageIndex)
                        .put("keyword", keyword)
                        .put("category", "12")
                        .build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        if (requestTime != lastSearchTime) return;
                        loading = false;
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                        // Only code 200 counts as success; any other code shows the server message
                        // and leaves the list unchanged.
                        if (response.code == 200) {
                            handleSearchResult(response.dataObject, clearBeforeAppend);
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String desc) {
                        if (requestTime != lastSearchTime) return;
                        loading = false;
                        ToastUtils.show(desc);
                    }
                });
    }

    /**
     * Ignores replies whose category is not "12" or that have no content array. A new search
     * replaces the results; a later page appends. Paging comes from page.current_page and
     * page.last_index: current 2 of last 5 sets hasMore and moves pageIndex to 3, while 5 of 5
     * stops paging. Missing fields read as 0 and equal each other, so they count as the last page.
     * Without a page object, hasMore and pageIndex stay unchanged.
     */
    private void handleSearchResult(JSONObject data, boolean clearBeforeAppend) {
        if (data == null ||
                !TextUtils.equals(data.optString("category"), "12")) {
            return;
        }
        JSONArray contents = data.optJSONArray("content");
        if (contents != null) {
            if (clearBeforeAppend) {
                searchResults.clear();
            }
            for (int i = 0; i < contents.length(); i++) {
                JSONObject object = contents.optJSONObject(i);
                // Entries that are not JSON objects are skipped, and the rest of the page is still
                // added.
                if (object == null) continue;
                ACBbsSubmitTopic.TopicItem topic = new ACBbsSubmitTopic.TopicItem(object);
                searchResults.add(topic);
            }
            JSONObject page = data.optJSONObject("page");
            if (page != null) {
                int lastIndex = page.optInt("last_index");
                int currentPage = page.optInt("current_page");
                if (currentPage == lastIndex) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    pageIndex++;
                }
            }

            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the tag area from scratch, wrapping tags into horizontal rows by measured width. It
     * needs the container's width, so while that width is 0 it reposts itself and tries again
     * later.
     */
    private void renderTags() {
        tagContainer.removeAllViews();

        int width = tagContainer.getWidth();
        if (width == 0) {
            handler.post(this::renderTags);
            return;
        }

        int marginPx = CommonUtils.dpToPx(6);

        // spaceLeft is the room left in the current row; a tag joins the row only if it is
        // narrower than spaceLeft, and each placed tag also uses a 6 dp gap. E.g. a 600 px row
        // with an 18 px gap takes tags of 200 and 250 px (leaving 382, then 114), so a following
        // 150 px tag starts a new row.
        int spaceLeft = width;
        LinearLayout lineView = new LinearLayout(context);
        lineView.setOrientation(LinearLayout.HORIZONTAL);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tagContainer.addView(lineView);

        for (int i = 0; i < selectedTopics.size(); i++) {
            ACBbsSubmitTopic.TopicItem topic = selectedTopics.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_topic, null);
            final TextView titleView = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
            final ImageView deleteButton = (AppCompatImageView) view.findViewById(R.id.iv_del);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            titleView.setText(topic.name);
            // Topics flagged selected are defaults: their delete icon is hidden and removeTopic
            // refuses them.
            deleteButton.setVisibility(topic.selected ? View.GONE : View.VISIBLE);
            // measure(0, 0) passes UNSPECIFIED for both sides, so the measured width is the tag's
            // natural width, which drives the wrapping.
            view.measure(0, 0);
            view.setTag(topic);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    removeTopic(topic, v);
                }
            });

            int viewWidth = view.getMeasuredWidth();
            if (spaceLeft > viewWidth) {
                lineView.addView(view);
                spaceLeft = spaceLeft - viewWidth - marginPx;
                // The right gap is added only while the row still has room; lp belongs to the tag,
                // so the change applies when it is laid out.
                if (spaceLeft > 0) {
                    lp.rightMargin = marginPx;
                }
            } else {
                // A new row starts with 12 dp of space above it, and its remaining room is counted
                // from the full width.
                lineView = new LinearLayout(context);
                lineView.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lineLp.topMargin = 2 * marginPx;
                lineView.setLayoutParams(lineLp);
                tagContainer.addView(lineView);
                lineView.addView(view);
                spaceLeft = width - viewWidth - marginPx;
                if (spaceLeft > 0) {
                    lp.rightMargin = marginPx;
                }
            }
        }

        // The tip shows how many of the three slots remain; e.g. two selected topics leave one,
        // and three or more show the limit message.
        if (selectedTopics.size() == 0) {
            tipText.setText("还可以添加3个话题");
        } else if (selectedTopics.size() == 1) {
            tipText.setText("还可以添加2个话题");
        } else if (selectedTopics.size() == 2) {
            tipText.setText("还可以添加1个话题");
        } else {
            tipText.setText("添加话题数已达上限");
        }
    }

    /**
     * Default topics cannot be removed. Removal matches the item with equals, and onSelectionReset
     * is called at once. onTopicsChanged and the redraw run on a later post, after the current
     * click handling returns.
     */
    private void removeTopic(ACBbsSubmitTopic.TopicItem topic, View tagView) {
        if (topic.selected) {
            return;//不能删除默认话题
        }

        selectedTopics.remove(topic);
        if (topicSelectListener != null) {
            topicSelectListener.onSelectionReset();
        }
        handler.post(this::notifyTopicsChanged);
    }

    private void notifyTopicsChanged() {
        if (topicSelectListener != null) {
            topicSelectListener.onTopicsChanged(selectedTopics);
        }
        renderTags();
    }

}
