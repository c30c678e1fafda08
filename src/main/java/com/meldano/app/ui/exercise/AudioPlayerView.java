/*
 * Compound audio-player control: it inflates a layout with a progress bar, two time labels and a
 * play button, then exposes setters for progress, maximum, play state and the elapsed and total
 * times. The time setters turn milliseconds into clock text through formatTime. Taps on the play
 * button go to whichever PlayClickListener was set last, or nowhere if none was set.
 */
package com.meldano.app.ui.exercise;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldano.app.R;

public class AudioPlayerView extends FrameLayout {
    private Context context = null;
    /**
     * Receives play-button taps; it may stay null, in which case taps are ignored.
     */
    private PlayClickListener eventListener = null;

    private ProgressBar progressBar = null;
    private TextView timeView = null;
    private TextView timeTotalView = null;
    private ImageView playButton = null;

    public interface PlayClickListener {
        void onPlayClick();
    }

    public AudioPlayerView(Context context) {
        super(context);

        init(context);
    }

    public void setEventListener(PlayClickListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    /**
     * Swaps the button icon, showing the pause image while playing and the play image otherwise.
     */
    public void setPlayStatus(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.icon_exercise_pause : R.drawable.icon_exercise_play);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTime(int millis) {
        timeView.setText(formatTime(millis));
    }

    public void setTimeTotal(int millis) {
        timeTotalView.setText(formatTime(millis));
    }

    /**
     * Gives H:MM:SS for an hour or more and MM:SS below that, with minutes and seconds padded to
     * two digits; for example, 3,725,000 ms gives hour 1, minute 2 and second 5, so "1:02:05",
     * while 65,000 ms gives "01:05".
     */
    private String formatTime(int millis) {
        StringBuffer sb = new StringBuffer();

        // 时
        int hour = millis / (60 * 60 * 1000);
        if (hour > 0) {
            sb.append(hour);
            sb.append(':');
        }

        // 分
        int minute = millis % (60 * 60 * 1000) / 60000;
        if (minute < 10) {
            sb.append(0);
            sb.append(minute);
            sb.append(':');
        } else {
            sb.append(minute);
            sb.append(':');
        }

        // 秒
        int second = millis % 60000 / 1000;
        if (second < 10) {
            sb.append(0);
            sb.append(second);
        } else {
            sb.append(second);
        }

        return sb.toString();
    }

    /**
     * Must run before any setter, because all of them use the views found here; the layout is
     * inflated straight into this frame.
     */
    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.acy_exercise_player_audio, this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeTotalView = (TextView) findViewById(R.id.tv_time_total);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(playClickListener);
    }

    private OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onPlayClick();
            }
        }
    };
}
