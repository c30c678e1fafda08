/*
 * Shows one listening item in an exam list: a collect toggle, a play/pause button for an audio
 * file, and a scrolling list of text lines with pinyin, where the line matching the playback
 * position is highlighted. createView builds the views and a MediaPlayer, and it must run before
 * bind, which loads the lines and starts async preparation of the audio; clicks need the ExamData
 * set by bind. Starting playback launches a polling thread that posts a message each second to a
 * handler. The handler then compares the player position with each line's start time and scrolls
 * to the current line. release stops and frees the player and nulls it, which also ends the
 * polling loop.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamBroadcastHolder extends SchoolItemBase implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private ImageView storeIcon, playIcon;
    private TextView playText;
    /**
     * Set only by bind when it receives an ExamData; the click handlers and the collect icon read
     * it, so they need bind to have run first.
     */
    private ExamData paper;
    private MediaPlayer mediaPlayer;
    /**
     * Starts as an empty list so the adapter can count rows before bind. bind then replaces it
     * with the bean's own list, so the isPlaying flags set here change the ExamData objects
     * themselves.
     */
    private List<ExamData.LrcContent> mLrcLists;
    private AudioManager mAudioManager;
    /**
     * Becomes true only in onPrepared and is never reset; the play button checks it before calling
     * start().
     */
    private boolean mIsPrepared = false;

    private ListView lyricList;
    private LrcAdapter adapter;
    private static final int MSG_WHAT_SHOW_CURRENT_LYRIC = 100;
    private final LyricHandler handler = new LyricHandler(this);
    /**
     * Polls while the player exists and is playing, so the loop ends on its own after pause,
     * completion or release. Each startPlayback starts a new one.
     */
    public class ProgressThread extends Thread {
        int interval;

        public ProgressThread(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            try {
                MediaPlayer player;
                // The field is copied into a local so that the null check and isPlaying() use the
                // same object even if release nulls the field in between.
                while ((player = mediaPlayer) != null && player.isPlaying()) {
                    try {
                        // Sleeps before posting, so the first highlight comes about one interval
                        // (1000 ms from startProgressUpdates) after playback starts. An interrupt
                        // is only logged and the loop goes on.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(MSG_WHAT_SHOW_CURRENT_LYRIC);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the holder only through a weak reference, so a pending message doesn't keep it
     * reachable; once it has been collected, messages are dropped.
     */
    private static class LyricHandler extends Handler {
        private final WeakReference<ExamBroadcastHolder> owner;

        public LyricHandler(ExamBroadcastHolder owner) {
            this.owner = new WeakReference<ExamBroadcastHolder>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ExamBroadcastHolder onwer = owner.get();
            if (onwer != null && msg.what == MSG_WHAT_SHOW_CURRENT_LYRIC) {
                onwer.highlightCurrentLyric();
            }
        }
    }

    /**
     * Only logs focus changes; losing focus does not pause playback.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            Logger2.log("onAudioFocusChange：" + focusChange);

        }
    };
    @Override
    public View createView(Context activity, LayoutInflater inflater) {
        this.context = activity;
        // Inflated with no parent, so the layout's root layout params are not applied against a
        // container.
        View view = inflater.inflate(R.layout.exam_broadcast, null);
        View ac_paper_exam_list_play_store_big = view.findViewById(R.id.ac_paper_exam_list_play_store_big);
        storeIcon = (ImageView) view.findViewById(R.id.ac_paper_exam_list_play_store_img);
        View ac_paper_exam_list_play_btn_big = view.findViewById(R.id.ac_paper_exam_list_play_btn_big);
        playText = (TextView) view.findViewById(R.id.ac_paper_exam_list_play_btn);
        playIcon = (ImageView) view.findViewById(R.id.ac_paper_exam_list_play_btn_img);
        this.inflater = inflater;
        ac_paper_exam_list_play_store_big.setOnClickListener(this);
        ac_paper_exam_list_play_btn_big.setOnClickListener(this);

        mLrcLists = new ArrayList<ExamData.LrcContent>();
        adapter = new LrcAdapter();
        lyricList = (ListView) view.findViewById(R.id.fg_home_lv);
        lyricList.setAdapter(adapter);
        // Passes true for both flags, so image loading pauses while the lyric list scrolls and
        // while it flings.
        lyricList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        Logger2.log("create");
        // One player per created view; it stays without a data source until bind finds lines.
        mediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        rootView = view;
        return view;
    }

    @Override
    public void bind(BaseData baseData, int position) {
        Logger2.log("bind");

        if (baseData instanceof ExamData) {
            paper = (ExamData) baseData;
            // The audio source is set only when there is at least one line. With no lines the
            // player is never prepared, the play button only ever shows the loading text, and the
            // collect icon is not refreshed.
            if (paper.lrcContents != null && paper.lrcContents.size() > 0) {
                mLrcLists = paper.lrcContents;
                adapter.notifyDataSetChanged();


                try {
                    mediaPlayer.setDataSource(paper.file);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                } catch (IOException e) {
                    // A failed data source never prepares, so play is disabled rather than left
                    // showing the loading text.
                    e.printStackTrace();
                    rootView.findViewById(R.id.ac_paper_exam_list_play_btn_big).setEnabled(false);
                }
                updateStoreIcon();
            }
        }
    }

    @Override
    public void bindCourses(String middlecourse_name, ArrayList<ExamData.ExamCourses> courses) {
    }

    @Override
    public void release() {
        super.release();
        Logger2.log("recyle");
        // The keep-screen-on flag is only added while playing, so it only needs clearing then. The
        // cast requires the context to be an Activity.
        if (mediaPlayer.isPlaying()) {
            ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Order matters: stop and release the player, give up audio focus, then null the field,
        // which makes the polling thread's loop condition fail.
        mediaPlayer.stop();
        mediaPlayer.release();
        abandonAudioFocus();
        mediaPlayer = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ac_paper_exam_list_play_store_big: {

                // Deleting stores "0", which isCollected reads as not collected. Adding stores the
                // id from the response's data object, and the icon is refreshed only after the
                // server call succeeds.
                if (isCollected()) {
                    CollectionHelper.deleteCollection(context, paper.collection_id, new CollectionHelper.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject resultMap) {
                            paper.collection_id = "0";
                            updateStoreIcon();
                        }
                    });
                } else {
                    // Sends the literal "102" with the paper id; the response's data.id becomes
                    // the new collection_id.
                    CollectionHelper.updateCollection(context, "102", paper.id, new CollectionHelper.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject resultMap) {

                            JSONObject dataObj = resultMap.optJSONObject("data");
                            paper.collection_id = dataObj.optString("id");
                            updateStoreIcon();
                        }
                    });
                }
                break;
            }
            case R.id.ac_paper_exam_list_play_btn_big: {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    // Before preparation finishes, the button shows this exact loading text and no
                    // icon. onPrepared compares against the same string to decide whether to start
                    // on its own, so the text doubles as the "play requested" marker and both
                    // strings must stay identical.
                    if (!mIsPrepared) {
                        playText.setText("音频文件加载中");
                        playIcon.setImageDrawable(null);
                        return;
                    }

                    startPlayback();
                }
                break;
            }
        }
    }

    //暂停播放
    private void pausePlayback() {
        playText.setText("播放");
        mediaPlayer.pause();
        playIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.exam_play_play));

        ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * start() runs before the progress thread is launched, so the thread's first isPlaying() check
     * sees true. In the other order the loop could exit at once.
     */
    private void startPlayback() {
        playText.setText("暂停");
        requestAudioFocus();
        mediaPlayer.start();
        startProgressUpdates();
        playIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.exam_play_pause));

        // 达到某个效果，持屏幕一直亮
        ((Activity) this.context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void requestAudioFocus() {
        // Audio focus calls exist only from API level 8 on, so older devices skip the request.
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        // abandonAudioFocus nulls the manager, so it is fetched again here. A denied request is
        // only logged and playback still starts.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            int result = mAudioManager.requestAudioFocus(mFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger2.log("Request audio focus fail. " + result);
            }
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        if (mAudioManager != null) {
            Logger2.log("Abandon audio focus");
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
            mAudioManager = null;
        }
    }

    private void updateStoreIcon() {
        if (!isCollected()) {
            storeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_n));
        } else {
            storeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_p));
        }
    }

    /**
     * Empty, null or "0" counts as not collected. For example, "0" gives false, "" gives false,
     * and "57" gives true.
     */
    private boolean isCollected() {
        return !"0".equals(paper.collection_id)
                && !TextUtils.isEmpty(paper.collection_id);
    }



    /**
     * Resets the button through pausePlayback and clears every line's flag, so no line stays
     * highlighted after the audio ends.
     */
    public void onCompletion(MediaPlayer mp) {
        pausePlayback();

        for (int i = 0; i < mLrcLists.size(); i++) {
            ExamData.LrcContent mLrcContent = mLrcLists.get(i);
            mLrcContent.isPlaying = false;
        }
        adapter.notifyDataSetChanged();

    }



    /**
     * Starts playing at once only if the user pressed play while loading, as shown by the loading
     * text still being on the button.
     */
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;

        if ("音频文件加载中".equals(playText.getText())) {
            startPlayback();
        }
    }

    private void startProgressUpdates() {
        new ProgressThread(1000).start();


    }

    private void highlightCurrentLyric() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            int currentPosition = mediaPlayer.getCurrentPosition();
            boolean isUpdate = false;

            for (int i = 0; i < mLrcLists.size(); i++) {

                ExamData.LrcContent mLrcContent = mLrcLists.get(i);
                int tempInt = i + 1;
                if (tempInt >= mLrcLists.size()) {
                    // 最后一行歌词
                    if (currentPosition <= mLrcContent.lrcTime)
                        continue;
                    if (mLrcContent.isPlaying)
                        break;
                    mLrcContent.isPlaying = true;
                    Logger2.log("1==>" + i);
                    // The offset is half the screen height minus 100 dp, which puts the current
                    // line a little above the middle of the list.
                    lyricList.smoothScrollToPositionFromTop(i, AppConfig.getScreenHeight() / 2 - CommonUtils.dpToPx(100.0F));
                    isUpdate = true;
                    break;
                } else {
                    if (currentPosition > mLrcContent.lrcTime
                            && currentPosition < mLrcLists.get(tempInt).lrcTime) {
                        if (mLrcContent.isPlaying)
                            break;
                        mLrcContent.isPlaying = true;
                        Logger2.log("2==>" + i);
                        lyricList.smoothScrollToPositionFromTop(i, AppConfig.getScreenHeight() / 2 - CommonUtils.dpToPx(100.0F));
                        isUpdate = true;
                        break;
                    } else {
                        mLrcContent.isPlaying = false;
                    }
                }
            }
            if (isUpdate)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from mLrcList, the entries inside each line: type 0 rows show only the first
     * entry's title, and type 1 rows show up to four title/pinyin pairs.
     */
    class LrcAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns (0 and 1), so the ListView recycles a
            // row only into a row of the same layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            // Type 100 maps to the two-line layout and 101 to the four-line layout; any other type
            // falls back to two-line.
            if (mLrcLists.get(position).type == 100)
                return 0;
            else if (mLrcLists.get(position).type == 101)
                return 1;

            return 0;
        }

        @Override
        public int getCount() {
            return mLrcLists.size();
        }

        @Override
        public ExamData.LrcContent getItem(int position) {
            return mLrcLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ExamData.LrcContent mLrcContent = getItem(position);
            int mType = getItemViewType(position);

            TwoLineHolder holder = null;
            FourLineHolder holder2 = null;
            if (convertView == null) {
                if (mType == 0) {

                    holder = new TwoLineHolder();
                    convertView = ExamBroadcastHolder.this.inflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase, parent, false);
                    holder.pinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin);
                    holder.text = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt);
                    convertView.setTag(holder);
                } else if (mType == 1) {

                    holder2 = new FourLineHolder();
                    convertView = ExamBroadcastHolder.this.inflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase_four, parent, false);
                    holder2.firstPinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin0);
                    holder2.firstText = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt0);
                    holder2.secondPinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin1);
                    holder2.secondText = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt1);
                    holder2.thirdPinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin2);
                    holder2.thirdText = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt2);
                    holder2.fourthPinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin3);
                    holder2.fourthText = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt3);
                    convertView.setTag(holder2);
                }
            } else {
                // A recycled row always has the same view type, so its tag is the matching holder
                // class.
                if (mType == 0)
                    holder = (TwoLineHolder) convertView.getTag();
                else if (mType == 1)
                    holder2 = (FourLineHolder) convertView.getTag();
            }

            if (mType == 0) {
                // Reads entry 0, so a type-0 line needs a non-empty mLrcList. Pinyin is hidden and
                // no highlight color is applied to this layout.
                holder.text.setText(mLrcContent.mLrcList.get(0).title);
                holder.pinyin.setVisibility(View.GONE);
            } else if (mType == 1) {

                bindFourLineItem(convertView, mLrcContent, holder2);
            }

            return convertView;
        }

        /**
         * First colors every text in the nested layout, highlight color if the line is playing and
         * default otherwise. The casts assume each child of the parent is a LinearLayout that
         * holds only TextViews. Then it fills the first n slots from the entries and blanks the
         * rest.
         */
        private void bindFourLineItem(View convertView, ExamData.LrcContent mLrcContent,
                                      FourLineHolder holder) {

            LinearLayout fourParent = (LinearLayout) convertView
                    .findViewById(R.id.broadcase_four_parent);
            int fourParentSize = fourParent.getChildCount();
            for (int i = 0; i < fourParentSize; i++) {

                LinearLayout parent = (LinearLayout) fourParent.getChildAt(i);
                int parentSize = parent.getChildCount();

                for (int j = 0; j < parentSize; j++) {

                    TextView view = (TextView) parent.getChildAt(j);
                    if (mLrcContent.isPlaying)
                        view.setTextColor(context.getResources()
                                .getColor(R.color.aff931f));
                    else
                        view.setTextColor(context.getResources().getColor(
                                R.color.a444444));
                }
            }

            if (mLrcContent.mLrcList.size() == 4) {
                for (int i = 0; i < mLrcContent.mLrcList.size(); i++) {

                    switch (i) {

                        case 0:
                            holder.firstText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.firstPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);

                            break;
                        case 1:
                            holder.secondText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.secondPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);


                            break;
                        case 2:
                            holder.thirdText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.thirdPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);


                            break;
                        case 3:
                            holder.fourthText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.fourthPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);


                            break;

                    }
                }
            } else if (mLrcContent.mLrcList.size() == 3) {

                for (int i = 0; i < mLrcContent.mLrcList.size(); i++) {

                    switch (i) {

                        case 0:
                            holder.firstText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.firstPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);
                            break;
                        case 1:
                            holder.secondText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.secondPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);

                            break;
                        case 2:
                            holder.thirdText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.thirdPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);
                            break;
                    }
                }
                // Blanking the unused slots keeps a recycled row from showing text left over from
                // a longer line. Sizes outside 1 to 4 leave every slot as it was.
                holder.fourthText.setText("");
                holder.fourthPinyin.setText("");
            } else if (mLrcContent.mLrcList.size() == 2) {
                for (int i = 0; i < mLrcContent.mLrcList.size(); i++) {

                    switch (i) {

                        case 0:
                            holder.firstText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.firstPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);

                            break;
                        case 1:
                            holder.secondText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.secondPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);

                            break;
                    }
                }
                holder.thirdText.setText("");
                holder.thirdPinyin.setText("");
                holder.fourthText.setText("");
                holder.fourthPinyin.setText("");
            } else if (mLrcContent.mLrcList.size() == 1) {
                for (int i = 0; i < mLrcContent.mLrcList.size(); i++) {

                    switch (i) {

                        case 0:
                            holder.firstText.setText(mLrcContent.mLrcList
                                    .get(i).title);
                            holder.firstPinyin.setText(mLrcContent.mLrcList
                                    .get(i).pinyin);
                            break;
                    }
                }
                holder.secondText.setText("");
                holder.secondPinyin.setText("");
                holder.thirdText.setText("");
                holder.thirdPinyin.setText("");
                holder.fourthText.setText("");
                holder.fourthPinyin.setText("");
            }

        }
    }

    /**
     * Views of the two-line row; pinyin is always set to GONE in getView.
     */
    static class TwoLineHolder {
        TextView pinyin;
        TextView text;
    }

    /**
     * Views of the four-line row, filled in order from entries 0 to 3.
     */
    static class FourLineHolder {
        TextView firstPinyin;
        TextView firstText;
        TextView secondPinyin;
        TextView secondText;
        TextView thirdPinyin;
        TextView thirdText;
        TextView fourthPinyin;
        TextView fourthText;
    }
}
