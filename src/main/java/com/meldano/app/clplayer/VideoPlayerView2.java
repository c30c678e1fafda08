/*
 * Shows video in a TextureView under a control overlay and drives a VideoPlayer mediator. When the
 * texture becomes available the view makes a Surface and hands it to the mediator. The mediator
 * reports status codes through mediatorListener, which sets playState and switches the overlay
 * between its stopped, buffering, playing and paused looks. Taps, the play button and the Wi-Fi
 * prompt buttons all go through clickHandler; drags seek when horizontal and change music-stream
 * volume when vertical. A Handler polls progress every 500 ms and hides the controls 3 s after a
 * hide is scheduled. Playback methods do nothing until setMediator is called.
 */
package com.meldano.app.clplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.binding.PlayerBinding;
import com.meldano.app.utils.CommonUtils;

public class VideoPlayerView2 extends FrameLayout {

    private FrameLayout rootLayout;
    private FrameLayout midBar;
    private ImageView playButton;
    public ImageView coverImage;
    private ProgressBar waitProgress;
    private LinearLayout bottomBar;
    private TextView timeLeftText;
    private TextView timeRightText;
    /**
     * Two-layer bar: setMajor receives the playback progress and setMinor the buffered fraction.
     */
    private VideoProgress progressBar;
    private ImageView screenButton;

    private AspectRatioTextureView textureView;
    /**
     * Created once per SurfaceTexture and released when that texture is destroyed; null while no
     * texture is available.
     */
    private Surface surface;
    /**
     * Set only through setMediator; while it is null, gestures, the play button and the public
     * playback methods do nothing.
     */
    private VideoPlayer mediator;

    private PlayerEventListener eventListener;

    private LinearLayout fingerHint;
    private ImageView fingerIcon;
    private TextView fingerContent;

    private LinearLayout wifiTips;
    private TextView wifiTipsTitle;
    private Button wifiCancelButton;
    private Button wifiPlayButton;
    private boolean wifiTipsEnabled = true;
    /**
     * Becomes true when the prompt's play button is tapped and is not cleared in this class, so
     * from then on the prompt is skipped.
     */
    private boolean wifiPlayConfirmed = false;

    private PlayerBinding binding;

    /**
     * Whether the overlay controls are shown; taps, gestures, status callbacks and the hide timer
     * change it.
     */
    private boolean controlsShown = true;
    /**
     * Kept apart from the spinner's visibility so that re-showing the controls brings the spinner
     * back instead of the play button.
     */
    private boolean buffering = false;
    /**
     * True only after a pause from the play button, so resumeIfPaused leaves that pause alone.
     */
    private boolean userPaused = false;
    /**
     * Set by onError and cleared by STATUS_PREPARE; while it is set, STATUS_RELEASE does not call
     * showStoppedUi.
     */
    private boolean errorState = false;

    // 播放状态码由 VideoPlayer 回调：STATUS_COMPLETION 播放完成，STATUS_PAUSE 暂停，STATUS_RELEASE 停止
    private int playState = Mediator.STATUS_RELEASE;
    /**
     * Position in ms applied once on the next STATUS_PREPARED; 0 means no pending seek.
     */
    private int pendingSeekPosition;
    /**
     * Fraction of the duration applied on STATUS_PREPARED when no position is pending; 0 means
     * none.
     */
    private float pendingSeekRatio;
    /**
     * Duration in ms read from the mediator on STATUS_PREPARED; while it is 0, drag gestures are
     * ignored.
     */
    private int duration;
    private Context context;
    /**
     * Pixels of horizontal drag per second of seek: with 4, a 10 px move seeks (int)(10 / 4) = 2
     * s.
     */
    private float dragStep = 4.0F;
    /**
     * True once a drag has passed touchSlop and picked an axis; horizontalSeek records which axis
     * it picked.
     */
    private boolean gestureActive = false;
    private boolean gestureEnabled;
    private float touchStartX;
    private float touchStartY;
    /**
     * Minimum move in pixels, 5 dp converted in init, before a drag picks an axis.
     */
    private float touchSlop;
    private boolean horizontalSeek;
    /**
     * Volume fraction from 0 to 1 carried across moves, so small moves add up instead of being
     * lost to whole volume steps.
     */
    private float volumeLevel;
    /**
     * Seek target in ms built up during a horizontal drag and sent to the mediator on ACTION_UP.
     */
    private int seekTarget;
    private String totalTimeText;
    /**
     * Host callbacks. onPlayStateChanged(true) is sent when play is tapped with no data source,
     * and false when playback starts or resumes. onProgressUpdate receives the position in ms and
     * its fraction of the duration.
     */
    public interface PlayerEventListener {
        void onPrepared();

