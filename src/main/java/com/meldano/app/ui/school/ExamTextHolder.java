/*
 * Shows an exam item's text as a single block, with play and collect buttons for the item's audio
 * track. createView must run before bind, because it inflates the layout, wires the buttons and
 * builds the MediaPlayer. bind sets the text alignment from the item type and, when the item has
 * content, starts preparing the audio in the background and shows that content. Clicks pause,
 * start, or show a loading label that onPrepared turns into an automatic start, and release stops
 * and frees the player.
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
import com.evvelio.alibx.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamTextHolder extends SchoolItemBase implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Current item; its collection_id decides the collected state and is rewritten by the
     * collection callbacks.
     */
    private ExamData exam;                      // ===== Data =====
    private List<ExamData.LrcContent> lrcContents;

    private MediaPlayer mediaPlayer;            // ===== Media =====
    /**
     * Set to true by onPrepared and never reset; onClick uses it to choose between starting and
     * showing the loading label.
     */
    private boolean prepared = false;
    /**
     * Passes message code 100 to onProgressTick through a weak reference to this holder.
     */
    private final ExamTextHandler progressHandler = new ExamTextHandler(this);

    /**
     * Found at the end of createView; bind sets its alignment and its text.
     */
    private TextView lyricText;
    private ImageView storeImage;               // ===== UI =====
    private TextView playButtonText;
    private ImageView playImage;


    @Override
    public void bind(final BaseData item, final int postion) {
        // <editor-fold defaultstate="collapsed" desc="文字">
        Logger2.log("bind");
        // A non-ExamData item returns early and leaves the previous text, alignment and player
        // untouched.
        if (!(item instanceof ExamData)) return;
        exam = (ExamData) item;

        // exam.type must be non-null; the value "110" centres the text horizontally, and any other
        // value aligns it left.
        if (exam.type.equals("110")) lyricText.setGravity(Gravity.CENTER_HORIZONTAL);
        else lyricText.setGravity(Gravity.LEFT);

        // With empty content the player gets no source, so prepared stays false and play clicks
        // only show the loading label; the text and store icon also keep their earlier state.
        if (!TextUtils.isEmpty(exam.content)) {
            try {
                mediaPlayer.setDataSource(exam.file); // 设置数据源
                // Preparation finishes later through onPrepared; until then, play clicks only set
                // the loading label.
                mediaPlayer.prepareAsync(); // 异步装载
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } catch (IOException e) {
                e.printStackTrace();
                // On a bad source the big play button is disabled and prepared stays false.
                rootView.findViewById(R.id.ac_paper_exam_list_play_btn_big).setEnabled(false);
            }
            updateStoreIcon();

            lyricText.setText(exam.content);
        }
        // </editor-fold>
    }

    @Override
    public View createView(Context context, LayoutInflater inflater) {
        // Stores the context that the playback helpers later cast to Activity.
        this.context = context;

        rootView = inflater.inflate(R.layout.exam_broadcast_txt, null);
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
            // </editor-fold>
        }
        {       // <editor-fold defaultstate="collapsed" desc="Media">
            mediaPlayer = new MediaPlayer();
            // </editor-fold>
        }
        lyricText = rootView.findViewById(R.id.exam_br_txt_pinyin);
        return rootView;
    }

    @Override
    public void bindCourses(String title, ArrayList<ExamData.ExamCourses> myCourseList) {
    }

    @Override
    public void release() {
        super.release();
        Logger2.log("recyle");
        // Clears keep-screen-on only if audio is still playing, since pausePlayback already clears
        // it; the cast requires the context to be an Activity.
        if (mediaPlayer.isPlaying()) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        // This class never requests audio focus, so release has no focus to give back.
        this.mediaPlayer = null;
    }

    /* <editor-fold desc="Listener"> */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_paper_exam_list_play_store_big: {
                // Removal sets collection_id to "0" and adding stores the id returned under data;
                // the icon changes only after a successful callback.
                if (isCollected()) {
                    CollectionHelper.deleteCollection(context, exam.collection_id, new CollectionHelper.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject jo) {
                            exam.collection_id = "0";
                            updateStoreIcon();
                        }
                    });
                } else {
                    CollectionHelper.updateCollection(context, "102", exam.id, new CollectionHelper.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject jo) {
                            JSONObject data = jo.optJSONObject("data");
                            exam.collection_id =  data.optString("id");
                            updateStoreIcon();
                        }
                    });
                }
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
        // Pausing restores the play label and icon and lets the screen turn off again once the
        // track ends.
        pausePlayback();
        for (int i = 0; i < lrcContents.size(); i++) {
            lrcContents.get(i).isPlaying = false;
        }
    }

    /* </editor-fold> */

    private void pausePlayback() {
        // Requires the context to be an Activity, since the window cast throws otherwise.
        playButtonText.setText("播放");
        mediaPlayer.pause();
        playImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_play_play));

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startPlayback() {
        // Starts the player directly, with no focus request or progress thread, and keeps the
        // screen on until pausePlayback or release clears the flag.
        playButtonText.setText("暂停");
        mediaPlayer.start();
        playImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_play_pause));

        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void updateStoreIcon() {
        // Shows the selected icon when isCollected is true, otherwise the plain one.
        if (!isCollected())
            storeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_n));
        else storeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.exam_store_p));
    }

    private void onProgressTick() {
    }

    private boolean isCollected() {
        // Collected means collection_id is neither "0" nor empty; a null id counts as empty.
        return !("0".equals(exam.collection_id) || TextUtils.isEmpty(exam.collection_id));
    }


    // <editor-fold defaultstate="collapsed" desc="内部类">

    private static class ExamTextHandler extends Handler {
        private final WeakReference<ExamTextHolder> outerRef;

        public ExamTextHandler(ExamTextHolder outerClass) {
            this.outerRef = new WeakReference<>(outerClass);
        }

        @Override
        public void handleMessage(Message msg) {
            ExamTextHolder outer = outerRef.get();
            if (outer != null) {
                int what = msg.what;
                switch (what) {
                    case 100: {
                        outer.onProgressTick();
                        break;
                    }
                }
            }
        }
    }

    // </editor-fold>
}
