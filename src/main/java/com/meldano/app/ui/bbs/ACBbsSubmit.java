/*
 * Runs the screen for composing a post, which has body text, topics and photos or a video. While
 * the user types, a debounced search fills two lists: searchResults for the pop-up result panel,
 * and topicCandidates, which can also feed selectedTopics automatically. The topicsEdited flag and
 * each topic's selected (locked) flag decide what that automatic step may replace. Submitting
 * first validates the form and creates the post with bbs_subject_update. When media is attached,
 * the files then upload one by one through uploadIndex, and videos are processed before their
 * upload starts. selectedMedia, selectedTopics, pageIndex, loading and lastRequestTime are shared
 * between the UI callbacks, the HTTP callbacks and the scroll listener.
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
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.PopVideoPhotoOpt;
import com.meldano.app.ui.school.SlideContainer;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.KeyboardUtils;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACBbsSubmit extends BaseActivity {

    /**
     * Media chosen in the picker, in upload order; the ImageAdapter renders it directly, and the
     * duration of its first element decides whether submitPost treats the post as a video post.
     */
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Created with the activity on the UI thread; it carries both the 500 ms search debounce and
     * the deferred retries of refreshTopicTags, and afterTextChanged clears every pending message
     * on it.
     */
    private Handler handler = new Handler();
    private EditText topicEditText;
    private TextView topicButton;
    private LinearLayout tagsContainer;
    private RecyclerView imageRecycler;
    private ImageAdapter imageAdapter;
    private RecyclerView resultRecycler;
    /**
     * Position in selectedMedia of the file uploadImages is sending; submitPost resets it to 0
     * once the post id is known.
     */
    int uploadIndex = 0;
    /**
     * Start time of the newest search request; a search response whose own start time differs from
     * this is dropped.
     */
    private long lastRequestTime;
    private TopicAdapter topicAdapter;
    /**
     * Stays null for photo posts, so uploads go out as application/octet-stream; setMediaPath sets
     * it from the video processing result.
     */
    private String mimeType = null;
    /**
     * Next result page to request; a new keyword resets it to 1, and parseSearchResult advances it
     * only when the page info shows more pages for category "11".
     */
    private int pageIndex = 1;
    /**
     * Set from category "11" page info and read by the scroll listener to decide whether reaching
     * the bottom loads another page.
     */
    private boolean hasMoreResults = false;
    /**
     * Set from category "12" page info and handed to TopicSearchDialog unchanged.
     */
    private boolean hasMoreTopics = false;
    /**
     * Set when any search starts and cleared on any response, stale ones included, so the scroll
     * listener never issues a second page request while one is in flight.
     */
    private boolean loading = false;
    /**
     * Becomes true once the user removes a tag or the dialog reports a reset; from then on search
     * results stop replacing the chosen topics.
     */
    private boolean topicsEdited;
    /**
     * Post id returned by bbs_subject_update and sent as subject_id with every media upload.
     */
    String subjectId;

    private String channelId;
    /**
     * Taken from the "content" extra and sent as the "tags" field only when non-empty.
     */
    private String tags;


    /**
     * Rows shown in the result panel; cleared together with pageIndex whenever the panel is
     * dismissed.
     */
    private ArrayList<ACBbsSubmitTopic.TopicItem> searchResults = new ArrayList<>();
    /**
     * Topic suggestions from the latest category "12" block; auto-selection and the topic dialog
     * both draw from it.
     */
    private ArrayList<ACBbsSubmitTopic.TopicItem> topicCandidates = new ArrayList<>();
    private ArrayList<ACBbsSubmitTopic.TopicItem> selectedTopics = new ArrayList<>();
    /**
     * Concatenation of the last category "12" block's words array, with no separator, passed to
     * the topic dialog.
     */
    private String wordsText;
    private SlideContainer slideContainer;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ac_bbs_send);

        // A missing extra leaves channelId null, and submitPost then sends channel_id 0.
        channelId = getIntent().getStringExtra("channel_id");
        tags = getIntent().getStringExtra("content");

        // The extra holds one JSON object for one topic. If it parses, that topic is marked
        // selected, which locks it: its tag gets no delete icon, onTopicRemoved ignores it, and
        // auto-selection never drops it. If it does not parse, no topic is preselected.
        final String topicsJson = getIntent().getStringExtra("topics");
        if (!TextUtils.isEmpty(topicsJson)) {
            try {
                final JSONObject obj = new JSONObject(topicsJson);
                final ACBbsSubmitTopic.TopicItem item = new ACBbsSubmitTopic.TopicItem(obj);
                item.selected = true;
                selectedTopics.add(item);
            } catch (Exception e) {
            }
        }

        // Runs after the preset topic has been added, so the button text and tags built in
        // initViews already include it.
        initViews();
    }

    /**
     * These helpers return null as Kotlin Unit and use runOnUiThread, so the toast and loading
     * dialog are only touched on the UI thread, whichever thread the caller runs on.
     */
    private Unit postError(String msg) {
        runOnUiThread(() -> showErrorToast(msg));
        return null;
    }

    private Unit onProgress(Integer progress) {
        runOnUiThread(() -> showProgress(progress));
        return null;
    }

    private void showProgress(final Integer progress) {
        showLoadingWithText("视频处理中(" + progress + "%)");
    }

    private Unit onMediaPath(String realPath, String mimeType) {
        runOnUiThread(() -> setMediaPath(mimeType, realPath));
        return null;
    }

    /**
     * Swaps the first media item's path for the processed output and stores its mime type, then
     * starts the upload chain. uploadIndex was already reset to 0 by submitPost, so the upload
     * begins with that item.
     */
    private void setMediaPath(String mimeType, String realPath) {
        this.mimeType = mimeType;
        this.selectedMedia.get(0).setRealPath(realPath);
        uploadImages();
    }

    /**
     * Public bridges that return Unit and forward to the thread-switching helpers above.
     */
    public Unit handleVideoError(String msg) {
        postError(msg);
        return null;
    }

    public Unit handleVideoProgress(Integer progress) {
        onProgress(progress);
        return null;
    }

    public Unit handleVideoResult(String realPath, String mimeType) {
        onMediaPath(realPath, mimeType);
        return null;
    }

    public Unit handleMediaList(List result) {
        setMedia(result);
        return null;
    }

    private void initViews() {
        Toolbar tb = (Toolbar) findViewById(R.id.ac_title_layout);
        WidgetHelper.createToolbarTitle((Toolbar) findViewById(R.id.ac_title_layout), "交流想法");
        // The toolbar back arrow applies the same discard check as the hardware back key.
        tb.setNavigationOnClickListener(v -> onBackClick(v));

        findViewById(R.id.tv_issue).setOnClickListener((v) -> onSubmitClick(v));

        findViewById(R.id.iv_add).setOnClickListener(this::onAddMediaClick);

        topicEditText = findViewById(R.id.send_topic_et1);
        topicEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Only non-empty text queues a search.
                if (s.length() < 1) {//限制输入词数
                    return;
                }
                final String text = s.toString();
                // Each edit cancels the previous pending search, so a request only goes out after
                // 500 ms without changes; typing "abc" quickly sends a single search for "abc"
                // with clear set, starting again at page 1.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> search(text), 500);
            }

            private void search(final String keyword) {
                searchTopics(keyword, true);
            }
        });
        // Focus and the soft keyboard are requested 100 ms later on an animation frame instead of
        // straight away in onCreate.
        topicEditText.postOnAnimationDelayed(this::focusInput, 100);

        resultRecycler = findViewById(R.id.recycler_view_1);
        resultRecycler.setLayoutManager(new LinearLayoutManager(context));
        topicAdapter = new TopicAdapter();
        resultRecycler.setAdapter(topicAdapter);
        resultRecycler.addOnScrollListener(scrollListener);

        slideContainer = (SlideContainer) findViewById(R.id.container_slide);
        slideContainer.setEventListener(new SlideContainer.OnFlingListener() {
            @Override
            public void onTouchDown() {
                // Any touch on the sliding container hides the keyboard.
                CommonUtils.hideSoftInput(context);
            }

            @Override
            public void onFling(final int speed) {
                // A fling only closes the result panel when the list is already at its top and the
                // speed exceeds 1000. The reset matches the back key: results and pageIndex are
                // cleared, and the resize input mode is restored, since showing the panel switched
                // it to ADJUST_NOTHING.
                if (!resultRecycler.canScrollVertically(-1) && speed > 1000) {
                    searchResults.clear();
                    pageIndex = 1;
                    topicAdapter.notifyDataSetChanged();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    resultRecycler.setVisibility(View.GONE);
                    resultRecycler.requestLayout();
                }
            }
        });

        topicButton = findViewById(R.id.send_topic_topic);
        topicButton.setOnClickListener(this::openTopicDialog);

        tagsContainer = (LinearLayout) findViewById(R.id.container_tags);

        imageRecycler = findViewById(R.id.send_topic_rv_img);
        imageRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dividerRight = CommonUtils.dpToPx(3);//图片间距为3dp

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions reported here are below the item count, so every image, the last one
                // included, gets the 3 dp right gap.
                if (position < imageAdapter.getItemCount()) {
                    outRect.right = dividerRight;
                }
            }
        });
        imageAdapter = new ImageAdapter();
        imageRecycler.setAdapter(imageAdapter);

        // Gives the button its first label, so a topic preset from the intent already shows as
        // counted and as a tag.
        if (selectedTopics.size() > 0) {
            topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
            refreshTopicTags();
        } else {
            topicButton.setText("+话题（至少添加一个）");
        }
    }

    private void onBackClick(View v) {
        CommonUtils.hideSoftInput(context);
        // Leaving without a prompt is only possible when the trimmed text is empty and no media is
        // attached.
        if (!TextUtils.isEmpty(topicEditText.getText().toString().trim()) || selectedMedia.size() > 0) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    private void onSubmitClick(View v) {
        CommonUtils.hideSoftInput(context);
        submitPost();
    }

    private Unit setMedia(List result) {
        this.selectedMedia.clear();
        this.selectedMedia.addAll(result);
        imageAdapter.notifyDataSetChanged();
        return null;
    }

    private void onAddMediaClick(View v) {
        KeyboardUtils.hideSoftInput(v);
        // The picker opens with the current selection; the callback object is built around this
        // activity, and handleMediaList and setMedia replace the whole list.
        new PopVideoPhotoOpt(v.getContext(), selectedMedia, new BbsSubmitListCallback(this)).showPopupWindow();
    }

    private void focusInput() {
        topicEditText.requestFocus();
        CommonUtils.showSoftInput(context, topicEditText);
    }

    private void openTopicDialog(View v) {
        final TopicSearchDialog dialog = new TopicSearchDialog();
        // The dialog gets the current words, selections, candidates and paging flag.
        // onTopicsChanged replaces selectedTopics with the dialog's list, where null leaves it
        // empty. onSelectionReset only marks the topics as edited, so later searches stop
        // auto-filling.
        dialog.initTopics(wordsText, selectedTopics, topicCandidates, hasMoreTopics,
                new TopicSearchDialog.OnTopicSelectListener() {
                    @Override
                    public void onTopicsChanged(final ArrayList<ACBbsSubmitTopic.TopicItem> topics) {
                        selectedTopics.clear();
                        if (topics != null) {
                            selectedTopics.addAll(topics);
                        }

                        if (selectedTopics.size() > 0) {
                            topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
                            refreshTopicTags();
                        } else {
                            topicButton.setText("+话题（至少添加一个）");
                        }

                        refreshTopicTags();
                    }

                    @Override
                    public void onSelectionReset() {
                        topicsEdited = true;
                    }
                });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void refreshTopicTags() {
        // Rebuilds every tag row from scratch. A width of 0 means the container has not been laid
        // out yet, so the rebuild is posted to the handler again and repeats until a real width is
        // available.
        tagsContainer.removeAllViews();

        final int width = tagsContainer.getWidth();
        if (width == 0) {
            handler.post(() -> refreshTopicTags());
            return;
        }
        // Places tags greedily in rows. A tag joins the current row when spaceLeft is greater than
        // its measured width; otherwise it starts a new row, and rows after the first sit 12 dp
        // lower. Each placed tag uses its width plus a 6 dp gap. Example with a 300 px width, an
        // 18 px gap and tags of 120, 100 and 90 px: 300 to 162, then 162 to 44; 90 does not fit in
        // 44, so the third tag opens a new row with 300 - 90 - 18 = 192 px left.
        int spaceLeft = width;
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tagsContainer.addView(rowLayout);
        int dp6 = CommonUtils.dpToPx(6);
        for (int i = 0; i < selectedTopics.size(); ++i) {
            final ACBbsSubmitTopic.TopicItem item = selectedTopics.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_topic, null);
            TextView textView = view.findViewById(io.rong.imkit.R.id.tv_title);
            ImageView closeImageView = view.findViewById(R.id.iv_del);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            textView.setText(item.name);
            // Locked topics show no delete icon.
            closeImageView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
            // Measured with unspecified specs in both directions, so the natural width of the
            // tag's text decides its row placement.
            view.measure(0, 0);
            view.setTag(item);
            view.setOnClickListener((v) -> onTopicRemoved(item, v));

            final int measuredWidth = view.getMeasuredWidth();
            if (spaceLeft > measuredWidth) {
                rowLayout.addView(view);
                spaceLeft -= measuredWidth;
                spaceLeft -= dp6;

                if (spaceLeft > 0) {
                    // The margin is set on params after addView, but it is the same LayoutParams
                    // object, so the next layout pass uses it; a tag that fills its row gets no
                    // trailing margin.
                    params.rightMargin = dp6;
                }
            } else {
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dp6 * 2;
                rowLayout.setLayoutParams(layoutParams);
                tagsContainer.addView(rowLayout);
                rowLayout.addView(view);
                spaceLeft = width;
                spaceLeft -= measuredWidth;
                spaceLeft -= dp6;

                if (spaceLeft > 0) {
                    params.rightMargin = dp6;
                }
            }
        }
    }

    private void onTopicRemoved(ACBbsSubmitTopic.TopicItem topic, View v) {
        // Tapping a locked topic does nothing. Any other removal sets topicsEdited, so the next
        // search no longer replaces the remaining topics.
        if (topic.selected) {
            //不可移除
        } else {
            selectedTopics.remove(topic);
            topicsEdited = true;//设置编辑标志
            if (selectedTopics.size() > 0) {
                topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
                refreshTopicTags();
            } else {
                topicButton.setText("+话题（至少添加一个）");
                refreshTopicTags();
            }
        }
    }

    private void showErrorToast(String errorMessage) {
        dismissLoading();
        showToast(errorMessage);
    }

    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否放弃发布");
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent dispatchEvent) {
        // Only the first ACTION_DOWN of the back key, with no repeats, is handled here. The first
        // press closes a visible result panel, resetting it as a fling does. A later press asks
        // before discarding when there is text or media. In every other case the key goes to the
        // normal handling.
        if (dispatchEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dispatchEvent.getAction() == KeyEvent.ACTION_DOWN && dispatchEvent.getRepeatCount() == 0) {
                if (resultRecycler != null && resultRecycler.getVisibility() == View.VISIBLE) {
                    searchResults.clear();
                    pageIndex = 1;
                    topicAdapter.notifyDataSetChanged();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    resultRecycler.setVisibility(View.GONE);
                    resultRecycler.requestLayout();
                    return true;
                }

                if (!TextUtils.isEmpty(topicEditText.getText().toString().trim()) || selectedMedia.size() > 0) {
                    showDiscardDialog();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(dispatchEvent);
    }

    @Override
    public void onClick(View v) {
        // The title bar's right button submits the same way as the issue button, and the click is
        // still passed on to the base class.
        if (v.getId() == R.id.ac_title_btn_right) {
            CommonUtils.hideSoftInput(context);
            submitPost();
        }
        super.onClick(v);
    }


    private class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_item, parent, false);
            return new TopicViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
            // Rows come straight from searchResults, so any change to that list must be followed
            // by a notify call on this adapter.
            holder.bind(searchResults.get(position));
        }

        @Override
        public int getItemCount() {
            return searchResults == null ? 0 : searchResults.size();
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        /**
         * Updated by every bind, so the click listener shared by this holder always acts on the
         * row currently shown.
         */
        private ACBbsSubmitTopic.TopicItem topic;
        private TextView descView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(io.rong.imkit.R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_des);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(ACBbsSubmitTopic.TopicItem item) {
            topic = item;
            titleView.setText(item.name);
            descView.setText(topic.describe);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a result only opens its url in a web view when the url is non-empty; it
                // does not add the topic to selectedTopics.
                if (topic != null) {
                    if (!TextUtils.isEmpty(topic.url)) {
                        DeepLinkRouter.openWebViewWithUrl(ACBbsSubmit.this.context, topic.url, "");
                    }
                }
            }
        };
    }

    private void parseSearchResult(final JSONObject data, final JSONArray array, final boolean clear) {
        // clear takes effect whatever the response shape. Both lists are wiped together,
        // so candidates from a new keyword never mix with the old ones.
        if (clear) {
            searchResults.clear();
            topicCandidates.clear();
        }
        // In the array form, each element carries its own category. Category "12" elements feed
        // topicCandidates and the automatic choice of topics, category "11" elements are appended
        // to the result panel, and elements with any other category are ignored.
        if (array != null && array.length() > 0) {

            for (int i = 0; i < array.length(); ++i) {
                final JSONObject item = array.optJSONObject(i);

                final String category = item.optString("category");
                if (TextUtils.equals(category, "12")) {//话题
                    final JSONArray topics = item.optJSONArray("content");
                    if (topics != null) {
                        for (int t = 0; t < topics.length(); ++t) {
                            final JSONObject topicObj = topics.optJSONObject(t);
                            if (topicObj != null) {
                                topicCandidates.add(new ACBbsSubmitTopic.TopicItem(topicObj));
                            }
                        }

                        // In automatic mode, every topic that is not locked is dropped first.
                        // Candidates are then appended in order, skipping ids that are already
                        // present, until the count reaches three. Example: locked A with
                        // candidates A, B, C, D gives A (kept), then B and C are added and D is
                        // never reached.
                        if (!topicsEdited) {//没有手动修改过话题，自动更新列表
                            for (int c = 0; c < selectedTopics.size(); ++c) {
                                if (!selectedTopics.get(c).selected) {
                                    selectedTopics.remove(c);
                                    --c;
                                }
                            }

                            for (int k = 0; k < topicCandidates.size(); ++k) {
                                final ACBbsSubmitTopic.TopicItem topicItem = topicCandidates.get(k);
                                boolean found = false;
                                for (int z = 0; z < selectedTopics.size(); ++z) {
                                    final ACBbsSubmitTopic.TopicItem currentTopic = selectedTopics.get(z);
                                    if (TextUtils.equals(topicItem.id, currentTopic.id)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    selectedTopics.add(topicItem);
                                }
                                if (selectedTopics.size() >= 3) {
                                    break;
                                }
                            }
                        } else {//已经有手动编辑过话题，不修改
                            // After a manual edit, candidates are only used when nothing is
                            // selected; the first three are taken in order, without the id check.
                            if (selectedTopics.size() == 0) {//除非没话题，添加前三个
                                for (int z = 0; z < topicCandidates.size(); ++z) {
                                    final ACBbsSubmitTopic.TopicItem currentTopic = topicCandidates.get(z);
                                    selectedTopics.add(currentTopic);
                                    if (selectedTopics.size() >= 3) {
                                        break;
                                    }
                                }
                            }
                        }
                        // The label changes only when topics remain; an empty list keeps whatever
                        // label the button already had.
                        if (selectedTopics.size() > 0) {
                            topicButton.setText("+话题 （" + selectedTopics.size() + "/3）");
                        }
                        refreshTopicTags();
                        final JSONObject pageObject = item.optJSONObject("page");
                        if (pageObject != null) {
                            // A page number equal to the last index means no more pages. Unlike
                            // category "11", this does not advance pageIndex.
                            final int lastIndex = pageObject.optInt("last_index");
                            final int currentIndex = pageObject.optInt("current_page");
                            if (currentIndex == lastIndex) {
                                hasMoreTopics = false;
                            } else {
                                hasMoreTopics = true;
                            }
                        }
                        final JSONArray words = item.optJSONArray("words");
                        // Reset only when a category "12" block with a content array arrives; a
                        // response without one keeps the previous words.
                        wordsText = "";
                        if (words != null && words.length() > 0) {
                            for (int w = 0; w < words.length(); ++w) {
                                wordsText += words.optString(w);
                            }
                        }
                    }
                } else if (TextUtils.equals(category, "11")) {
                    final JSONArray list = item.optJSONArray("content");
                    if (list != null) {
                        for (int j = 0; j < list.length(); ++j) {
                            final JSONObject obj = list.optJSONObject(j);
                            if (obj != null) {
                                searchResults.add(new ACBbsSubmitTopic.TopicItem(obj));
                            }
                        }

                        // pageIndex only advances while more pages exist, so the next scroll
                        // request asks for the following page, and it stays put on the last page.
                        final JSONObject pageObject = item.optJSONObject("page");
                        if (pageObject != null) {
                            final int lastIndex = pageObject.optInt("last_index");
                            final int currentIndex = pageObject.optInt("current_page");
                            if (currentIndex == lastIndex) {
                                hasMoreResults = false;
                            } else {
                                hasMoreResults = true;
                                ++pageIndex;
                            }
                        }
                    }
                }
            }
        } else if (data != null) {
            // This path handles a single object with no array. It appends to searchResults; any
            // clearing already happened above.
            final String category = data.optString("category");
            if (TextUtils.equals(category, "11")) {
                final JSONArray list = data.optJSONArray("content");
                if (list != null) {
                    for (int j = 0; j < list.length(); ++j) {
                        final JSONObject obj = list.optJSONObject(j);
                        if (obj != null) {
                            searchResults.add(new ACBbsSubmitTopic.TopicItem(obj));
                        }
                    }

                    final JSONObject pageObject = data.optJSONObject("page");
                    if (pageObject != null) {
                        final int lastIndex = pageObject.optInt("last_index");
                        final int currentIndex = pageObject.optInt("current_page");
                        if (currentIndex == lastIndex) {
                            hasMoreResults = false;
                        } else {
                            hasMoreResults = true;
                            ++pageIndex;
                        }
                    }
                }
            }
        }

        // An empty result list is still redrawn when clear is set, so rows from an older keyword
        // disappear.
        if (searchResults.size() > 0 || clear) {
            topicAdapter.notifyDataSetChanged();
        }

        // The panel is opened only when results exist and it is hidden or not yet measured, so
        // later pages do not reset its size. Its height becomes half the display height (a 2400 px
        // display gives 1200 px), and ADJUST_NOTHING makes the keyboard cover content instead of
        // resizing the window.
        if (searchResults.size() > 0 && (resultRecycler.getHeight() == 0 || resultRecycler.getVisibility() != View.VISIBLE)) {
            resultRecycler.setVisibility(View.VISIBLE);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            final int screenHeight = displayMetrics.heightPixels;
            resultRecycler.getLayoutParams().height = screenHeight / 2;
            resultRecycler.requestLayout();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Scrolling a hidden panel never triggers paging.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                return;
            }
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (ACBbsSubmit.this.hasMoreResults && !loading) {
                // The next page is requested once the last row becomes visible. The field's
                // current text is used with clear false, so new rows are appended and pageIndex
                // keeps its advanced value.
                if (layoutManager.findLastVisibleItemPosition() == topicAdapter.getItemCount() - 1) {
                    searchTopics(topicEditText.getEditableText().toString(), false);
                }
            }
        }
    };

    private void searchTopics(final String text, final boolean clear) {
        // The request start time is stored before sending, so only the most recent search can pass
        // the staleness check in onResponse.
        loading = true;
        final long req = System.currentTimeMillis();
        lastRequestTime = req;
        if (clear) {
            pageIndex = 1;
        }
        final HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", 15);
        params.put("page_index", pageIndex);
        params.put("keyword", text);
        // Page 1 and later pages are sent with different category values, while page_size stays 15
        // in both cases.
        if (pageIndex == 1) {
            //请求后续页面时，category字段带特殊值13
            params.put("category", "18");
        } else {
            params.put("category", "13");
        }

        Logger2.log("执行了查询话题");
        HttpUtils.postRequest(AppConfig.apiUrl, "search_v3", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                // loading is cleared before the staleness check, so a superseded response still
                // lets paging resume.
                loading = false;
                if (req != lastRequestTime) {//请求过期
                    return;
                }
                HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBody);

                if (response.code == 200) {
                    Logger2.log(response + "");
                    // Either field may be null; parseSearchResult chooses between the array form
                    // and the single-object form.
                    parseSearchResult(response.dataObject, response.dataArray, clear);
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                loading = false;
                ToastUtils.show(errorMessage);
            }
        });
    }

    private void submitPost() {
        // The body text comes from topicEditText. It must have at least 5 characters after
        // trimming, and at least one topic must be chosen; otherwise a toast is shown and nothing
        // is sent.
        String content = topicEditText.getText().toString().trim();
        if (content.length() < 5) {
            ToastUtils.show("不能小于5个文字");
            return;
        }
        if (selectedTopics == null || selectedTopics.size() < 1) {
            ToastUtils.show("至少添加一个话题");
            return;
        }
        showLoading();
        HttpUtils.RequestParams params = HttpUtils.createParams();
        // A blank channel id is sent as the number 0, otherwise the string from the intent is
        // sent.
        params.put("channel_id", EmptyUtils.isBlank(channelId) ? 0 : channelId);
        params.put("content", content);
        params.put("type", 0);

        // Only id, name and url are sent for each topic, in their order in selectedTopics.
        final JSONArray topics = new JSONArray();
        try {
            for (int i = 0; i < selectedTopics.size(); ++i) {
                final ACBbsSubmitTopic.TopicItem item = selectedTopics.get(i);
                final JSONObject obj = new JSONObject();
                obj.put("id", item.id);
                obj.put("name", item.name);
                obj.put("url", item.url);
                topics.put(obj);
            }
        } catch (Exception e) {
        }

        params.put("topics", topics);

        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }

        // Video or photo is judged from the first item alone, and the matching count field
        // announces how many files will follow.
        boolean isVideo = selectedMedia.size() > 0 && selectedMedia.get(0).getDuration() > 0;

        if (isVideo) {
            params.put("video_number", selectedMedia.size());
        } else {
            params.put("image_number", selectedMedia.size());
        }

        JSONObject requestBody = params.build();
        HttpUtils.postRequest(AppConfig.apiUrl, "bbs_subject_update", requestBody, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBody) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBody);
                if (response.code == 200) {
                    // With media attached, the loading dialog stays up. The returned id becomes
                    // subjectId, and uploading starts at index 0, through video processing for
                    // videos and directly for photos. A text-only post finishes at once and opens
                    // its detail page.
                    if (selectedMedia.size() > 0) {
                        //有图片情况
                        subjectId = response.dataObject.optString("id");
                        uploadIndex = 0;
                        if (isVideo) {
                            uploadVideo();
                        } else {
                            uploadImages();
                        }
                    } else {
                        //纯文字
                        dismissLoading();
                        ToastUtils.show(response.msg);
                        // A refresh broadcast and RESULT_OK are sent before the detail page opens
                        // and this screen finishes.
                        BbsItemUpdateReceiver.sendRefresh(context);
                        setResult(RESULT_OK);
                        //前往详情页
                        Intent intent = new Intent(context, ACBbsDetail.class);
                        intent.putExtra("id", response.dataObject.optString("id"));
                        startActivity(intent);
                        finish();
                    }
                } else {
                    dismissLoading();
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoading();
                ToastUtils.show(errorMessage);
            }
        });
    }

    private void uploadImages() {
        // An index outside the list, for example with an empty list, makes this a no-op. Each call
        // uploads one file and recurses from its success callback. With 3 files the labels read
        // 1/3, 2/3 and 3/3, and the check 2 < 2 fails after the third file, which ends the chain.
        if (uploadIndex >= 0 && uploadIndex < selectedMedia.size()) {
            showLoadingWithText("上传中(" + (uploadIndex + 1) + "/" + selectedMedia.size() + ")...");
            HttpUtils.uploadFileWithMime(AppConfig.apiUrl, "bbs_image_update", HttpUtils.createParams()
                            .put("subject_id", subjectId)
                            .build(),
                    selectedMedia.get(uploadIndex).getRealPath(),
                    mimeType == null ? "application/octet-stream" : mimeType,
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] responseBody) {
                            HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBody);

                            if (response.code == 200) {
                                // A failed upload dismisses the loading dialog and stops the
                                // chain, and the screen stays open.
                                if (uploadIndex < selectedMedia.size() - 1) {
                                    ++uploadIndex;
                                    uploadImages();
                                } else {
                                    dismissLoading();
                                    topicEditText.setText("");
                                    ToastUtils.show("发布成功");
                                    BbsItemUpdateReceiver.sendRefresh(context);
                                    setResult(RESULT_OK);
                                    //前往详情页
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
                        public void onError(String errorMessage) {
                            dismissLoading();
                            ToastUtils.show(errorMessage);
                        }
                    });
        }
    }

    private void uploadVideo() {
        // Only the first media item is processed, and nothing is uploaded here; for video,
        // uploading starts in setMediaPath once a processed path and mime type have been
        // delivered.
        UtilsK.processVideo(this, selectedMedia.get(0).getRealPath(), new BbsSubmitIntCallback(this), new SubmitStringPairCallback(this), new SubmitBbsInvoker(this));
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.bbs_topic_bbs_image, parent, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            holder.bind(selectedMedia.get(position));
        }

        @Override
        public int getItemCount() {
            return selectedMedia.size();
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private LocalMedia media;
        private ImageView playView;
        private View longChartView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_del);
            playView = (ImageView) itemView.findViewById(R.id.iv_play);
            longChartView = itemView.findViewById(R.id.tv_long_chart);

            itemView.setOnClickListener(this::onItemClick);
            deleteView.setOnClickListener(this::onDeleteClick);
        }

        public void bind(LocalMedia media) {
            this.media = media;
            ImageLoader.loadImage(context, media.getRealPath(), imageView);
            // The play icon marks items with a positive duration, which is the same test
            // submitPost uses to detect video.
            playView.setVisibility(media.getDuration() > 0 ? View.VISIBLE : View.GONE);
            longChartView.setVisibility(media.isLongImage ? View.VISIBLE : View.GONE);
        }

        private void onItemClick(View v) {
            // Tapping a thumbnail reopens the picker on the current selection, and its result
            // replaces the whole list through onMediaList.
            new PopVideoPhotoOpt(v.getContext(), selectedMedia, new SubmitListCallback(this)).showPopupWindow();
        }

        private void onDeleteClick(View v) {
            // The item is found in the list by LocalMedia equality rather than by adapter
            // position; if it is no longer in the list, nothing happens.
            final int index = selectedMedia.lastIndexOf(media);
            if (index == -1) {
                return;
            }
            selectedMedia.remove(index);
            imageAdapter.notifyDataSetChanged();
        }

        /**
         * Returns Unit so it can serve as the picker's result callback; it does the same job as
         * the activity's own setMedia.
         */
        public Unit onMediaList(List mediaList) {
            setMediaList(mediaList);
            return null;
        }

        private Unit setMediaList(List result) {
            selectedMedia.clear();
            selectedMedia.addAll(result);
            imageAdapter.notifyDataSetChanged();
            return null;
        }
    }
}