        void onPaused();

        void onCompletion();

        void onBackClicked();

        void onPlayStateChanged(boolean userInitialized);

        void onProgressUpdate(int progress, float percent);

        void onProgressTouchChanged(boolean touching);
    }

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Only the first available texture creates a Surface; the destroy callback clears the
            // field, so a later texture gets a new one.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
                if (mediator != null) {
                    mediator.setSurface(surface);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The mediator is detached before the Surface is released, so it is not left holding a
            // released Surface.
            if (mediator != null) {
                mediator.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself after this
            // callback.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };
    /**
     * Used after an error. showStoppedUi brings back the cover and the play button,
     * stopProgressUpdates drops polling and the hide timer, then the bottom bar that showStoppedUi
     * had just shown is hidden again.
     */
    private void resetUi() {
        showStoppedUi();
        stopProgressUpdates();
        setBottomBarVisible(false);
    }

    /**
     * Gestures work only while media is active. Each drag locks onto one axis: horizontal builds a
     * seek target that is applied on release, and vertical sets the volume while the finger moves.
     * A touch that never passes touchSlop counts as a tap.
     */
    private OnTouchListener touchHandler = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside active playback the event goes to the default handling, which also runs the
            // click listener.
            if (!gestureEnabled || mediator == null) {
                return VideoPlayerView2.super.onTouchEvent(event);
            }
            // 视频长度 为0 或者 等待处理数据的时候
            if (duration == 0 || waitProgress.getVisibility() == View.VISIBLE || playState == Mediator.STATUS_RELEASE || playState == Mediator.STATUS_COMPLETION || playState == Mediator.STATUS_PAUSE){
                return VideoPlayerView2.super.onTouchEvent(event);
            }
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            switch (action) {
                // Each new touch starts undecided, so an earlier drag's axis does not carry over.
                case MotionEvent.ACTION_DOWN:
                    gestureActive = false;
                    touchStartX = x;
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal is tested first, so a move past the slop on both axes becomes a
                    // seek. The start point moves to the current point, so the first step counts
                    // from here and not from ACTION_DOWN.
                    if (!gestureActive) {
                        if (Math.abs(x - touchStartX) > touchSlop) {
                            gestureActive = true;
                            horizontalSeek = true;
                            touchStartX = x;
                            touchStartY = y;
                            // Seeking starts from the live position, and the total time text is
                            // formatted once for the whole drag.
                            seekTarget = mediator.getCurrentPosition();
                            totalTimeText = formatTime(duration);

                            fingerHint.setVisibility(View.VISIBLE);
                            fingerIcon.setImageResource(R.drawable.player_double_play);
                            fingerIcon.setRotation(0.0F);
                            // The controls are hidden during a gesture; stopProgressUpdates also
                            // drops any pending hide message.
                            if (controlsShown) {
                                controlsShown = false;
                                setControlsVisible(controlsShown);
                                stopProgressUpdates();
                            }
                        } else if (Math.abs(y - touchStartY) > touchSlop) {
                            gestureActive = true;
                            horizontalSeek = false;
                            touchStartX = x;
                            touchStartY = y;
                            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Starting level, for example 7 of a 15-step maximum gives about 0.47.
                            volumeLevel = (float) currentVolume / maxVolume;

                            fingerHint.setVisibility(View.VISIBLE);
                            fingerIcon.setImageResource(R.drawable.player_voice);
                            fingerIcon.setRotation(0.0F);
                            if (controlsShown) {
                                controlsShown = false;
                                setControlsVisible(controlsShown);
                                stopProgressUpdates();
                            }
                        }
                    } else if (horizontalSeek) {
                        float delta = x - touchStartX;
                        // Moves smaller than dragStep are left to accumulate, because touchStartX
                        // is not updated until a full step is reached.
                        if (Math.abs(delta) >= dragStep) {
                            if (x > touchStartX) {
                                fingerIcon.setRotation(0.0F);
                            } else {
                                fingerIcon.setRotation(180.0F);
                            }
                            // A 10 px move right adds 2 * 1000 = 2000 ms. touchStartX is then
                            // reset to x, so the 2 px left over are dropped.
                            seekTarget += (int) ((x - touchStartX) / dragStep) * 1000;
                            // The target is clamped to the range 0 to duration before it is shown.
                            if (seekTarget > duration) {
                                seekTarget = duration;
                            } else if (seekTarget < 0) {
                                seekTarget = 0;
                            }
                            fingerContent.setText(formatTime(seekTarget) + " / " + totalTimeText);
                            touchStartX = x;
                        }
                    } else {
                        // A 400 px drag covers the full range: 40 px upward adds 0.1, and downward
                        // moves subtract.
                        if (Math.abs(touchStartY - y) > 1.0F) {
                            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            volumeLevel += (touchStartY - y) / 400.0F;
                            if (volumeLevel > 1.0F) {
                                volumeLevel = 1.0F;
                            } else if (volumeLevel < 0.0F) {
                                volumeLevel = 0.0F;
                            }
                            // With a maximum of 15 and a level of 0.5, targetVolume is (int) 7.5 =
                            // 7 and the hint reads "50%".
                            int targetVolume = (int) (maxVolume * volumeLevel);
                            int percent = (int) (volumeLevel * 100.0F);
                            fingerContent.setText(percent + "%");
                            int newVolumePercent = (int) ((float) targetVolume / (float) maxVolume * 100.0F);
                            // The stream is set only when the whole step changes; FLAG_PLAY_SOUND
                            // plays the system feedback sound on each change.
                            if (targetVolume != currentVolume) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
                            }
                            touchStartY = y;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    fingerHint.setVisibility(View.GONE);
                    if (gestureActive) {
                        // State and duration are checked again because a status callback may have
                        // arrived during the drag; a vertical drag has nothing to apply here.
                        if (horizontalSeek
                                && mediator != null
                                && playState != Mediator.STATUS_RELEASE
                                && playState != Mediator.STATUS_COMPLETION
                                && mediator.getDuration() != 0) {
                            mediator.seekTo(seekTarget);
                        }
                    } else {
                        // Because this listener consumes the event, the view's own click handling
                        // never runs, so a tap is passed to clickHandler directly.
                        clickHandler.onClick(VideoPlayerView2.this);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    fingerHint.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };



    /**
     * One listener for the whole view and for each button, dispatched by identity. Playback
     * actions update userPaused and notify eventListener to match.
     */
    private OnClickListener clickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == VideoPlayerView2.this) {
                // Taps toggle the controls only in active states. Showing them restarts the 3 s
                // auto-hide, and hiding them stops polling and any pending hide.
                if (playState != Mediator.STATUS_RELEASE && playState != Mediator.STATUS_COMPLETION) {
                    controlsShown = !controlsShown;
                    setControlsVisible(controlsShown);
                    if (controlsShown) {
                        scheduleHideControls();
                    } else {
                        stopProgressUpdates();
                    }
                }
                return;
            }
            // The back button and the screen button both report onBackClicked.
            if (v == binding.playerBack || v == screenButton) {
                if (eventListener != null) {
                    eventListener.onBackClicked();
                }
                return;
            }
            if (v == playButton) {
                if (mediator == null) {
                    return;
                }
                // With no data source the host is asked to supply one instead of opening.
                if (mediator.getDataSource() == null) {
                    if (eventListener != null) {
                        eventListener.onPlayStateChanged(true);
                    }
                    return;
                }
                if (playState == Mediator.STATUS_PAUSE) {
                    mediator.resume();
                    userPaused = false;
                    if (eventListener != null) {
                        eventListener.onPlayStateChanged(false);
                    }
                } else if (playState == Mediator.STATUS_RELEASE || playState == Mediator.STATUS_COMPLETION) {
                    hideWifiTips();
                    // The prompt appears for http sources when CommonUtils.isNetworkConnected
                    // returns true and play has not been confirmed yet; otherwise playback opens
                    // at once.
                    if (wifiTipsEnabled && !wifiPlayConfirmed
                            && CommonUtils.isNetworkConnected(context)
                            && !TextUtils.isEmpty(mediator.getDataSource())
                            && mediator.getDataSource().startsWith("http")) {
                        showWifiTips();
                    } else {
                        mediator.open();
                        userPaused = false;
                        if (eventListener != null) {
                            eventListener.onPlayStateChanged(false);
                        }
                    }
                } else {
                    // Every other state counts as playing, so the tap pauses and marks the pause
                    // as the user's.
                    mediator.pause();
                    userPaused = true;
                    if (eventListener != null) {
                        eventListener.onPaused();
                    }
                }
                return;
            }
            if (v == wifiPlayButton) {
                if (mediator != null) {
                    // Confirming skips the prompt for the rest of this view's life and opens
                    // playback right away.
                    wifiPlayConfirmed = true;
                    hideWifiTips();
                    mediator.open();
                    userPaused = false;
                }
                return;
            }
            if (v == wifiCancelButton) {
                hideWifiTips();
                // showWifiTips hid the play button, so cancelling brings it back.
                playButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private VideoProgress.ProgressListener progressListener = new VideoProgress.ProgressListener() {
        @Override
        public void onProgressChanged(float progress) {
            if (mediator != null && timeLeftText != null) {
                int totalDuration = mediator.getDuration();
                if (totalDuration > 0) {
                    // For a 200000 ms duration dragged to 0.25, seekTo is 50000 and the label
                    // reads "00:50".
                    int seekTo = (int) (totalDuration * progress);
                    timeLeftText.setText(formatTime(seekTo));
                }
            }
            // Polling is stopped so its ticks do not overwrite the time being dragged; the
            // STATUS_SEEK_COMPLETION case restarts it.
            stopProgressUpdates();
        }

        @Override
        public void onTouchStateChanged(boolean touching) {
            if (eventListener != null) {
                eventListener.onProgressTouchChanged(touching);
            }
        }

        @Override
        public void onProgressReleased(float progress) {
            if (mediator != null) {
                // The seek goes by fraction and is sent only when the finger lifts.
                mediator.seekToRatio(progress);
            }
        }
    };

    /**
     * Turns mediator status codes into overlay states. STATUS_PREPARE, STATUS_PREPARED,
     * STATUS_RESUME, STATUS_PAUSE, STATUS_COMPLETION and STATUS_RELEASE store playState.
     * Buffering, seek-completion and rendering-start events change only the UI.
     */
    private VideoPlayer.PlayerListener mediatorListener = new VideoPlayer.PlayerListener() {
        @Override
        public Surface getSurface() {
            // Exposes the current Surface, or null when no texture is available.
            return surface;
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The texture view resizes to the video's aspect ratio.
            textureView.setVideoSize(width, height);
        }

        @Override
        public void onStatusChange(int status) {
            switch (status) {
                // STATUS_BUFFING_START and STATUS_BUFFING_END only toggle buffering; playState is left unchanged.
                case Mediator.STATUS_BUFFING_START:
                    buffering = true;
                    setBufferingVisible(true);
                    return;
                case Mediator.STATUS_BUFFING_END:
                    buffering = false;
                    setBufferingVisible(false);
                    return;
                case Mediator.STATUS_PREPARED:
                    playState = status;
                    setBufferingVisible(false);
                    showPauseIcon();
                    if (mediator != null) {
                        // Duration is cached here for gestures and the time labels.
                        duration = mediator.getDuration();
                        timeRightText.setText(formatTime(duration));
                    }
                    if (mediator != null) {
                        // A pending position wins over a pending ratio. Both are cleared after a
                        // single use, so each is applied at most once per STATUS_PREPARED.
                        if (pendingSeekPosition != 0) {
                            mediator.seekTo(pendingSeekPosition);
                            buffering = true;
                            setBufferingVisible(true);
                        } else if (pendingSeekRatio != 0.0F) {
                            mediator.seekToRatio(pendingSeekRatio);
                            buffering = true;
                            setBufferingVisible(true);
                        }
                        pendingSeekPosition = 0;
                        pendingSeekRatio = 0.0F;
                    }
                    return;
                case Mediator.STATUS_RESUME:
                    playState = status;
                    showPauseIcon();
                    // Resuming restarts the 3 s auto-hide of the controls.
                    scheduleHideControls();
                    setKeepScreenOn(true);
                    return;
                case Mediator.STATUS_COMPLETION:
                    playState = status;
                    // One last progress refresh runs before polling stops, so the host gets a
                    // final onProgressUpdate.
                    refreshProgress();
                    stopProgressUpdates();
                    setKeepScreenOn(false);
                    showStoppedUi();
                    if (eventListener != null) {
                        eventListener.onCompletion();
                    }
                    return;
                case Mediator.STATUS_RELEASE:
                    playState = status;
                    // After an error the UI set by resetUi stays; only polling and keep-screen-on
                    // are cleared.
                    if (!errorState) {
                        showStoppedUi();
                    }
                    stopProgressUpdates();
                    setKeepScreenOn(false);
                    return;
                case Mediator.STATUS_SEEK_COMPLETION:
                    // The spinner is hidden only if a seek had shown it; polling and the auto-hide
                    // then restart.
                    if (waitProgress.getVisibility() == View.VISIBLE) {
                        buffering = false;
                        waitProgress.setVisibility(View.GONE);
                    }
                    startProgressUpdates();
                    scheduleHideControls();
                    return;
                case Mediator.STATUS_PAUSE:
                    playState = status;
                    showPlayIcon();
                    // While paused the controls stay up: no hide is scheduled and
                    // stopProgressUpdates drops any pending one.
                    controlsShown = true;
                    setControlsVisible(controlsShown);
                    stopProgressUpdates();
                    setKeepScreenOn(false);
                    return;
                // The first rendered frame removes the cover; onPrepared fires here, not at
                // STATUS_PREPARED.
                case Mediator.STATUS_RENDERING_START:
                    coverImage.setVisibility(View.GONE);
                    setBufferingVisible(false);
                    showPauseIcon();
                    controlsShown = true;
                    setControlsVisible(controlsShown);
                    startProgressUpdates();
                    scheduleHideControls();
                    if (eventListener != null) {
                        eventListener.onPrepared();
                    }
                    return;
                case Mediator.STATUS_PREPARE:
                    playState = status;
                    // A new prepare clears the error flag, so later releases show the stopped UI
                    // again.
                    errorState = false;
                    setKeepScreenOn(true);
                    setBufferingVisible(true);
                    return;
            }

        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (progressBar != null) {
                // A buffered percent of 75 becomes 0.75 on the secondary layer.
                progressBar.setMinor(percent / 100.0F);
            }
        }

        @Override
        public void onError(int what) {
            // On error the bar is cleared and playback is stopped before the UI is reset.
            if (progressBar != null) {
                progressBar.reset();
            }
            if (mediator != null) {
                mediator.stop();
            }
            // resetUi runs after stop(), so the hidden bottom bar is the final state even if
            // stop() reports STATUS_RELEASE synchronously. errorState also keeps a later STATUS_RELEASE from bringing
            // the stopped UI back, until STATUS_PREPARE clears it.
            errorState = true;
            resetUi();
        }
    };
    /**
     * Created on the thread that builds the view. Message 100 is the progress loop, 1000 restarts
     * the hide timer, and 1001 hides the controls.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // 更新播放进度
                    refreshProgress();
                    if (playState != Mediator.STATUS_PAUSE
                            && playState != Mediator.STATUS_COMPLETION
                            && playState != Mediator.STATUS_RELEASE) {
                        // The next tick is posted only while playing, so pause, completion or
                        // release ends the loop until startProgressUpdates runs again.
                        sendEmptyMessageDelayed(100, 500L);
                    }
                    return;
                case 1000:
                    // 延迟隐藏控制条
                    messageHandler.removeMessages(1000);
                    messageHandler.removeMessages(1001);
                    messageHandler.sendEmptyMessageDelayed(1001, 3000L);
                    return;
                case 1001:
                    //隐藏控制条
                    controlsShown = false;
                    setControlsVisible(false);
                    return;
            }
        }
    };

    /**
     * Starting look before any playback: cover and play button, with no spinner and no bottom bar.
     */
    private void showInitialUi() {
        coverImage.setVisibility(View.VISIBLE);
        midBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        setBufferingVisible(false);
        setBottomBarVisible(false);
    }

    private void showPlayIcon() {
        playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_play));
    }

    private void showPauseIcon() {
        playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_pause));
    }

