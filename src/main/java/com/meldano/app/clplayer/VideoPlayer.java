/*
 * Wraps an Android MediaPlayer so that open, pause, resume, seek and stop are posted as messages
 * and run in order by one Handler. open() releases any current player and prepares a new one from
 * the stored data source asynchronously. MediaPlayer callbacks become Mediator status codes passed
 * to one PlayerListener. The paused and prepared flags are shared between the handler and the
 * callbacks, so a pause sent before preparation ends keeps playback from starting.
 */
package com.meldano.app.clplayer;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class VideoPlayer {

    private MediaPlayer mediaPlayer;

    private String dataSource;

    /**
     * Set by pause and cleared by resume and each open; onPrepared reads it to decide whether to
     * start playback.
     */
    private boolean paused;

    /**
     * False from the start of each prepare until onPrepared; resume and seek requests are dropped
     * while it is false.
     */
    private boolean prepared;

    /**
     * Length in milliseconds read when preparation finishes; 0 until then, and it keeps its last
     * value after the player is released.
     */
    private float duration;

    private PlayerListener listener;

    /**
     * Listeners are attached before prepareAsync so no callback is missed. The surface is taken
     * from the listener once here; later changes go through setSurface. A failure reaches
     * MSG_OPEN, which releases the player.
     */
    private void prepare(String dataSource) throws IOException {
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        if (listener != null) {
            mediaPlayer.setSurface(listener.getSurface());
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(dataSource);
        mediaPlayer.prepareAsync();
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public int getDuration() {
        return (int) this.duration;
    }

    /**
     * Fraction played, e.g. 30000 ms into a 120000 ms file gives 0.25; 0 without a player, before
     * the duration is known, or if the query throws.
     */
    public float getProgress() {
        try {
            if (mediaPlayer != null) {
                if (this.duration == 0) {
                    return 0.0f;
                }
                return mediaPlayer.getCurrentPosition() / this.duration;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * These requests are queued, not run directly, so they take effect in call order on the
     * handler's thread.
     */
    public void pause() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    public void resume() {
        handler.sendEmptyMessage(MSG_RESUME);
    }

    /**
     * Ratios outside 0 to 1 are dropped; the value is boxed as a Float, which the seek handler
     * multiplies by the duration.
     */
    public void seekToRatio(float ratio) {
        if (ratio >= 0 && ratio <= 1) {
            handler.obtainMessage(MSG_SEEK, ratio).sendToTarget();
        }
    }

    /**
     * Negative positions are dropped; the value is boxed as an Integer and taken as milliseconds
     * by the seek handler.
     */
    public void seekTo(int positionMs){
        if (positionMs < 0){
            return;
        }
        handler.obtainMessage(MSG_SEEK, positionMs).sendToTarget();
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void open() {
        handler.sendEmptyMessage(MSG_OPEN);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // From here on resume and seek requests are honoured; if reading the duration throws,
            // duration keeps its earlier value.
            prepared = true;
            try{
                duration = mp.getDuration();
            }catch (Exception e){}

            if (listener != null) {
                listener.onStatusChange(Mediator.STATUS_PREPARED);
            }
            // A pause sent while preparing has no running player to pause, so it is reported here
            // instead of starting playback.
            if (!paused) {
                mp.start();
            } else {
                if (listener != null) {
                    listener.onStatusChange(Mediator.STATUS_PAUSE);
                }
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is released at the end of playback, so later pause, resume or seek calls
            // do nothing until open() runs again.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (listener != null) {
                listener.onStatusChange(Mediator.STATUS_COMPLETION);
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null){
                // Only rendering start and buffering start and end are forwarded; returning false
                // leaves the info unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.onStatusChange(Mediator.STATUS_RENDERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                 listener.onStatusChange(Mediator.STATUS_BUFFING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onStatusChange(Mediator.STATUS_BUFFING_END);
                }
            }
            return false;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) {
                listener.onStatusChange(Mediator.STATUS_SEEK_COMPLETION);
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onError(what);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private static final int MSG_OPEN = 101;
    private static final int MSG_PAUSE = 102;
    private static final int MSG_RESUME = 103;
    private static final int MSG_SEEK = 104;
    private static final int MSG_STOP = 105;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object and every operation runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN: {
                    // stop can throw in states such as idle or error; that is ignored so release
                    // still runs.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;

                        if (listener != null) {
                            listener.onStatusChange(Mediator.STATUS_RELEASE);
                        }
                    }
                    try {
                        // With a null or empty source the old player is only released. paused is
                        // cleared so the new media starts once prepared.
                        if (!TextUtils.isEmpty(dataSource)) {
                            paused = false;
                            prepare(dataSource);
                            if (listener != null) {
                                listener.onStatusChange(Mediator.STATUS_PREPARE);
                            }
                        }
                    } catch (Exception e) {
                        // prepare may have created the player before failing, so it is released,
                        // and the listener gets -1 rather than a MediaPlayer code.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    }
                    break;
                }

                case MSG_PAUSE: {
                    paused = true;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (listener != null) {
                            listener.onStatusChange(Mediator.STATUS_PAUSE);
                        }
                    }
                    break;
                }

                case MSG_RESUME: {
                    paused = false;
                    if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        if (listener != null) {
                            listener.onStatusChange(Mediator.STATUS_RESUME);
                        }
                    }
                    break;
                }

                case MSG_SEEK: {
                    // Seeks before preparation are dropped, not queued. A Float is a ratio: 0.25
                    // of 120000 ms seeks to 30000 ms. An Integer is milliseconds.
                    if (mediaPlayer != null && prepared && msg.obj != null) {
                        int seek = 0;
                        if (msg.obj instanceof Float){
                            seek = (int) (mediaPlayer.getDuration() * ((Float) msg.obj).floatValue());
                        }else if (msg.obj instanceof Integer){
                            seek = ((Integer) msg.obj).intValue();
                        }
                        mediaPlayer.seekTo(seek);
                        if (listener != null) {
                            listener.onStatusChange(Mediator.STATUS_SEEKING);
                        }
                    }
                    break;
                }

                case MSG_STOP: {
                    // Same teardown as in MSG_OPEN without reopening; the data source is kept, so
                    // open() plays it again from the start.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;

                        if (listener != null) {
                            listener.onStatusChange(Mediator.STATUS_RELEASE);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * getSurface is called once per prepare; onError gets a MediaPlayer error code or -1 when
     * opening fails.
     */
    public interface PlayerListener {

        Surface getSurface();

        void onBufferingUpdate(int percent);

        void onVideoSizeChanged(int width, int height);

        void onError(int code);

        void onStatusChange(int status);
    }
}
