/*
 * Runs the screen for composing a forum question: a title, an optional body, topic tags and either
 * images or one video. Typing in the title triggers a debounced search. The search fills a bottom
 * list of matching topics and a pool of suggested topics, and the suggestions auto-fill the
 * selected tags until the user edits them by hand. Publishing first posts the text and topics,
 * then uses the returned subject id to upload each media item in turn. A video is processed before
 * its upload. The callbacks share mediaList, selectedTopics, searchResults and the paging and
 * loading flags, so every change to them happens on the UI thread.
 */
package com.meldano.app.ui.bbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.PopVideoPhotoOpt;
import com.meldano.app.ui.school.SlideContainer;
import com.meldano.app.utils.AppPreferences;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.KeyboardUtils;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.core.ScreenUtils2;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the whole compose flow in one activity, with its adapters as inner classes that read the
 * activity's lists directly.
 */
public class ACBbsSubmitTopic extends BaseFragmentActivity {
    /**
     * Holds one horizontal row per line of topic chips, rebuilt from scratch by refreshTopicTags.
     */
    private LinearLayout tagsContainer;
    private String channelId;
    private EditText titleInput;
    private TextView counterText;
    private EditText contentInput;
    private TextView topicButton;
    private LinearLayout topContainer;
    private RecyclerView topicRecycler;
    private SlideContainer slideContainer;
    private TopicAdapter topicAdapter;
    private RecyclerView imageRecycler;
    private ImageAdapter imageAdapter;
    private LinearLayout tipLayout;
    private ImageView tipCloseButton;
    /**
     * Media shown in the thumbnail strip and later uploaded in list order; if the first item has a
     * duration above zero the whole post is sent as video.
     */
    private ArrayList<LocalMedia> mediaList = new ArrayList<>();

    /**
     * Shared by the title debounce and by the layout retry in refreshTopicTags, so
     * removeCallbacksAndMessages(null) in the text watcher cancels both kinds of pending work.
     */
    private Handler handler = new Handler();

    /**
     * Position in mediaList of the file being uploaded; reset to 0 once the subject has been
     * created.
     */
    int uploadIndex = 0;

    /**
     * Timestamp of the newest search; a response whose own request time differs is dropped, and
     * clearing the title also bumps it so in-flight responses are ignored.
     */
    private long lastRequestTime;
    /**
     * Stays null until video processing reports a type; uploads fall back to
     * application/octet-stream while it is null.
     */
    private String mimeType = null;
    /**
     * Taken from the "content" extra and sent as the "tags" parameter on publish.
     */
    private String extraContent;
    /**
     * Next page of search results to request; forced to 1 on a fresh search and advanced only when
     * a response reports more pages.
     */
    private int page = 1;
    /**
     * Concatenation of the "words" array from the last suggestion block, handed to the topic
     * dialog.
     */
    private String searchWords;
    /**
     * True while the server reports more search-result pages; gates the scroll-triggered load in
     * scrollListener.
     */
    private boolean hasMorePosts = false;
    /**
     * Paging flag for the suggestion block, passed on to the topic dialog.
     */
    private boolean hasMoreTopics = false;
    /**
     * Set when a search starts and cleared on any response or error, so scrolling cannot start a
     * second page load while one is pending.
     */
    private boolean loading = false;
    /**
     * Once true, later suggestion responses no longer replace the unpinned selected topics.
     */
    private boolean topicsChanged;

    /**
     * Rows of the bottom search list; TopicAdapter reads this list directly.
     */
    private ArrayList<TopicItem> searchResults = new ArrayList<>();
    private ArrayList<TopicItem> suggestedTopics = new ArrayList<>();
    /**
     * Topics sent with the post; items whose selected flag is true are pinned, survive every reset
     * and cannot be removed by tapping their chip.
     */
    private ArrayList<TopicItem> selectedTopics = new ArrayList<>();
    /**
     * Id returned by the publish request; every media upload is attached to it.
     */
    String subjectId;