    /**
     * Stopped look with the bar and labels shown; the elapsed time returns to 00:00 and the bar is
     * reset.
     */
    private void showStoppedUi() {
        coverImage.setVisibility(View.VISIBLE);
        midBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        showPlayIcon();
        setBufferingVisible(false);
        setBottomBarVisible(true);
        timeLeftText.setVisibility(View.VISIBLE);
        timeRightText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        screenButton.setVisibility(View.VISIBLE);
        timeLeftText.setText("00:00");
        progressBar.reset();
    }

    /**
     * The spinner and the play button are mutually exclusive in the middle bar.
     */
    private void setBufferingVisible(boolean visible) {
        if (visible) {
            waitProgress.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            waitProgress.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The prompt takes the play button's place until hideWifiTips or the cancel button.
     */
    private void showWifiTips() {
        wifiTips.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Showing the controls also restarts progress polling, so the bar is current as soon as it
     * appears.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            midBar.setVisibility(View.VISIBLE);
            if (buffering) {
                setBufferingVisible(true);
            } else {
                setBufferingVisible(false);
            }
            setBottomBarVisible(true);
            timeLeftText.setVisibility(View.VISIBLE);
            timeRightText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            screenButton.setVisibility(View.VISIBLE);
            startProgressUpdates();
        } else {
            midBar.setVisibility(View.GONE);
            // The play button is hidden explicitly, because the middle bar's children otherwise
            // keep whatever setBufferingVisible last set.
            playButton.setVisibility(View.GONE);
            setBottomBarVisible(false);
            timeLeftText.setVisibility(View.GONE);
            timeRightText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            screenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reports progress to the host in active states and updates the bar and elapsed label only
     * while the bar is visible.
     */
    private void refreshProgress() {
        VideoPlayer player = mediator;
        if (player != null) {
            if (eventListener != null && playState != Mediator.STATUS_RELEASE && playState != Mediator.STATUS_COMPLETION) {
                int currentPos = player.getCurrentPosition();
                // With a position of 30000 and a duration of 120000 the fraction is 0.25; a zero
                // duration gives 0 instead of dividing by zero.
                float progress = duration > 0 ? (float) currentPos / duration : 0.0F;
                eventListener.onProgressUpdate(currentPos, progress);
            }
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setMajor(mediator.getProgress());
                timeLeftText.setText(formatTime(mediator.getCurrentPosition()));
            }
        }
    }

    private void startProgressUpdates() {
        refreshProgress();
        // Removing first keeps a single polling chain; otherwise each call would start another 500
        // ms loop.
        messageHandler.removeMessages(100);
        messageHandler.sendEmptyMessage(100);
    }

    /**
     * Also drops the hide timer messages, so stopping the updates cancels a pending auto-hide as
     * well.
     */
    private void stopProgressUpdates() {
        messageHandler.removeMessages(1000);
        messageHandler.removeMessages(1001);
        messageHandler.removeMessages(100);
    }

    /**
     * Goes through message 1000, so any hide already pending is replaced and the 3 s count
     * restarts.
     */
    private void scheduleHideControls() {
        messageHandler.sendEmptyMessage(1000);
    }

    /**
     * Hours appear only when nonzero, and minutes and seconds are padded to two digits: 65000
     * gives "01:05" and 3725000 gives "1:02:05".
     */
    private String formatTime(int timeMs) {
        StringBuffer timeText = new StringBuffer();
        int hours = timeMs / 3600000;
        if (hours > 0) {
            timeText.append(hours);
            timeText.append(':');
        }
        int minutes = (timeMs % 3600000) / 60000;
        if (minutes < 10) {
            timeText.append(0);
            timeText.append(minutes);
            timeText.append(':');
        }else {
            timeText.append(minutes);
            timeText.append(':');
        }

        int seconds = (timeMs % 60000) / 1000;
        if (seconds < 10) {
            timeText.append(0);
            timeText.append(seconds);
        }else {
            timeText.append(seconds);
        }
        return timeText.toString();
    }

    private void hideWifiTips() {
        wifiTips.setVisibility(View.GONE);
    }

    public VideoPlayerView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * The order matters: the texture view is added before the overlay is inflated, and the
     * listeners are attached before showInitialUi runs.
     */
    private void init(Context context){
        this.context = context;
        setBackgroundColor(Color.BLACK);
        touchSlop = CommonUtils.dpToPx(5.0F);

        textureView = new AspectRatioTextureView(this.context);
        textureView.setSurfaceTextureListener(surfaceListener);
        // The texture view is added before the inflated overlay, so the controls draw on top of
        // the video, sized to its content and centered in this frame.
        LayoutParams textureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(textureView, textureParams);

        // Inflating with attach set to true adds the overlay as a child of this view, after the
        // texture view.
        binding = PlayerBinding.inflate(LayoutInflater.from(context), this, true);
        rootLayout = binding.getRoot();

        coverImage = (ImageView) rootLayout.findViewById(R.id.player_cover);
        midBar = (FrameLayout) rootLayout.findViewById(R.id.player_midbar);
        playButton = (ImageView) rootLayout.findViewById(R.id.player_play);
        waitProgress = (ProgressBar) rootLayout.findViewById(R.id.player_wait);
        bottomBar = (LinearLayout) rootLayout.findViewById(R.id.player_bottombar);
        timeLeftText = (TextView) rootLayout.findViewById(R.id.player_time_left);
        timeRightText = (TextView) rootLayout.findViewById(R.id.player_time_right);
        screenButton = (ImageView) rootLayout.findViewById(R.id.player_screen);
        progressBar = (VideoProgress) rootLayout.findViewById(R.id.player_progress);
        fingerHint = (LinearLayout) rootLayout.findViewById(R.id.play_fullscreen_finger);
        fingerIcon = (ImageView) rootLayout.findViewById(R.id.play_fullscreen_finger_icon);
        fingerContent = (TextView) rootLayout.findViewById(R.id.play_fullscreen_finger_content);
        wifiTips = (LinearLayout) rootLayout.findViewById(R.id.player_wifi_tips);
        wifiTipsTitle = (TextView) rootLayout.findViewById(R.id.player_wifi_tips_title);
        wifiCancelButton = (Button) rootLayout.findViewById(R.id.player_wifi_tips_cancel);
        wifiPlayButton = (Button) rootLayout.findViewById(R.id.player_wifi_tips_play);

        // The touch listener sees every touch first; the click listener is used only when the
        // touch listener passes an event on.
        setOnTouchListener(touchHandler);
        setOnClickListener(clickHandler);

        playButton.setOnClickListener(clickHandler);
        binding.playerBack.setOnClickListener(clickHandler);
        screenButton.setOnClickListener(clickHandler);
        wifiCancelButton.setOnClickListener(clickHandler);
        wifiPlayButton.setOnClickListener(clickHandler);
        progressBar.setListener(progressListener);
        showInitialUi();
    }

    private void setBottomBarVisible(boolean visible) {
        // The back button shows only when gestures are enabled and the bar is visible.
        binding.playerBack.setVisibility(isGestureEnabled()&&visible ? VISIBLE : GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public boolean isGestureEnabled() {
        return gestureEnabled;
    }



    /**
     * userPaused stays false here, so a later resumeIfPaused resumes this pause.
     */
    public void pausePlayback() {
        VideoPlayer player = mediator;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Resumes only a pause that did not come from the play button.
     */
    public void resumeIfPaused() {
        VideoPlayer player = mediator;
        if (player != null && playState == Mediator.STATUS_PAUSE && !userPaused) {
            player.resume();
        }
    }

    /**
     * Stops the current media and sets the new source, then either shows the Wi-Fi prompt or opens
     * the source at once, following the same rules as the play button.
     */
    public void setVideoUrl(String url) {
        VideoPlayer player = mediator;
        if (player != null) {
            player.stop();
            player.setDataSource(url);
            hideWifiTips();
            if (wifiTipsEnabled && !wifiPlayConfirmed && CommonUtils.isNetworkConnected(context)
                    && !TextUtils.isEmpty(url)
                    && url.startsWith("http")) {
                showWifiTips();
            } else {
                mediator.open();
                userPaused = false;
                buffering = false;
                setBufferingVisible(false);
                // playState is set to STATUS_RELEASE here and changes again as the mediator
                // reports new states.
                playState = Mediator.STATUS_RELEASE;
            }
        }
    }


    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        // While media is active, changing the gesture setting restarts the auto-hide.
        if (playState != Mediator.STATUS_PAUSE
                && playState != Mediator.STATUS_COMPLETION
                && playState != Mediator.STATUS_RELEASE){
            scheduleHideControls();
        }
    }

    public int getCurrentStatus(){
        return playState;
    }

    public void stopPlayback() {
        VideoPlayer player = mediator;
        if (player != null) {
            player.stop();
        }
    }

    public void setBackImg(boolean enable) {
        // Overrides the back button until the next setBottomBarVisible call.
        binding.playerBack.setVisibility(enable?VISIBLE:GONE);
    }

    public void setEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }


    /**
     * The mediator must not be null: its listener is registered at once, and later calls use it
     * directly.
     */
    public void setMediator(VideoPlayer mediator) {
        this.mediator = mediator;
        this.mediator.setListener(mediatorListener);
    }

    public void setWifiTips(String tip) {
        wifiTipsTitle.setText(tip);
    }
}
