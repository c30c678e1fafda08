/*
 * Plays one audio source through a MediaPlayer and reports its life cycle to a single
 * PlayerListener. play, pause, resume and stop only post message codes; the Handler then does the
 * work, creating a fresh MediaPlayer for each play and releasing it on stop or completion.
 * MediaPlayer callbacks are translated into Mediator status codes, durations, buffering
 * percentages and errors for the listener. While playing, message 1000 loops every 500 ms to
 * report the position. Call setSourcePath and setListener before play.
 */
package com.meldano.app.ui.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldano.app.clplayer.Mediator;

import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer mediaPlayer;
    private Context context;
    private PlayerListener listener;

    /**
     * Milliseconds from getDuration, kept as a float and set once per prepare.
     */
    private float duration;

    /**
     * Set by a pause even before the player is prepared, so onPrepared holds playback back;
     * isPlaying reports false while it is set.
     */
    private boolean paused;

    /**
     * Read only when a play message is handled, so changing it mid-playback takes effect on the
     * next play.
     */
    private String sourcePath;

    /**
     * If a pause was requested during preparation, playback does not start and the listener gets
     * STATUS_PAUSE instead. Duration is in milliseconds.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A failure here only skips onDuration; the prepared status and the start still
            // follow.
            try {
                duration = mp.getDuration();
                if (listener != null) {
                    listener.onDuration(duration);
                }
            } catch (Exception e) {
            }
            if (listener != null) listener.onStatusChange(Mediator.STATUS_PREPARED); // 准备完毕
            if (!paused) {
                mp.start();
                // Starts the progress loop 500 ms after playback begins.
                progressHandler.sendEmptyMessageDelayed(1000, 500);
            } else {
                if (listener != null) listener.onStatusChange(Mediator.STATUS_PAUSE); // 暂停
            }
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is released and nulled, so resume does nothing and getSourcePath returns
            // null until play prepares a new one.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                progressHandler.removeMessages(1000);
            }
            if (listener != null) listener.onStatusChange(Mediator.STATUS_COMPLETION); // 播放完毕
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        listener.onStatusChange(Mediator.STATUS_RENDERING_START);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        listener.onStatusChange(Mediator.STATUS_BUFFING_START);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        listener.onStatusChange(Mediator.STATUS_BUFFING_END);
                        break;
                }
            }
            // Returning false leaves other info codes unhandled; only the three listed reach the
            // listener.
            return false;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listener != null) {
                listener.onBuffering(percent);
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) listener.onStatusChange(Mediator.STATUS_SEEK_COMPLETION); // seek完毕
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) listener.onVideoSize(width, height);
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) listener.onError(what);
            // Returning true marks the error handled, which keeps MediaPlayer from calling the
            // completion listener afterwards.
            return true;
        }
    };
    /**
     * Focus changes are ignored, so losing focus neither pauses nor ducks playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    // 1000 进度, 101 播放, 102 暂停, 103 继续, 104 seek, 105 停止
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that built this
            // AudioPlayer, so it must be built on a looper thread such as the main thread; every
            // player change then runs there, one message at a time.
            switch (msg.what){
                case 1000:
                    // The loop reschedules only while a listener is set; clearing the listener
                    // ends it at the next tick.
                    if (listener != null) {
                        listener.onProgress(getCurrentPosition());
                        progressHandler.sendEmptyMessageDelayed(1000, 500);
                    }
                    break;
                // Always discards the current player and prepares sourcePath anew, clearing
                // paused. STATUS_PREPARE follows the start of async preparation, and a setup failure reports
                // onError(-1).
                case 101:
                    // A setup failure in prepare still leaves a player in mediaPlayer, and the
                    // next play releases it here.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (listener != null) listener.onStatusChange(Mediator.STATUS_RELEASE); // 已释放
                    }
                    try {
                        if (!TextUtils.isEmpty(sourcePath)) {
                            paused = false;
                            prepare(sourcePath);
                            if (listener != null) listener.onStatusChange(Mediator.STATUS_PREPARE); // 开始准备
                        }
                    } catch (Exception e) {
                        if (listener != null) listener.onError(-1);
                    }
                    break;
                case 102:
                    // Set whether or not anything is playing, so a pause sent while preparing is
                    // honoured when onPrepared runs.
                    paused = true;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        progressHandler.removeMessages(1000);
                        if (listener != null) listener.onStatusChange(Mediator.STATUS_PAUSE);
                    }
                    break;
                case 103:
                    paused = false;
                    // Only a paused, existing player is restarted; resume after completion or stop
                    // has no player and does nothing.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        progressHandler.sendEmptyMessage(1000);
                        if (listener != null) listener.onStatusChange(Mediator.STATUS_RESUME); // 继续播放
                    }
                    break;
                case 104:
                    if (mediaPlayer != null) {
                        Object obj = msg.obj;
                        if (obj != null) {
                            // Float 为进度比例, Integer 为毫秒位置
                            int position = 0;
                            // Float is a fraction of the duration, e.g. 0.25f over 200000 ms seeks
                            // to 50000 ms; an obj of any other type seeks to 0.
                            if (obj instanceof Float) {
                                position = (int) (mediaPlayer.getDuration() * (Float) msg.obj);
                            } else if (obj instanceof Integer) {
                                position = (Integer) obj;
                            }
                            mediaPlayer.seekTo(position);
                            if (listener != null) listener.onStatusChange(Mediator.STATUS_SEEKING); // 开始seek
                        }
                    }
                    break;
                case 105:
                    // paused is left unchanged; the next play clears it.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        progressHandler.removeMessages(1000);
                        if (listener != null) listener.onStatusChange(Mediator.STATUS_RELEASE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listeners are attached before setDataSource so no callback is missed; an IOException from
     * setDataSource goes up to the 101 case and becomes onError(-1). prepareAsync returns at once
     * and onPrepared follows later.
     */
    private void prepare(String url) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  //音乐流
        mediaPlayer.setDataSource(url);
        requestAudioFocus(); //获得焦点
        mediaPlayer.prepareAsync();
    }

    public AudioPlayer(Context context) {
        this.context = context;
    }

    private void requestAudioFocus() {
        // Focus is requested on every prepare; the result is not checked, so playback proceeds
        // even if focus is denied.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //1. 请求焦点
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    // 获取播放的地址和进度
    public String getSourcePath() {
        // Returns null once the player is released, even though sourcePath still holds the last
        // path.
        if (mediaPlayer == null) return null;
        return sourcePath;
    }

    public int getCurrentPosition() {
        // 0 when there is no player or the call throws, e.g. in a state where the position cannot
        // be read.
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    ///////////////////////////////////// 播放控制的方法//////////////////////////////////////////////
    public boolean isPlaying() {
        // Reads the paused flag first, so a pause posted but not yet handled already reads as not
        // playing.
        if (paused) return false;
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        // Asynchronous: like the other controls it only posts a message, so state checked right
        // after the call may not reflect it yet.
        progressHandler.sendEmptyMessage(102);
    }

    public void stop() {
        progressHandler.sendEmptyMessage(105);
    }

    public void resume() {
        progressHandler.sendEmptyMessage(103);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play() {
        // Always restarts sourcePath from the beginning with a new player rather than resuming.
        progressHandler.sendEmptyMessage(101);
    }

    /**
     * Status codes (Mediator's): STATUS_PREPARE preparing, STATUS_PREPARED prepared,
     * STATUS_RENDERING_START rendering started, STATUS_COMPLETION completed, STATUS_BUFFING_START
     * and STATUS_BUFFING_END buffering start and end, STATUS_SEEKING seek started, STATUS_PAUSE
     * paused, STATUS_RESUME resumed, STATUS_SEEK_COMPLETION seek done, STATUS_RELEASE released.
     */
    public interface PlayerListener {
        void onStatusChange(int kind); //播放器状态变化

        void onVideoSize(int w, int h); // 视频尺寸

        void onBuffering(int percent); //缓冲进度

        void onError(int code); // 出错的代码

        void onDuration(float duration); // 时长

        void onProgress(int position); // 已经播放多长
    }
}