    /**
     * Binds one thumbnail; tapping it reopens the media picker and its delete icon removes that
     * media.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private ImageView playView;
        private View longChartView;
        private LocalMedia media;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            deleteView = itemView.findViewById(R.id.iv_del);
            playView = itemView.findViewById(R.id.iv_play);
            longChartView = itemView.findViewById(R.id.tv_long_chart);
            itemView.setOnClickListener(this::onItemClick);
            deleteView.setOnClickListener(this::onDeleteClick);
        }

        /**
         * Picker callback that replaces the whole media list; returns null because the picker
         * takes a Unit-returning function.
         */
        Unit replaceMedia(List items) {
            ACBbsSubmitTopic.this.mediaList.clear();
            ACBbsSubmitTopic.this.mediaList.addAll(items);
            ACBbsSubmitTopic.this.imageAdapter.notifyDataSetChanged();
            return null;
        }

        /**
         * Every thumbnail opens the same picker over the full list rather than acting on its own
         * item.
         */
        private void onItemClick(View view) {
            KeyboardUtils.hideSoftInput(view);
            new PopVideoPhotoOpt(view.getContext(), ACBbsSubmitTopic.this.mediaList, this::replaceMedia).showPopupWindow();
        }

        /**
         * Finds the bound media by lastIndexOf; -1 means it is already gone, for example after a
         * quick double tap, and nothing changes.
         */
        private void onDeleteClick(View view) {
            int index = ACBbsSubmitTopic.this.mediaList.lastIndexOf(media);
            if (index == -1) return;
            ACBbsSubmitTopic.this.mediaList.remove(index);
            ACBbsSubmitTopic.this.imageAdapter.notifyDataSetChanged();
        }

