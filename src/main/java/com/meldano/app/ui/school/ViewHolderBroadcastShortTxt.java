/*
 * Shows a read-aloud passage as a scrolling list of timed text lines, plays its audio with a
 * MediaPlayer, and highlights the line that matches the playback position. bind copies the exam's
 * lines into mData and starts asynchronous preparation of the audio file. onClick then pauses,
 * shows a loading label, or starts playback; the loading label makes onPrepared start playback on
 * its own. onPlay starts a DelayThread that posts message 100 every second through MyHandler, so
 * updateTxtColor runs on the handler's thread to mark the current line and scroll to it. The
 * favourite button flips collection_id through PaperExamUtils, and updateStoreView redraws its
 * icon.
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
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广播，短文朗读
 */
public class ViewHolderBroadcastShortTxt extends BaseViewHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private ImageView mStore;
    private TextView mPlay;
    private ImageView mPlayImg;

    private ExamData mExamData;

    /**
     * Set only in onPrepared. Until it is true, a play click shows the loading label instead of
     * calling start.
     */
    private boolean isPrepared = false;

    /**
     * Bound to the thread that constructs the holder; the DelayThread posts its ticks here.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private ListView mListView;
    /**
     * bind replaces this with the exam's own list, so the isPlaying flags set below are written
     * onto the shared LrcContent objects.
     */
    private List<ExamData.LrcContent> mData;
    private AdapterForBroadcast mAdapter;
    private MediaPlayer mediaPlayer;
    private AudioManager mAudioManager;


    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_broadcast, null);
        View storeBig = mRoot.findViewById(R.id.ac_paper_exam_list_play_store_big);
        mStore = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_store_img);
        View playBig = mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_big);
        mPlay = (TextView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn);
        mPlayImg = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_img);

        mInflater = inflater;

        storeBig.setOnClickListener(this);
        playBig.setOnClickListener(this);
        mData = new ArrayList<ExamData.LrcContent>();

        mAdapter = new AdapterForBroadcast();
        mListView = (ListView) mRoot.findViewById(R.id.fg_home_lv);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        LogUtil.e("create");
        // One player per holder: created here, given its source in bind, and released in recyle.
        mediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return mRoot;
    }

    /**
     * The SDK_INT > 7 check limits the audio-focus calls to API 8 and later. The manager is
     * fetched again because abandonAudioFocus sets it to null. A refused request is only logged,
     * and onPlay still starts playback.
     */
    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT > 7) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            if (mAudioManager != null) {
                // Request audio focus for playback
                int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    LogUtil.e( "Request audio focus fail. " + result);
                }
            }
        }
    }

    /**
     * Setting the manager to null makes the next requestAudioFocus look it up again.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT > 7) {
            if (mAudioManager != null) {
                LogUtil.d("Abandon audio focus");
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                mAudioManager = null;
            }
        }
    }

    /**
     * Every case only logs the change, so gaining or losing focus does not pause or resume
     * playback.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.e( "onAudioFocusChange：" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;
            }
        }
    };

    @Override
    public void bind(BaseData baseData, int position) {
        LogUtil.e("bind");
        if (baseData instanceof ExamData) {
            mExamData = (ExamData) baseData;
            // A null or empty line list returns before any data source is set. isPrepared then
            // stays false, and the store icon is not refreshed.
            if (mExamData.lrcContents == null || mExamData.lrcContents.size() <= 0) {
                return;
            }
            mData = mExamData.lrcContents;
            mAdapter.notifyDataSetChanged();

            try {
                mediaPlayer.setDataSource(mExamData.file);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once; onPrepared fires later, once the source is ready.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            updateStoreView();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_paper_exam_list_play_store_big:
                if (isStore()) {
                    PaperExamUtils.unStore4Net(mContext, mExamData.collection_id, new PaperExamUtils.StoreCallback() {
                        @Override
                        public void onStore(JSONObject data) {
                            // "0" is the value isStore treats as not collected.
                            ViewHolderBroadcastShortTxt.this.mExamData.collection_id = "0";
                            updateStoreView();
                        }
                    });
                } else {
                    PaperExamUtils.store4Net(mContext, "102", mExamData.id, new PaperExamUtils.StoreCallback() {
                        @Override
                        public void onStore(JSONObject data) {
                            JSONObject obj = data.optJSONObject("data");
                            // The id returned by the store call becomes the collection id that a
                            // later unstore sends.
                            ViewHolderBroadcastShortTxt.this.mExamData.collection_id = obj.optString("id");
                            updateStoreView();
                        }
                    });
                }
                break;
            case R.id.ac_paper_exam_list_play_btn_big:
                // There are three states: playing pauses, not yet prepared shows the loading
                // label, and prepared but paused starts playback.
                if (mediaPlayer.isPlaying()) {
                    onPause();
                } else if (!isPrepared) {
                    // onPrepared compares against this exact text to decide whether to start
                    // playback when preparation finishes.
                    mPlay.setText("音频文件加载中");
                    mPlayImg.setImageDrawable(null);
                } else {
                    onPlay();
                }
                break;

        }
    }


    @Override
    public void recyle() {
        super.recyle();
        LogUtil.e("recyle");
        // Setting the field to null afterwards also ends DelayThread, which rereads mediaPlayer on
        // every pass.
        mediaPlayer.stop();
        mediaPlayer.release();
        abandonAudioFocus();
        mediaPlayer = null;
    }

    private boolean isStore() {
        // Counts as collected only when the id is non-empty and not "0". For example, null, "" and
        // "0" give false, while "57" gives true.
        return !"0".equals(mExamData.collection_id) && !TextUtils.isEmpty(mExamData.collection_id);
    }

    private void updateStoreView() {
        if (!isStore()) {
            mStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_store_n));
        } else {
            mStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_store_p));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        // Starts playback automatically only if the user tapped play while the audio was still
        // loading.
        if ("音频文件加载中".equals(mPlay.getText())) {
            onPlay();
        }
    }


    private void checkPlayProcess() {
        // Each onPlay starts a new thread, and it ends by itself once the player stops playing.
        DelayThread delayThread = new DelayThread(1000);
        delayThread.start();
    }

    private void updateTxtColor() {
        // Runs on MyHandler's thread for every tick. Ticks that arrive after a pause or a release
        // are ignored here.
        if (mediaPlayer == null || (!mediaPlayer.isPlaying())) {
            return;
        }
        int playPosition = mediaPlayer.getCurrentPosition();
        boolean isUpdateView = false;
        for (int i = 0; i < mData.size(); i++) {
            ExamData.LrcContent lrcContent = mData.get(i);
            if (i + 1 >= mData.size()) {//最后一个
                if (playPosition > lrcContent.lrcTime) {
                    if (!lrcContent.isPlaying) {
                        lrcContent.isPlaying = true;
                        LogUtil.d("1==>" + i);
                        // The offset of half the screen height minus 100dp keeps the current line
                        // near the middle of the list.
                        mListView.smoothScrollToPositionFromTop(i, Config.SCREEN_HEIGHT() / 2 - Utils.dip2px(100));
                        isUpdateView = true;
                    }
                    break;
                }
                continue;
            }

            if (playPosition > lrcContent.lrcTime && playPosition < mData.get(i + 1).lrcTime) {
                if (!lrcContent.isPlaying) {
                    lrcContent.isPlaying = true;
                    LogUtil.d("2==>" + i);
                    mListView.smoothScrollToPositionFromTop(i, Config.SCREEN_HEIGHT() / 2 - Utils.dip2px(100));
                    isUpdateView = true;
                }
                break;
            } else {
                // Lines the scan passes are cleared. Lines after the match keep their flags until
                // a later tick reaches them.
                lrcContent.isPlaying = false;
            }

        }
        // The list is redrawn only when a line newly became current; flags that were only cleared
        // wait for the next redraw.
        if (isUpdateView) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // onPause resets the button and the screen flag, and every highlight is cleared so a
        // replay starts unmarked.
        onPause();
        for (int i = 0; i < mData.size(); i++) {
            ExamData.LrcContent lrcContent = mData.get(i);
            lrcContent.isPlaying = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onPlay() {
        mPlay.setText("暂停");
        requestAudioFocus();
        mediaPlayer.start();
        checkPlayProcess();
        // Keeps the screen on while audio plays. mContext must be an Activity because of this
        // cast.
        mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_pause));
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onPause() {
        mPlay.setText("播放");
        mediaPlayer.pause();
        mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_play));
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Every method reads the outer mData field, so after bind reassigns it, notifyDataSetChanged
     * shows the new lines.
     */
    class AdapterForBroadcast extends BaseAdapter {
        private static final int TYPE_1 = 0;
        /**
         * There is a single row layout, so the view-type count is 1.
         */
        private static final int ITEM_COUNT = TYPE_1 + 1;

        public AdapterForBroadcast() {

        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_1;
        }

        @Override
        public ExamData.LrcContent getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExamData.LrcContent item = mData.get(position);

            ViewHolderOne vHolderOne = null;
            if (convertView == null) {
                vHolderOne = new ViewHolderOne();
                // Inflating with the parent but attachToRoot false lets the row keep the
                // ListView's layout params without being added twice.
                convertView = mInflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase_shore_txt, parent, false);

                vHolderOne.txt = (TextView) convertView.findViewById(R.id.exam_br_txt_pinyin_txt);

                convertView.setTag(vHolderOne);
            } else {
                vHolderOne = (ViewHolderOne) convertView.getTag();
            }
            vHolderOne.txt.setText(item.lrcLineTxt);
            // The current line gets the highlight colour, and every other row gets the default
            // colour, so recycled rows never keep a stale colour.
            if (item.isPlaying) {
                vHolderOne.txt.setTextColor(mContext.getResources().getColor(R.color.aff931f));
            } else {
                vHolderOne.txt.setTextColor(mContext.getResources().getColor(R.color.a444444));
            }
            return convertView;
        }


    }

    static class ViewHolderOne {
        TextView txt;
    }


    /**
     * Polls the shared player and posts a tick after each sleep, so the first update arrives one
     * interval after playback starts.
     */
    public class DelayThread extends Thread {
        int milliseconds;

        public DelayThread(int i) {
            milliseconds = i;
        }

        public void run() {
            try {
                MediaPlayer player;
                // Copying the field into a local makes the null check and isPlaying use the same
                // object. The IllegalStateException catch covers a player released while the loop
                // runs.
                while ((player = mediaPlayer) != null && player.isPlaying()) {
                    try {
                        sleep(milliseconds);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(100);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, holding the holder only weakly, so queued ticks do not keep a discarded holder in
     * memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ViewHolderBroadcastShortTxt> mWeakRef;

        public MyHandler(ViewHolderBroadcastShortTxt activity) {
            mWeakRef = new WeakReference<ViewHolderBroadcastShortTxt>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            ViewHolderBroadcastShortTxt m_this = mWeakRef.get();
            if (m_this != null) {
                switch (msg.what) {
                    // Code 100 is the tick posted by DelayThread.
                    case 100:
                        m_this.updateTxtColor();
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
