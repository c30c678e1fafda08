/*
 * Plays an exam item's audio while a list of its timed text lines follows along, highlighting and
 * scrolling to the line that matches the playback position. createView must run before bind,
 * because it builds the views, the list adapter and the MediaPlayer that bind fills. bind hands
 * the item's lines to the adapter and starts preparing the audio in the background. The play
 * button pauses, starts, or shows a loading label that onPrepared later turns into a start. During
 * playback a worker thread posts message 100 about once a second to a handler, which calls
 * updateLrcHighlight; release stops and frees the player, which also ends that thread's loop.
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
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.AppConfig;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamAudioHolder extends SchoolItemBase implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Current item; its collection_id decides the collected state and is rewritten by the
     * collection callbacks in onClick.
     */
    private ExamData exam;                      // ===== Data =====
    /**
     * Lines shown by LrcAdapter; createView starts it as an empty list and bind swaps in the
     * item's own list, so the adapter reads this field rather than a copy.
     */
    private List<ExamData.LrcContent> lrcContents;
    /**
     * Fetched in createView; abandonAudioFocus sets it to null, so requestAudioFocus fetches it
     * again before the next request.
     */
    private AudioManager audioManager;          // ===== Media =====

    private MediaPlayer mediaPlayer;
    /**
     * Set to true by onPrepared and never reset; onClick uses it to choose between starting
     * playback and showing the loading label.
     */
    private boolean prepared = false;
    /**
     * Holds this holder only through a weak reference, so queued progress messages keep no strong
     * reference to it.
     */
    private final PlaybackHandler progressHandler = new PlaybackHandler(this);
    /**
     * Focus changes are only logged; playback is not paused or resumed in response to them.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =        // ===== Audio Focus =====
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                    Logger2.log("onAudioFocusChange：" + i);
                }
            };

    private ImageView storeImage;                                                   // ===== UI =====
    private TextView playButtonText;
    private ImageView playImage;
    private ListView listView;
    private LrcAdapter lrcAdapter;

    /**
     * Both early returns leave the player without a source and the store icon unchanged, so play
     * clicks then only show the loading label.
     */
    @Override
    public void bind(final BaseData item, final int postion) {
        // <editor-fold defaultstate="collapsed" desc="文字">
        Logger2.log("bind");
        if (!(item instanceof ExamData)) return;
        exam = (ExamData) item;
        if (exam.lrcContents == null || exam.lrcContents.size() <= 0) return;

        lrcContents = exam.lrcContents;
        // The adapter reads lrcContents on every call, so a refresh after swapping the field is
        // enough to show the new lines.
        lrcAdapter.notifyDataSetChanged();

        try {
            mediaPlayer.setDataSource(exam.file); // 设置数据源
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流的类型
            // Preparation finishes later through onPrepared; until then, play clicks only set the
            // loading label.
            mediaPlayer.prepareAsync(); // 异步装载
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the big play button is disabled and prepared stays false, so the
            // item cannot be started.
            rootView.findViewById(R.id.ac_paper_exam_list_play_btn_big).setEnabled(false);
        }
        updateStoreIcon();
        // </editor-fold>
    }

    /**
     * Stores the context and inflater that the adapter and playback helpers use later; those
     * helpers cast the context to Activity.
     */
    @Override
    public View createView(Context context, LayoutInflater inflater) {
        this.context = context;

        rootView = inflater.inflate(R.layout.exam_broadcast, null);
        {  // <editor-fold defaultstate="collapsed" desc="View">
            View storeButton = rootView.findViewById(R.id.ac_paper_exam_list_play_store_big);
            storeImage = rootView.findViewById(R.id.ac_paper_exam_list_play_store_img);
            View playButton = rootView.findViewById(R.id.ac_paper_exam_list_play_btn_big);
            playButtonText = rootView.findViewById(R.id.ac_paper_exam_list_play_btn);
            playImage = rootView.findViewById(R.id.ac_paper_exam_list_play_btn_img);
            this.inflater = inflater;

            storeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);

            lrcContents = new ArrayList<>();
            lrcAdapter = new LrcAdapter();
            listView = rootView.findViewById(R.id.fg_home_lv);
            listView.setAdapter(lrcAdapter);
            listView.setDivider(null);
            // Pauses ImageLoader work while the list scrolls and while it flings.
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            // </editor-fold>
        }
        Logger2.log("create");
        {       // <editor-fold defaultstate="collapsed" desc="Media">
            // One player serves the holder for its whole life until release frees it.
            this.mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }       // </editor-fold>
        return rootView;
    }


    @Override
    public void bindCourses(String title, ArrayList<ExamData.ExamCourses> myCourseList) {
    }

    @Override
    public void release() {
        // The keep-screen-on flag is cleared only if audio is still playing, since only
        // startPlayback sets it and pausePlayback already clears it.
        super.release();
        Logger2.log("recyle");
        if (mediaPlayer.isPlaying() && context instanceof Activity)
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer.stop();
        mediaPlayer.release();
        abandonAudioFocus();
        // Nulling the field lets PlaybackProgressThread's loop see null and stop, and makes
        // updateLrcHighlight ignore late ticks.
        this.mediaPlayer = null;
    }

    /* <editor-fold desc="Listener"> */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_paper_exam_list_play_store_big: {
                // Removal sets collection_id to "0" and adding stores the id returned under data;
                // the icon changes only inside these success callbacks, not on the click itself.
                if (isCollected()) // 删除
                    CollectionHelper.deleteCollection(context, exam.collection_id, new CollectionHelper.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject jo) {
                            exam.collection_id = "0";
                            updateStoreIcon();
                        }
                    });
                else CollectionHelper.updateCollection(context, "102", exam.id, new CollectionHelper.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        JSONObject data = jo.optJSONObject("data");
                        // optString gives an empty string when id is absent, which isCollected
                        // treats as not collected.
                        exam.collection_id = data.optString("id");
                        updateStoreIcon();
                    }
                });
                break;
            }
            case R.id.ac_paper_exam_list_play_btn_big: {
                // Three cases: playing pauses; not yet prepared shows the loading label and clears
                // the icon so that onPrepared starts playback; prepared starts at once.
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    if (!prepared) {
                        playButtonText.setText("音频文件加载中");
                        playImage.setImageDrawable(null);
                    } else {
                        startPlayback();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // The loading label acts as a pending-play flag: playback starts automatically only if
        // play was pressed before preparation finished.
        CharSequence txt = playButtonText.getText();
        if ("音频文件加载中".equals(txt)) startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears every line's highlight and refreshes the list so no line stays marked after the
        // track ends; pausePlayback also restores the play icon.
        pausePlayback();
        for (int i = 0; i < lrcContents.size(); i++) {
            lrcContents.get(i).isPlaying = false;
        }
        lrcAdapter.notifyDataSetChanged();
    }
    /* </editor-fold> */

    private void pausePlayback() {
        // Requires the context to be an Activity, since the window cast throws otherwise; also
        // restores the icon that the loading state cleared.
        playButtonText.setText("播放");
        mediaPlayer.pause();
        playImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_play_play));

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startPlayback() {
        playButtonText.setText("暂停");
        // A refused focus request is only logged, and playback still starts.
        requestAudioFocus();
        mediaPlayer.start();
        // Each start launches a new progress thread; a thread ends by itself once the player is no
        // longer playing.
        startProgressTimer();
        playImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_play_pause));

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startProgressTimer() {
        // The 1000 ms interval means a highlight check about once a second.
        PlaybackProgressThread progressThread = new PlaybackProgressThread(1000);
        progressThread.start();
    }


    private void requestAudioFocus() {
        // The audio focus calls exist only from API level 8, so older versions skip focus
        // handling.
        if (Build.VERSION.SDK_INT <= 7) return;
        // Fetched again here because abandonAudioFocus nulls the field after each release.
        if (audioManager == null) audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger2.log("Request audio focus fail. " + result);
            }
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) return;
        if (audioManager != null) {
            Logger2.log("Abandon audio focus");
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    private void updateStoreIcon() {
        if (!isCollected()) storeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_n));
        else storeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_p));
    }

    private boolean isCollected() {
        return !("0".equals(exam.collection_id) || TextUtils.isEmpty(exam.collection_id));
    }

    /**
     * Example with lines at 0, 5000 and 9000 ms and the player at 6200 ms: index 0 fails because
     * 6200 is not below 5000 and is cleared; index 1 matches because 5000 < 6200 < 9000. If index
     * 1 was not yet marked, it is marked, scrolled to and the list refreshed. Lines after the
     * match are not visited in that pass.
     */
    private void updateLrcHighlight() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        int playerTime = mediaPlayer.getCurrentPosition();
        boolean isHasGo = false;
        for (int i = 0; i < lrcContents.size(); i++) {
            ExamData.LrcContent lrc = lrcContents.get(i);
            boolean isHit = false;
            // The last line has no end bound, so it matches any position after its start.
            if ((i + 1) >= lrcContents.size()) {
                if (playerTime > lrc.lrcTime) isHit = true;
                else continue;
            } else {
                ExamData.LrcContent lrcNext = lrcContents.get(i + 1);
                // The comparisons are strict, so a position exactly on a line's start time matches
                // neither that line nor the one before it.
                if (playerTime > lrc.lrcTime && playerTime < lrcNext.lrcTime) isHit = true;
                else lrc.isPlaying = false;
            }

            if (isHit) {
                // A line that is already highlighted ends the pass without a refresh, so steady
                // playback within one line causes no redraw.
                if (lrc.isPlaying) {
                    break;
                } else {
                    lrc.isPlaying = true;
                    Logger2.log(((i + 1) >= lrcContents.size() ? "1==>" : "2==>") + i);
                    // Puts the line half the screen height less 100 dp below the top of the list.
                    listView.smoothScrollToPositionFromTop(i,
                            (AppConfig.getScreenHeight() / 2) - CommonUtils.dpToPx(100.0F));
                    isHasGo = true;
                    break;
                }
            }
        }
        if (isHasGo)
            lrcAdapter.notifyDataSetChanged();
    }


    // <editor-fold defaultstate="collapsed" desc="内部类">
    class LrcAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer field on each call, so it reflects whatever bind last stored.
            return lrcContents.size();
        }

        @Override
        public ExamData.LrcContent getItem(int position) {
            return lrcContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through its LrcViewHolder tag; the text color is set on every
            // call from the line's isPlaying flag, so recycled rows never keep a stale highlight.
            View view = null;
            LrcViewHolder holder = null;
            ExamData.LrcContent lrc = lrcContents.get(position);
            if (convertView == null) {
                holder = new LrcViewHolder();
                view = inflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase_shore_txt, parent, false);
                holder.lineText = view.findViewById(R.id.exam_br_txt_pinyin_txt);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LrcViewHolder) view.getTag();
            }

            holder.lineText.setText(lrc.lrcLineTxt);

            if (lrc.isPlaying)
                holder.lineText.setTextColor(context.getResources().getColor(R.color.aff931f));
            else
                holder.lineText.setTextColor(context.getResources().getColor(R.color.a444444));
            return view;
        }
    }

    static class LrcViewHolder {
        TextView lineText;
    }

    private static class PlaybackHandler extends Handler {
        private final WeakReference<ExamAudioHolder> outerRef;

        public PlaybackHandler(ExamAudioHolder outerClass) {
            this.outerRef = new WeakReference<>(outerClass);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the holder has been garbage-collected are dropped; only
            // code 100 is acted on.
            ExamAudioHolder outer = outerRef.get();
            if (outer != null) {
                int what = msg.what;
                switch (what) {
                    case 100: {
                        outer.updateLrcHighlight();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 播放进度时间线程
     */
    public class PlaybackProgressThread extends Thread {
        /**
         * Milliseconds to sleep between progress messages.
         */
        int interval;

        public PlaybackProgressThread(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            try {
                MediaPlayer player;
                // Copying the field to a local means the null check and isPlaying use the same
                // object even if release nulls the field in between; the loop ends at the first
                // check that finds no player or a paused one.
                while ((player = mediaPlayer) != null && player.isPlaying()) {
                    try {
                        // Sleeps before sending, so the first check comes one interval after
                        // start; an interrupt is logged and the message is still sent.
                        sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressHandler.sendEmptyMessage(100);
                }
            } catch (IllegalStateException e) {
                // isPlaying throws IllegalStateException on a released player, so catching it ends
                // the thread after logging.
                e.printStackTrace();
            }
        }
    }
    // </editor-fold>

}
