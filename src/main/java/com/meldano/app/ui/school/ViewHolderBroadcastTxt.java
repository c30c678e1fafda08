/*
 * Shows an exam passage as one block of text, with a play/pause button for its audio and a
 * favourite toggle. bind sets the text alignment from the exam type, fills the text view, and
 * prepares the audio asynchronously; onPrepared and onClick share the isPrepared flag and the
 * loading label to decide when to start. Favourites work by writing collection_id from the
 * PaperExamUtils callbacks and redrawing the icon with updateStoreView. DelayThread posts message
 * 100 every second to MyHandler, which calls updateTxtColor. The static helpers split a string
 * into single characters and turn each one into lowercase pinyin with a trailing tone digit,
 * padded to a fixed width.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

/**
 * 广播文本
 */
public class ViewHolderBroadcastTxt extends BaseViewHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private ImageView mStore;
    private TextView mPlay;
    private ImageView mPlayImg;

    private ExamData mExamData;

    /**
     * Set only in onPrepared. Until it is true, a play click shows the loading label instead of
     * starting playback.
     */
    private boolean isPrepared = false;

    private final MyHandler mHandler = new MyHandler(this);
    /**
     * bind here never replaces this list, so it keeps the empty list created in create.
     */
    private List<ExamData.LrcContent> mData;

    private MediaPlayer mediaPlayer;
    private TextView mTextView;

    @Override
    public View create(Context context, LayoutInflater inflater) {
        mContext = context;
        mRoot = inflater.inflate(R.layout.exam_broadcast_txt, null);
        View storeBig = mRoot.findViewById(R.id.ac_paper_exam_list_play_store_big);
        mStore = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_store_img);
        View playBig = mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_big);
        mPlay = (TextView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn);
        mPlayImg = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_img);

        mInflater = inflater;

        storeBig.setOnClickListener(this);
        playBig.setOnClickListener(this);
        mData = new ArrayList<ExamData.LrcContent>();

        // One player per holder: created here, given its source in bind, and released in recyle.
        mediaPlayer = new MediaPlayer();
        mTextView = (TextView) mRoot.findViewById(R.id.exam_br_txt_pinyin);

        LogUtil.e("create");
        return mRoot;
    }

    @Override
    public void bind(BaseData baseData, int position) {
        LogUtil.e("bind");
        if (baseData instanceof ExamData) {
            mExamData = (ExamData) baseData;
            // Type "110" centres the text; every other type aligns it left.
            if (mExamData.type.equals("110")) {
                mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                mTextView.setGravity(Gravity.LEFT);
            }
            // Empty content returns before the audio is set up and before the text and the store
            // icon are refreshed.
            if (TextUtils.isEmpty(mExamData.content)) {
                return;
            }

            try {
                mediaPlayer.setDataSource(mExamData.file);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } catch (IOException e) {
                e.printStackTrace();
                // If the source cannot be opened, the button shows a failure label and is
                // disabled, so a click never reaches the play path.
                mPlay.setText("音频文件加载失败");
                mPlayImg.setImageDrawable(null);
                mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_big).setEnabled(false);
            }
            updateStoreView();
            mTextView.setText(mExamData.content);
        }

    }

    /**
     * Returns one single-character string per char, or null for null or empty input. For example,
     * "ab" gives ["a","b"]. It splits by UTF-16 unit, so a surrogate pair becomes two entries.
     */
    public static String[] getFormatHanzi(String hanzi) {
        String[] ss = null;
        if (hanzi != null && hanzi.length() > 0) {
            char[] c = hanzi.toCharArray();

            ss = new String[c.length];
            int i = 0;
            for (; i < c.length; i++) {
                ss[i] = c[i] + "";
            }
        }
        return ss;
    }

    /**
     * Builds one entry per char using only the first reading. A char with no pinyin gets the
     * literal "null", and a format error leaves its entry null. Null or empty input returns null.
     */
    public static String[] getPinyinString(String hanzi) {
        String[] ss = null;
        if (hanzi != null && hanzi.length() > 0) {
            ss = new String[hanzi.length()];
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
            for (int i = 0; i < hanzi.length(); i++) {
                char c = hanzi.charAt(i);
                try {
                    String[] pinyinUnit = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (pinyinUnit == null) {
                        ss[i] = "null";
                    } else {
                        // The last character of the reading is the tone digit. For example,
                        // "zhong1" pads "zhong" to " zhong " and then appends "1".
                        ss[i] = formatCenterUnit(pinyinUnit[0].substring(0, pinyinUnit[0].length() - 1)) + pinyinUnit[0].charAt(pinyinUnit[0].length() - 1);
                        LogUtil.e("pinyin", ss[i]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            }
        }
        return ss;
    }

    /**
     * Pads syllables of length 1 to 6 to a width of 7 characters, with the extra space on the
     * right. Length 1 becomes 3+1+3 and length 4 becomes 1+4+2. Other lengths are returned
     * unchanged.
     */
    private static String formatCenterUnit(String unit) {
        String str = unit;
        switch (unit.length()) {
            case 0:
            default:
                break;
            case 1:
                str = "   " + str + "   ";
                break;
            case 2:
                str = "  " + str + "   ";
                break;
            case 3:
                str = "  " + str + "  ";
                break;
            case 4:
                str = " " + str + "  ";
                break;
            case 5:
                str = " " + str + " ";
                break;
            case 6:
                str = str + " ";
                break;

        }
        return str;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_paper_exam_list_play_store_big:
                if (isStore()) {
                    PaperExamUtils.unStore4Net(mContext, mExamData.collection_id, new PaperExamUtils.StoreCallback() {
                        @Override
                        public void onStore(JSONObject data) {
                            ViewHolderBroadcastTxt.this.mExamData.collection_id = "0";
                            updateStoreView();
                        }
                    });
                } else {
                    PaperExamUtils.store4Net(mContext, "102", mExamData.id, new PaperExamUtils.StoreCallback() {
                        @Override
                        public void onStore(JSONObject data) {
                            JSONObject obj = data.optJSONObject("data");
                            ViewHolderBroadcastTxt.this.mExamData.collection_id = obj.optString("id");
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
                    // onPrepared checks for this exact text to decide whether to start playback
                    // when preparation finishes.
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
        mediaPlayer.stop();
        mediaPlayer.release();
        // Setting the field to null also ends any DelayThread loop, which rereads the field on
        // every pass.
        mediaPlayer = null;
    }

    private boolean isStore() {
        // Counts as collected only when the id is non-empty and not "0"; null gives false.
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
        // Starts playback automatically only when a play click arrived during loading.
        if ("音频文件加载中".equals(mPlay.getText())) {
            onPlay();
        }
    }


    private void checkPlayProcess() {
        // The thread posts a tick once per second for as long as the player is playing.
        DelayThread delayThread = new DelayThread(1000);
        delayThread.start();
    }

    /**
     * Runs on MyHandler's thread for each tick. Its body is empty, so ticks leave the screen
     * unchanged.
     */
    private void updateTxtColor() {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the button label and icon, and clears the keep-screen-on flag.
        onPause();
        for (int i = 0; i < mData.size(); i++) {
            ExamData.LrcContent lrcContent = mData.get(i);
            lrcContent.isPlaying = false;
        }
    }

    /**
     * Keeps the screen on while audio plays. mContext must be an Activity because of this cast.
     */
    private void onPlay() {
        mPlay.setText("暂停");
        mediaPlayer.start();
        mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_pause));
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onPause() {
        mPlay.setText("播放");
        mediaPlayer.pause();
        mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_play));
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public class DelayThread extends Thread {
        int milliseconds;

        public DelayThread(int i) {
            milliseconds = i;
        }

        public void run() {
            // Checks the field again each pass, so the loop stops after a pause, at completion, or
            // once recyle sets the player to null.
            while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    sleep(milliseconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Static, holding the holder only weakly, so pending ticks do not keep a discarded holder in
     * memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ViewHolderBroadcastTxt> mWeakRef;

        public MyHandler(ViewHolderBroadcastTxt activity) {
            mWeakRef = new WeakReference<ViewHolderBroadcastTxt>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            ViewHolderBroadcastTxt m_this = mWeakRef.get();
            if (m_this != null) {
                switch (msg.what) {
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
