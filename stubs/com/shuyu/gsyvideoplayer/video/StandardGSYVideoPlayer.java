// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): a player view that takes a URL,
// draws no picture and runs a clock in its place. startPlayLogic prepares (answered on the next main
// loop message), then plays for GSYVideoManager.mediaDuration ms, reporting progress every 300 ms, and
// completes; pause and resume stop and restart the clock. The controls and state changes follow the
// library's StandardGSYVideoPlayer: the views come from getLayoutId() by the library's ids (start,
// loading, thumb, layout_top, layout_bottom, progress, current, total, title, back, fullscreen,
// lock_screen, bottom_progressbar, surface_container) and any one missing there is made here.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

import moe.codeest.enviews.ENDownloadView;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 300;

    /** -1 until setUp. */
    protected int mCurrentState = -1;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mHadPlay;
    protected boolean mHadPrepared;
    protected boolean mPauseBeforePrepared;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mTouchingProgressBar;

    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected ProgressBar mBottomProgressBar;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    /** ms played. */
    private int mPosition;
    /** Uptime the clock last moved at, while playing. */
    private long mClockBase;
    private boolean mClockRunning;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            onPrepared();
        }
    };

    /**
     * Completion comes from this clock, not from the media: every video ends when mPosition
     * reaches GSYVideoManager.mediaDuration, whatever the URL, where the library ends at the real
     * end of the stream. With the default 15000 ms, about fifty 300 ms ticks play it through.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            advanceClock();
            int duration = GSYVideoManager.mediaDuration;
            if (mPosition >= duration) {
                mPosition = duration;
                mClockRunning = false;
                setTextAndProgress();
                onAutoCompletion();
                return;
            }
            setTextAndProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                touchLongPress(e);
            }
        });
        init(context);
    }

    /**
     * The layout to inflate; 0 builds the default controls here.
     */
    public int getLayoutId() {
        // Returns 0, so init builds every control in code, unlike the library, whose
        // StandardGSYVideoPlayer returns its own standard layout resource; a subclass that returns
        // a layout here gets it inflated, and find keeps each view it finds there by its library
        // id.
        return 0;
    }

    private void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
        mTextureViewContainer = find("surface_container", new FrameLayout(context), match(), 0);
        mThumbImageViewLayout = find("thumb", new RelativeLayout(context), match(), 0);
        mTopContainer = find("layout_top", horizontalBar(context), wide(), Gravity.TOP);
        mBackButton = find("back", new ImageView(context), wrap(), Gravity.TOP | Gravity.START);
        mTitleTextView = find("title", new TextView(context), wrap(), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mBottomContainer = find("layout_bottom", horizontalBar(context), wide(), Gravity.BOTTOM);
        mCurrentTimeTextView = find("current", new TextView(context), wrap(), Gravity.BOTTOM | Gravity.START);
        mProgressBar = find("progress", new SeekBar(context), wide(), Gravity.BOTTOM);
        mTotalTimeTextView = find("total", new TextView(context), wrap(), Gravity.BOTTOM | Gravity.END);
        mFullscreenButton = find("fullscreen", new ImageView(context), wrap(), Gravity.BOTTOM | Gravity.END);
        mBottomProgressBar = find("bottom_progressbar",
                new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), wide(), Gravity.BOTTOM);
        mStartButton = find("start", new ImageView(context), wrap(), Gravity.CENTER);
        mLoadingProgressBar = find("loading", new ENDownloadView(context), wrap(), Gravity.CENTER);
        mLockScreen = find("lock_screen", new ImageView(context), wrap(), Gravity.CENTER_VERTICAL | Gravity.START);

        mProgressBar.setMax(100);
        mBottomProgressBar.setMax(100);
        mStartButton.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mTextureViewContainer.setOnClickListener(this);
        // Only the start button and the surface container get listeners here; the lock button gets
        // none and nothing sets mLockCurScreen, so tapping it never locks the controls, unlike the
        // library, where it toggles the lock.
        mTextureViewContainer.setOnTouchListener(this);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName, T fallback, LayoutParams lp, int gravity) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        if (view != null) {
            return (T) view;
        }
        lp.gravity = gravity;
        addView(fallback, lp);
        return fallback;
    }

    private static LinearLayout horizontalBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        return bar;
    }

    private static LayoutParams match() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private static LayoutParams wide() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private static LayoutParams wrap() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // ---- set-up ----

    /**
     * Takes the video to play; the player shows its normal (not started) state.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mUrl = url;
        // cacheWithPlay is only stored; nothing is fetched or cached, unlike the library, which
        // caches the media while it plays when this is true.
        mCache = cacheWithPlay;
        mTitle = title;
        mHadPrepared = false;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageView = view;
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /**
     * Whether swipes seek and change volume or brightness; no such gestures are made here.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    // ---- playback ----

    public void startPlayLogic() {
        prepareVideo();
    }

    /**
     * The player that had the media is told it is done (onCompletion), then this one takes it and
     * prepares; preparing finishes on the next main loop message.
     */
    protected void prepareVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        // No audio focus is requested here, unlike the library, so mReleaseWhenLossAudio never has
        // an effect; and an empty URL is the only way into the error state, whereas the library
        // also reports errors from its decoder.
        StandardGSYVideoPlayer previous = GSYVideoManager.listener();
        if (previous != null) {
            previous.onCompletion();
        }
        GSYVideoManager.setListener(this);
        mHadPrepared = false;
        mPosition = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mHandler.post(mPrepared);
    }

    protected void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING || GSYVideoManager.listener() != this) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        startAfterPrepared();
    }

    public void startAfterPrepared() {
        if (!mHadPrepared) {
            prepareVideo();
            return;
        }
        mHadPlay = true;
        onSurfaceAvailable(null);
        setStateAndUi(CURRENT_STATE_PLAYING);
        startClock();
        onSurfaceUpdated(null);
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            stopClock();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && GSYVideoManager.listener() == this) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            startClock();
        }
    }

    /**
     * Moves to the position in ms once the video is prepared.
     */
    public void seekTo(long position) {
        if (!mHadPrepared || GSYVideoManager.listener() != this || position <= 0) {
            return;
        }
        advanceClock();
        mPosition = (int) Math.min(position, GSYVideoManager.mediaDuration);
        setTextAndProgress();
    }

    /**
     * Stops this player if it holds the media.
     */
    public void release() {
        if (GSYVideoManager.listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
        mHadPlay = false;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    /**
     * The media was taken away (another player started, or release): back to the normal state.
     */
    public void onCompletion() {
        stopClock();
        mHandler.removeCallbacks(mPrepared);
        if (GSYVideoManager.listener() == this) {
            GSYVideoManager.setListener(null);
        }
        mPosition = 0;
        mHadPrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * The video played to its end.
     */
    public void onAutoCompletion() {
        stopClock();
        boolean current = GSYVideoManager.listener() == this;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (current) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
            }
            GSYVideoManager.setListener(null);
        }
        mPosition = 0;
        mHadPrepared = false;
        mHadPlay = false;
    }

    /**
     * The surface is ready; nothing is drawn on it here.
     */
    protected void onSurfaceAvailable(Surface surface) {
    }

    /**
     * A frame was drawn; called once when playing starts.
     */
    protected void onSurfaceUpdated(Surface surface) {
    }

    private void startClock() {
        mClockBase = SystemClock.uptimeMillis();
        mClockRunning = true;
        mHandler.removeCallbacks(mProgressTick);
        mHandler.postDelayed(mProgressTick, PROGRESS_INTERVAL);
    }

    private void stopClock() {
        if (mClockRunning) {
            advanceClock();
            mClockRunning = false;
        }
        mHandler.removeCallbacks(mProgressTick);
    }

    private void advanceClock() {
        long now = SystemClock.uptimeMillis();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPosition += (int) (now - mClockBase);
        }
        mClockBase = now;
    }

    private void setTextAndProgress() {
        int duration = GSYVideoManager.mediaDuration;
        int progress = duration > 0 ? (int) (mPosition * 100L / duration) : 0;
        if (!mTouchingProgressBar && mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(mPosition));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
        if (mGSYVideoProgressListener != null) {
            // secProgress is always 100, as if the whole video were already loaded, where the
            // library passes the buffered percent.
            mGSYVideoProgressListener.onProgress(progress, 100, mPosition, duration);
        }
    }

    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    // ---- touch ----

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        }
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            startPlayLogic();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mTextureViewContainer) {
            mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * A double tap pauses or resumes.
     */
    protected void touchDoubleUp(MotionEvent e) {
        if (!mHadPlay) {
            return;
        }
        clickStartIcon();
    }

    protected void touchLongPress(MotionEvent e) {
    }

    /**
     * A single tap on the picture shows the controls, or hides them when shown.
     */
    protected void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mBottomContainer == null) {
            return;
        }
        boolean shown = mBottomContainer.getVisibility() == VISIBLE;
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (shown) changeUiToPrepareingClear(); else changeUiToPreparingShow();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (shown) changeUiToPlayingClear(); else changeUiToPlayingShow();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (shown) changeUiToPauseClear(); else changeUiToPauseShow();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (shown) changeUiToCompleteClear(); else changeUiToCompleteShow();
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (shown) changeUiToPlayingBufferingClear(); else changeUiToPlayingBufferingShow();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (isInPlayingState()) {
            seekTo((long) seekBar.getProgress() * GSYVideoManager.mediaDuration / 100);
        }
    }

    // ---- controls per state ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            // Nothing here ever enters the buffering state, unlike the library, which enters it on
            // the player's buffering events; it is reached only if a caller passes it to
            // setStateAndUi.
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Marks the start button selected while playing, for a play/pause selector.
     */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    private int lockState() {
        return mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE;
    }

    private void startLoading() {
        if (mLoadingProgressBar instanceof ENDownloadView
                && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == ENDownloadView.STATE_PRE) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    private void resetLoading() {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    private void showStates(int top, int bottom, int start, int loading, int thumb, int bottomProgress, int lock) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, lock);
    }

    protected void changeUiToNormal() {
        showStates(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, lockState());
        updateStartImage();
        resetLoading();
    }

    protected void changeUiToPreparingShow() {
        showStates(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, GONE);
        startLoading();
    }

    protected void changeUiToPlayingShow() {
        showStates(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, lockState());
        resetLoading();
        updateStartImage();
    }

    protected void changeUiToPauseShow() {
        showStates(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, lockState());
        resetLoading();
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingShow() {
        showStates(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, GONE);
        startLoading();
    }

    protected void changeUiToCompleteShow() {
        showStates(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, lockState());
        resetLoading();
        updateStartImage();
    }

    protected void changeUiToError() {
        showStates(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, lockState());
        resetLoading();
        updateStartImage();
    }

    protected void changeUiToPrepareingClear() {
        showStates(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, GONE);
        resetLoading();
    }

    protected void changeUiToPlayingClear() {
        showStates(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, GONE);
        resetLoading();
    }

    protected void changeUiToPauseClear() {
        showStates(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, GONE);
        resetLoading();
    }

    protected void changeUiToPlayingBufferingClear() {
        showStates(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, GONE);
        startLoading();
        updateStartImage();
    }

    protected void changeUiToCompleteClear() {
        showStates(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, lockState());
        resetLoading();
        updateStartImage();
    }
}