        /**
         * A duration above zero marks the item as a video and shows the play icon.
         */
        public void bind(LocalMedia media) {
            this.media = media;
            ImageLoader.loadImage(context, media.getRealPath(), imageView);

            // 是否视频
            playView.setVisibility(media.getDuration() > 0 ? View.VISIBLE : View.GONE);
            longChartView.setVisibility(media.isLongImage ? View.VISIBLE : View.GONE);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            holder.bind(mediaList.get(position));
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_image, parent, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }
    }

    /**
     * One search-result row; tapping it opens the topic's url in a web view.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView describeView;
        private TopicItem item;


        public TopicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
            describeView = itemView.findViewById(R.id.tv_des);
            itemView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a url do nothing on tap.
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, item.url, "");
                }
            }
        };

        public void bind(TopicItem item) {
            this.item = item;

            titleView.setText(item.name);
            describeView.setText(item.describe);
        }
    }

    /**
     * Backed by searchResults, so any change to that list needs a notify call here.
     */
    private class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            holder.bind(searchResults.get(position));
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_item, parent, false);
            return new TopicViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return searchResults == null ? 0 : searchResults.size();
        }
    }

    /**
     * Reads the launch extras before initViews so the topic button and chips already reflect a
     * preset topic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbs_send_topic);

        channelId = getIntent().getStringExtra("channel_id");
        extraContent = getIntent().getStringExtra("content");
        // The "topics" extra is a single JSON object; it becomes a pinned topic, and malformed
        // JSON is ignored so the screen opens without it.
        String topic = getIntent().getStringExtra("topics");

        if (!TextUtils.isEmpty(topic)) {
            try {
                JSONObject obj = new JSONObject(topic);
                TopicItem item = new TopicItem(obj);
                item.selected = true;
                selectedTopics.add(item);
            } catch (Exception e) {
            }
        }

        initViews();
    }


    /**
     * Handles only the first ACTION_DOWN of Back. An open search list is closed first. Otherwise a
     * non-blank title or any attached media brings up the discard prompt instead of leaving.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (topicRecycler != null && topicRecycler.getVisibility() == View.VISIBLE) {
                    searchResults.clear();
                    page = 1;
                    topicAdapter.notifyDataSetChanged();

                    // Undoes the ADJUST_NOTHING set when the list was opened, so the keyboard
                    // resizes the layout again.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    topicRecycler.setVisibility(View.GONE);
                    topicRecycler.requestLayout();

                    return true;
                } else {
                    // Only the title and media count here; a body typed without a title is left
                    // without asking.
                    if (!TextUtils.isEmpty(titleInput.getText().toString().trim()) || mediaList.size() > 0) {
                        confirmDiscard();
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Infinite scroll for the search list: when the last row becomes visible and more pages exist,
     * it fetches the next page without clearing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getVisibility() != View.VISIBLE) return;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (hasMorePosts && !loading) {
                // With 15 loaded rows, reaching visible position 14 triggers the load.
                if (linearLayoutManager.findLastVisibleItemPosition() == topicAdapter.getItemCount() - 1) {
                    // Searches for the current title text, which may differ from the text of the
                    // first page.
                    searchTopics(titleInput.getEditableText().toString(), false);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Binds all views and listeners; must run after setContentView and after the preset topic is
     * read in onCreate.
     */
    private void initViews() {

        topContainer = findViewById(R.id.container_one);
        // Integer division runs first: on a 2000px screen, 2000 / 10 * 3 = 600px, about 30%.
        topContainer.getLayoutParams().height = ScreenUtils2.getScreenHeight() / 10 * 3;

        tipLayout = findViewById(R.id.send_topic_tip);
        if (AppPreferences.getInstance().isGuideShown()) {
            tipLayout.setVisibility(View.GONE);
            // Once the guide has been dismissed the top area shrinks to a quarter: 2000 / 20 * 5 =
            // 500px.
            topContainer.getLayoutParams().height = ScreenUtils2.getScreenHeight() / 20 * 5;
        }

        tipCloseButton = findViewById(R.id.send_topic_tip_close);
        tipCloseButton.setOnClickListener(this::onTipCloseClick);

        counterText = findViewById(R.id.send_topic_counter);
        contentInput = findViewById(R.id.send_topic_et2);

        Toolbar toolbar = findViewById(R.id.ac_toolbar);

        WidgetHelper.createToolbarTitle(findViewById(R.id.ac_toolbar), "提个问题");
        toolbar.setNavigationOnClickListener(this::onBackClick);

        View sendButton = findViewById(R.id.tv_issue);
        sendButton.setOnClickListener(this::onPublishClick);

        View addMediaButton = findViewById(R.id.iv_add);
        addMediaButton.setOnClickListener(this::onAddMediaClick);

        titleInput = findViewById(R.id.send_topic_et1);
        // Starts in the red "needs more" state because an empty title is below the 5-character
        // minimum.
        counterText.setTextColor(0xffff0000);
        counterText.setText("还要输入5个字");

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (counterText.getVisibility() == View.INVISIBLE) {
                    counterText.setVisibility(View.VISIBLE);
                }

                // The counter tracks raw length: 3 shows 2 more needed in red, 49 shows the full
                // message, and 20 shows 29 remaining in grey.
                int length = s.length();
                if (length < 5) {
                    counterText.setTextColor(0xffff0000);
                    counterText.setText("还要输入" + (5 - length) + "个字");
                } else if (length == 49) {
                    counterText.setTextColor(0xff858fa6);
                    counterText.setText("已填满");
                } else {
                    counterText.setTextColor(0xff858fa6);
                    counterText.setText("还可以输入" + (49 - length) + "个字");
                }

                // Each change cancels the pending search and schedules a new one 500ms later with
                // clear set, so only a pause in typing reaches the server.
                if (length >= 1) {
                    // Debounce search
                    String text = s.toString();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> searchTopics(text, true), 500);
                } else {
                    // An emptied title resets the suggestion state, makes any in-flight response
                    // stale, drops unpinned topics and hides the search list.
                    searchWords = null;
                    suggestedTopics.clear();
                    handler.removeCallbacksAndMessages(null);
                    lastRequestTime = System.currentTimeMillis();

                    if (selectedTopics != null) {
                        for (int i = 0; i < selectedTopics.size(); i++) {
                            TopicItem topicItem = selectedTopics.get(i);
                            if (topicItem.selected) continue;
                            // Decrementing i after remove keeps the loop from skipping the element
                            // that shifts into this slot.
                            selectedTopics.remove(i);
                            i--;
                        }
                    }

                    refreshTopicTags();

                    if (!searchResults.isEmpty()) {
                        searchResults.clear();
                        topicAdapter.notifyDataSetChanged();

                        topicButton.setText("+话题（至少添加一个）");
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        topicRecycler.setVisibility(View.GONE);
                        topicRecycler.requestLayout();
                    }
                }
            }
        });

        // Delayed so focus and the soft keyboard are requested after the window is laid out.
        titleInput.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                titleInput.requestFocus();
                CommonUtils.showSoftInput(context, titleInput);
            }
        }, 100);

        topicRecycler = findViewById(R.id.recycler_view_1);
        topicRecycler.setLayoutManager(new LinearLayoutManager(context));

        topicAdapter = new TopicAdapter();
        topicRecycler.setAdapter(topicAdapter);
        topicRecycler.addOnScrollListener(scrollListener);

        slideContainer = (SlideContainer) findViewById(R.id.container_slide);
        // A touch anywhere hides the keyboard; a downward fling faster than 1000 closes the list,
        // but only when the list is already scrolled to its top.
        slideContainer.setEventListener(new SlideContainer.OnFlingListener() {
            @Override
            public void onTouchDown() {
                CommonUtils.hideSoftInput(context);
            }

            @Override
            public void onFling(int speed) {
                if (!topicRecycler.canScrollVertically(-1)) {
                    if (speed > 1000) {
                        searchResults.clear();
                        page = 1;
                        topicAdapter.notifyDataSetChanged();

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        topicRecycler.setVisibility(View.GONE);
                        topicRecycler.requestLayout();
                    }
                }
            }
        });

        topicButton = findViewById(R.id.send_topic_topic);
        topicButton.setOnClickListener(this::showTopicDialog);

        tagsContainer = findViewById(R.id.container_tags);

        imageRecycler = findViewById(R.id.send_topic_rv_img);
        imageRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        imageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Gap between thumbnails, converted from 7dp to pixels once per decoration.
            int spacing = CommonUtils.dpToPx(7f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Adds the right gap to each child whose adapter position is below the item count.
                if (position < imageAdapter.getItemCount()) {
                    outRect.right = spacing;
                }
            }
        });

        imageAdapter = new ImageAdapter();
        imageRecycler.setAdapter(imageAdapter);


        // Only a preset topic from the intent can fill the list this early, so the counter shows
        // it against the maximum of 3.
        if (selectedTopics.size() > 0) {
            topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
            refreshTopicTags();
        } else {
            topicButton.setText("+话题（至少添加一个）");
        }
    }

    /**
     * Persists the dismissal so later launches hide the tip and use the shorter top area straight
     * away.
     */
    private void onTipCloseClick(View v) {
        this.tipLayout.setVisibility(View.GONE);
        AppPreferences.getInstance().setGuideShown();
        topContainer.getLayoutParams().height = ScreenUtils2.getScreenHeight() / 20 * 5;
    }

    /**
     * Toolbar back uses the same rule as the hardware Back key: leave at once only when there is
     * no title and no media.
     */
    private void onBackClick(View v) {
        CommonUtils.hideSoftInput(context);
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title) && mediaList.size() <= 0) {
            finish();
        } else {
            confirmDiscard();
        }
    }

    private void onPublishClick(View v) {
        CommonUtils.hideSoftInput(context);
        submitTopic();
    }

    /**
     * The picker receives the current list and reports the full new selection through
     * onMediaSelected.
     */
    private void onAddMediaClick(View view) {
        KeyboardUtils.hideSoftInput(view);
        new PopVideoPhotoOpt(view.getContext(), mediaList, this::onMediaSelected).showPopupWindow();
    }

    /**
     * Replaces the list wholesale instead of merging, so removals made in the picker take effect.
     */
    Unit onMediaSelected(List items) {
        mediaList.clear();
        mediaList.addAll(items);
        imageAdapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Opens the topic picker with the current search words, selection and suggestions. Its result
     * replaces selectedTopics. A reset from the dialog sets topicsChanged, which stops later
     * suggestions from overriding the user's choice.
     */
    private void showTopicDialog(View v) {
        TopicSearchDialog dialog = new TopicSearchDialog();

        dialog.initTopics(searchWords, selectedTopics, suggestedTopics, hasMoreTopics, new TopicSearchDialog.OnTopicSelectListener() {
            @Override
            public void onTopicsChanged(ArrayList<TopicItem> items) {
                selectedTopics.clear();
                if (items != null) {
                    selectedTopics.addAll(items);
                }

                if (selectedTopics.size() > 0) {
                    topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
                    refreshTopicTags();
                } else {
                    topicButton.setText("+话题（至少添加一个）");
                }

                // Rebuilds the chips in both branches, so an emptied selection also clears the row
                // views.
                refreshTopicTags();
            }

            @Override
            public void onSelectionReset() {
                topicsChanged = true;
            }
        });

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Accepts two response shapes: an array of blocks tagged by category, or a single object.
     * Category "12" blocks fill suggestedTopics and may auto-select topics, and category "11"
     * content is appended to searchResults with paging. The list is then opened at half the
     * display height whenever it has rows.
     */
    private void handleSearchResponse(JSONObject response, JSONArray array, boolean clear) {
        if (array != null && array.length() > 0) {
            // A fresh search drops both the old results and the old suggestions before new blocks
            // are appended.
            if (clear) {
                searchResults.clear();
                suggestedTopics.clear();
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject ele = array.optJSONObject(i);
                String category = ele.optString("category");

                if (TextUtils.equals(category, "12")) {
                    JSONArray content = ele.optJSONArray("content");
                    if (content == null) continue;

                    for (int j = 0; j < content.length(); j++) {
                        JSONObject obj = content.optJSONObject(j);
                        if (obj == null) continue;
                        suggestedTopics.add(new TopicItem(obj));
                    }

                    // 未手动修改话题时，用推荐话题替换未固定的话题
                    if (!topicsChanged) {
                        for (int j = 0; j < selectedTopics.size(); j++) {
                            TopicItem firstTopic = selectedTopics.get(j);
                            if (firstTopic.selected) continue;
                            selectedTopics.remove(j);
                            j--;
                        }

                        for (int j = 0; j < suggestedTopics.size(); j++) {
                            TopicItem suggestedTopic = suggestedTopics.get(j);
                            boolean alreadyAdded = false;
                            for (int k = 0; k < selectedTopics.size(); k++) {
                                TopicItem selectedTopic = selectedTopics.get(k);
                                if (TextUtils.equals(suggestedTopic.id, selectedTopic.id)) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }

                            if (!alreadyAdded) {
                                selectedTopics.add(suggestedTopic);
                            }

                            // 最多添加3个
                            if (selectedTopics.size() >= 3) {
                                break;
                            }
                        }
                    } else if (selectedTopics.size() == 0) {
                        for (int j = 0; j < suggestedTopics.size(); j++) {
                            TopicItem suggestedTopic = suggestedTopics.get(j);
                            selectedTopics.add(suggestedTopic);

                            // 最多添加3个
                            if (selectedTopics.size() >= 3) {
                                break;
                            }
                        }
                    }

                    if (selectedTopics.size() > 0) {
                        topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
                    }

                    refreshTopicTags();

                    JSONObject page = ele.optJSONObject("page");
                    if (page != null) {
                        int maxPage = page.optInt("last_index");
                        int currentPage = page.optInt("current_page");
                        // Equal current_page and last_index mean the last page; a missing page
                        // object leaves the flag unchanged.
                        if (currentPage == maxPage) {
                            hasMoreTopics = false;
                        } else {
                            hasMoreTopics = true;
                        }
                    }

                    JSONArray words = ele.optJSONArray("words");
                    // Reset to empty here and rebuilt by joining every word with no separator.
                    searchWords = "";
                    if (words != null && words.length() > 0) {
                        for (int j = 0; j < words.length(); j++) {
                            searchWords += words.optString(j);
                        }
                    }
                } else if (TextUtils.equals(category, "11")) {
                    JSONArray content = ele.optJSONArray("content");
                    if (content == null) continue;

                    for (int j = 0; j < content.length(); j++) {
                        JSONObject obj = content.optJSONObject(j);
                        if (obj == null) continue;
                        searchResults.add(new TopicItem(obj));
                    }

                    JSONObject page = ele.optJSONObject("page");
                    if (page != null) {
                        int maxPage = page.optInt("last_index");
                        int currentPage = page.optInt("current_page");
                        if (currentPage == maxPage) {
                            hasMorePosts = false;
                        } else {
                            hasMorePosts = true;
                            // Advancing the page only when more exist means a scroll load always
                            // asks for the following page.
                            this.page++;
                        }
                    }
                }
            }
        } else if (response != null) {
            String category = response.optString("category");
            if (TextUtils.equals(category, "11")) {
                if (clear) {
                    searchResults.clear();
                }
                JSONArray content = response.optJSONArray("content");
                if (content != null) {
                    for (int j = 0; j < content.length(); j++) {
                        JSONObject obj = content.optJSONObject(j);
                        if (obj == null) continue;
                        searchResults.add(new TopicItem(obj));
                    }

                    JSONObject page = response.optJSONObject("page");
                    if (page != null) {
                        int maxPage = page.optInt("last_index");
                        int currentPage = page.optInt("current_page");
                        if (currentPage == maxPage) {
                            hasMorePosts = false;
                        } else {
                            hasMorePosts = true;
                            this.page++;
                        }
                    }
                }
            }
        }

        // Notifies on a fresh search even with no rows, so stale rows disappear.
        if (clear || searchResults.size() > 0) {
            topicAdapter.notifyDataSetChanged();
        }

        if (searchResults.size() > 0) {
            // Opening the list fixes its height at half the screen and switches the window to
            // ADJUST_NOTHING, so the keyboard covers rather than squeezes it; the close paths
            // switch back.
            if (topicRecycler.getHeight() == 0 || topicRecycler.getVisibility() != View.VISIBLE) {
                topicRecycler.setVisibility(View.VISIBLE);

                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                int height = metric.heightPixels / 2;
                ViewGroup.LayoutParams params = topicRecycler.getLayoutParams();
                params.height = height;
                topicRecycler.requestLayout();
            }
        }
    }

    /**
     * Requests 15 topics per page. Page 1 asks for category "18" and later pages ask for "13", so
     * the response shape differs between a fresh search and scrolling.
     */
    private void searchTopics(String forWords, boolean clear) {
        loading = true;

        long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;

        if (clear) {
            page = 1;
        }

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", 15);
        params.put("page_index", page);
        params.put("keyword", forWords);
        if (page == 1) {
            params.put("category", "18");
        } else {
            params.put("category", "13");
        }

        Logger2.log("执行了查询话题");
        HttpUtils.postRequest(AppConfig.baseUrl, "search_v3", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                // Cleared before the staleness check, so even an ignored response frees the scroll
                // loader.
                loading = false;

                // 忽略过期的请求
                if (requestTime != lastRequestTime) {
                    return;
                }

                // A non-200 code shows the server message and leaves all lists untouched.
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    Logger2.log("" + response);

                    handleSearchResponse(response.dataObject, response.dataArray, clear);
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String msg) {
                loading = false;
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Checks that the trimmed title has at least 5 characters and that at least one topic is
     * selected. It then posts the subject with its media count. The returned id either opens the
     * detail screen at once or starts the upload chain.
     */
    private void submitTopic() {
        String title = titleInput.getText().toString().trim();
        if (title.length() < 5) {
            ToastUtils.show("不能小于5个文字");
            return;
        }

        if (selectedTopics == null || selectedTopics.size() < 1) {
            ToastUtils.show("至少添加一个话题");
            return;
        }

        String detail = contentInput.getText().toString().trim();
        showLoading();


        HttpUtils.RequestParams params = HttpUtils.createParams();

        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }

        params.put("title", title);
        if (!TextUtils.isEmpty(detail)) {
            params.put("content", detail);
        }

        params.put("type", 2);

        // Each topic is sent as an id, name and url object; a JSON error stops the loop and sends
        // whatever was built so far.
        JSONArray jArray = new JSONArray();
        try {
            for (int i = 0; i < selectedTopics.size(); i++) {
                TopicItem item = selectedTopics.get(i);
                JSONObject json = new JSONObject();
                json.put("id", item.id);
                json.put("name", item.name);
                json.put("url", item.url);

                jArray.put(json);
            }
        } catch (Exception e) {

        }

        params.put("topics", jArray);

        if (!TextUtils.isEmpty(extraContent)) {
            params.put("tags", extraContent);
        }

        // Decided from the first item only, and the same count is sent under the video or image
        // key.
        boolean isVideo = mediaList.size() > 0 && mediaList.get(0).getDuration() > 0;
        if (isVideo) {
            params.put("video_number", mediaList.size());
        } else {
            params.put("image_number", mediaList.size());
        }

        HttpUtils.postRequest(AppConfig.baseUrl, "bbs_subject_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    // With no media the post is complete, so the detail screen opens using the id
                    // from the response.
                    if (mediaList.size() <= 0) {
                        dismissLoading();
                        ToastUtils.show(response.msg);
                        BbsItemUpdateReceiver.sendRefresh(context);
                        setResult(RESULT_OK);

                        Intent intent = new Intent(context, ACBbsDetail.class);
                        intent.putExtra("id", response.dataObject.optString("id"));
                        startActivity(intent);

                        finish();
                    } else {
                        subjectId = response.dataObject.optString("id");
                        uploadIndex = 0;
                        // The later upload callbacks reuse isVideo as it was when publish was
                        // pressed.
                        if (isVideo) {
                            uploadVideo();
                        } else {
                            uploadNextImage();
                        }
                    }
                } else {
                    dismissLoading();
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Uploads mediaList[uploadIndex] and recurses on success until the last index, then finishes
     * the screen. An index out of range does nothing. A failure stops the chain and leaves the
     * earlier uploads in place.
     */
    private void uploadNextImage() {
        if (uploadIndex >= 0 && uploadIndex < mediaList.size()) {
            // Progress is one-based, so the first of three files shows 1/3.
            showLoadingWithText("上传中(" + (uploadIndex + 1) + "/" + mediaList.size() + ")...");
            HttpUtils.uploadFileWithMime(
                    AppConfig.baseUrl,
                    "bbs_image_update",
                    HttpUtils.createParams()
                            .put("subject_id", subjectId)
                            .build(),
                    mediaList.get(uploadIndex).getRealPath(),
                    mimeType == null ? "application/octet-stream" : mimeType,
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] data) {
                            HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                            if (response.code == 200) {
                                if (uploadIndex < mediaList.size() - 1) {
                                    uploadIndex++;
                                    uploadNextImage();
                                } else {
                                    dismissLoading();

                                    titleInput.setText("");
                                    ToastUtils.show("发布成功");

                                    BbsItemUpdateReceiver.sendRefresh(context);
                                    setResult(RESULT_OK);

                                    // Opens the detail screen only when the publish response
                                    // carried an id.
                                    if (!TextUtils.isEmpty(subjectId)) {
                                        Intent intent = new Intent(context, ACBbsDetail.class);
                                        intent.putExtra("id", subjectId);
                                        startActivity(intent);
                                    }

                                    finish();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(response.msg);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            dismissLoading();
                            ToastUtils.show(msg);
                        }
                    }
            );
        }
    }

    /**
     * Processes the first item's file in the background; the callbacks below move results onto the
     * UI thread before touching views or lists.
     */
    private void uploadVideo() {
        UtilsK.processVideo(ACBbsSubmitTopic.this, mediaList.get(0).getRealPath(),
                this::postMediaPath,
                this::postProgress,
                this::postError
        );
    }

    private void showError(String err) {
        dismissLoading();
        this.showToast(err);
    }

    /**
     * Called off the UI thread when processing finishes; returns null because the Kotlin callback
     * expects Unit.
     */
    Unit postMediaPath(String path, String mimeType) {
        this.runOnUiThread(() -> setMediaPathAndUpload(mimeType, path));
        return null;
    }

    /**
     * Overwrites the first item's path with the processed file and records its type, then starts
     * the upload at uploadIndex 0.
     */
    private void setMediaPathAndUpload(String mimeType, String path) {
        this.mimeType = mimeType;
        mediaList.get(0).setRealPath(path);
        uploadNextImage();
    }

    Unit postProgress(Integer progress) {
        this.runOnUiThread(() -> showVideoProgress(progress));
        return null;
    }

    Unit postError(String err) {
        this.runOnUiThread(() -> showError(err));
        return null;
    }

    /**
     * Lays out the selected topics as chips that wrap into rows. Each chip is measured
     * unconstrained and stays on the current row while the remaining width exceeds it. Otherwise a
     * new row starts with a top margin of twice the padding.
     */
    private void refreshTopicTags() {
        tagsContainer.removeAllViews();

        int totalWidth = tagsContainer.getWidth();
        // Before the first layout the width is 0, so the rebuild is reposted until the container
        // has been measured.
        if (totalWidth == 0) {
            handler.post(() -> refreshTopicTags());
            return;
        }

        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        parent.setLayoutParams(params);
        tagsContainer.addView(parent);

        int expectWidth = totalWidth;
        int padding = CommonUtils.dpToPx(6);

        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicItem item = selectedTopics.get(i);
            View topicView = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_topic, null);
            TextView textView = topicView.findViewById(io.rong.imkit.R.id.tv_title);
            ImageView deleteButton = topicView.findViewById(R.id.iv_del);

            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topicView.setLayoutParams(itemParam);

            textView.setText(item.name);
            // Pinned topics hide the delete icon and ignore taps.
            deleteButton.setVisibility(item.selected ? View.GONE : View.VISIBLE);

            topicView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            topicView.setTag(item);

            topicView.setOnClickListener(v -> removeSelectedTopic(item, v));

            int viewWidth = topicView.getMeasuredWidth();

            // With width 600, padding 18 and chips of 200, 250 and 150: 600 becomes 382, then 114,
            // and the 150 chip opens a new row leaving 432.
            if (expectWidth > viewWidth) {
                parent.addView(topicView);

                expectWidth = expectWidth - viewWidth - padding;
                if (expectWidth > 0) {
                    itemParam.rightMargin = padding;
                }
            } else {
                parent = new LinearLayout(context);
                parent.setOrientation(LinearLayout.HORIZONTAL);

                ViewGroup.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // LinearLayout.LayoutParams extends MarginLayoutParams, so the top margin is
                // always applied to new rows.
                if (newParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) newParams).topMargin = padding * 2;
                }

                parent.setLayoutParams(newParams);
                tagsContainer.addView(parent);
                parent.addView(topicView);

                expectWidth = totalWidth - viewWidth - padding;
                if (expectWidth > 0) {
                    itemParam.rightMargin = padding;
                }
            }
        }
    }

    /**
     * Removes an unpinned topic and sets topicsChanged, so later suggestion responses only refill
     * when nothing is selected.
     */
    private void removeSelectedTopic(TopicItem item, View view) {
        if (item.selected) return;

        selectedTopics.remove(item);
        topicsChanged = true;
        if (selectedTopics.size() > 0) {
            topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
            refreshTopicTags();
        } else {
            topicButton.setText("+话题（至少添加一个）");
            refreshTopicTags();
        }
    }

    /**
     * Shows the percentage reported by video processing in the loading overlay.
     */
    private void showVideoProgress(Integer progress) {
        showLoadingWithText("视频处理中(" + progress + "%)");
    }

    /**
     * Confirming closes the screen without saving anything; cancelling only dismisses the dialog.
     */
    public void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否放弃发布");

        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ACBbsSubmitTopic.this.finish();
            }
        });

        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Search-result and topic model; missing JSON keys become empty strings, and selected is a
     * local pin flag set only for the preset topic.
     */
    public static class TopicItem {
        public String id;
        public String name;
        public String describe;
        public String avatar;
        public String url;
        public boolean selected;

        public TopicItem(JSONObject obj) {
            id = obj.optString("id");
            name = obj.optString("name");
            describe = obj.optString("describe");
            avatar = obj.optString("avatar");
            url = obj.optString("url");
        }
    }

    /**
     * The title bar's right button publishes just like the send button; every click is then passed
     * to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_title_btn_right) {
            CommonUtils.hideSoftInput(context);
            submitTopic();
        }

        super.onClick(v);
    }
}
