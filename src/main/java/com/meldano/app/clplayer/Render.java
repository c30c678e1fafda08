/*
 * A video player view that stacks a texture for the video under an inflated control overlay, and
 * connects both to a Mediator that does the playback. The texture's surface is handed to the
 * mediator once it is available. The mediator reports status codes back through mMediatorListener,
 * which records them in mCurrntStatus and switches which controls, spinner and cover are shown.
 * Taps, drags and activity lifecycle calls become mediator calls, and selected events go out
 * through an EventListener. A Handler drives a 500 ms progress tick and a five-second auto-hide
 * countdown, and setMediator must be called before the playback methods do anything.
 */
package com.meldano.app.clplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

/**
 * Subclasses FrameLayout so children stack: the texture added first sits beneath the overlay
 * inflated after it.
 */
public class Render extends FrameLayout {
    /** 播放器相关 */
    private Mediator mMediator;

    /**
     * Wraps the texture's SurfaceTexture; null until the texture becomes available and again after
     * it is destroyed.
     */
    private Surface mSurface;

    /** 绘制外观相关 */
    private Context mContext;
    private FrameLayout mContainer;
    private boolean mIsFullScreen;

    /**
     * Video output view whose size is updated from the mediator's video size reports.
     */
    private RenderTexture mTexture;
    /**
     * Cover image shown over the video until STATUS_RENDERING_START hides it.
     */
    public ImageView mCover;

    private FrameLayout mTopbar;
    private ImageView mBack;
    private ImageView mShare;

    private FrameLayout mMidbar;
    private Button mBefor;
    private Button mNext;
    private ImageView mPlay;
    private ProgressBar mWait;

    private LinearLayout mBottombar;
    private TextView mTimeLeft;
    private TextView mTimeRight;
    private ImageView mScreen;
    private VideoProgress mProgress;

    /** 交互事件相关 */
    private EventListener mEventListener;

    /**绘制外观*/
    private TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Creates the surface only once per texture lifetime; if no mediator is attached yet,
            // it stays in mSurface, which mMediatorListener.getSurface returns.
            if(mSurface == null){
                mSurface = new Surface(surface);
                if(mMediator!=null){
                    mMediator.setSurface(mSurface);
                }
            }
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Detaches the mediator before releasing the surface so the mediator is not left
            // holding a released one; returning true lets TextureView release the SurfaceTexture
            // itself.
            if(mMediator!=null){
                mMediator.setSurface(null);
            }
            if(mSurface!=null){
                mSurface.release();
                mSurface=null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public Render(@NonNull Context context) {
        super(context);
        // All three constructors share init, so the view is built the same way from code or from
        // XML.
        init(context);
    }

    public Render(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Render(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * True while the overlay controls are shown; flipped by taps on the video and set false by the
     * auto-hide message.
     */
    private boolean mIsTrigger=true;
    /**
     * Records whether the spinner should replace the play button when trigger(true) shows the
     * controls again.
     */
    private boolean mIsWaiting=false;
    /**
     * Set when the user pauses through the play button or manualPause; it blocks onActivityResume
     * and is required by manualResume.
     */
    private boolean mIsManualPause=false;
    /**
     * Set by onError and cleared on STATUS_PREPARE; it keeps a later STATUS_RELEASE from restoring
     * the bottom bar.
     */
    private boolean mIsError=false;

    /**
     * Starts in STATUS_RELEASE, the same status playVideo sets, so the play button starts playback.
     */
    private int mCurrntStatus= Mediator.STATUS_RELEASE;
    
    private void init(Context context) {
        mContext = context;

        setBackgroundColor(Color.WHITE);
        mTexture = new RenderTexture(mContext);
        mTexture.setSurfaceTextureListener(mSurfaceListener);
        // Added before the layout is inflated so the overlay draws above the video; WRAP_CONTENT
        // with center gravity lets the texture size itself.
        addView(mTexture,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER));

        // With attachToRoot true, inflate adds the layout's views to this view and returns this
        // view, so mContainer is the Render itself.
        mContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.player, this,true);

        mCover = (ImageView) mContainer.findViewById(R.id.player_cover);
        mTopbar = (FrameLayout) mContainer.findViewById(R.id.player_topbar);
        mBack = (ImageView) mContainer.findViewById(R.id.player_back);
        mShare = (ImageView) mContainer.findViewById(R.id.player_share);
        mMidbar = (FrameLayout) mContainer.findViewById(R.id.player_midbar);
        mBefor = (Button) mContainer.findViewById(R.id.player_before);
        mNext = (Button) mContainer.findViewById(R.id.player_next);
        mPlay = (ImageView) mContainer.findViewById(R.id.player_play);
        mWait = (ProgressBar) mContainer.findViewById(R.id.player_wait);
        mBottombar = (LinearLayout) mContainer.findViewById(R.id.player_bottombar);
        mTimeLeft = (TextView) mContainer.findViewById(R.id.player_time_left);
        mTimeRight = (TextView) mContainer.findViewById(R.id.player_time_right);
        mScreen = (ImageView) mContainer.findViewById(R.id.player_screen);
        mProgress = (VideoProgress) mContainer.findViewById(R.id.player_progress);

        // Previous and next buttons start hidden, and none of the visibility methods here show
        // them again.
        mBefor.setVisibility(View.GONE);
        mNext.setVisibility(View.GONE);

        // One listener serves the whole view and the buttons; onClick tells them apart by
        // comparing the clicked view.
        setOnClickListener(mClickListener);
        mBack.setOnClickListener(mClickListener);
        mPlay.setOnClickListener(mClickListener);
        mShare.setOnClickListener(mClickListener);
        mBefor.setOnClickListener(mClickListener);
        mNext.setOnClickListener(mClickListener);
        mScreen.setOnClickListener(mClickListener);
        mProgress.setListener(mProgressListener);

        // Starts with cover, top bar and play button visible and no bottom bar, before any source
        // is set.
        showNotToPlay();
    }

    /*****************************对外提供组件与接口********************************/

    /**
     * 设置mediator
     */
    public void setMediator(Mediator mediator){
        // The mediator is dereferenced at once, so it must be non-null; registering
        // mMediatorListener routes status changes, errors and buffering back into this view.
        mMediator = mediator;
        mMediator.setEventListener(mMediatorListener);
    }

    /**
     * 设置交举事件监听
     */
    public void setEventListener(EventListener listen){
        // Every call site checks this listener for null, so it may be left unset.
        mEventListener = listen;
    }

    public interface EventListener{
        void onFirstFrame();
        void onVideoPositionChange(int position,float scale);
        void onCompletion();

        void onPlayClick(boolean isPlayHasNull);
        void onPauseClick();
        void onFullScreenClick();
        void onPreviousClick();
        void onNextClick();
        void onBackClick();
        void onShareClick();
    }


    /**
     * 是否是全屏
     */
    public boolean isFullScreen(){
        return mIsFullScreen;
    }

    /**
     * 设置全屏
     */
    public void screenToFullScreen(boolean full){
        // Only the flag is stored here; the five-second hide countdown is restarted.
        mIsFullScreen=full;
        enableHideTimer();

        if(mIsFullScreen){

        }else {

        }
    }

    /****************************Activity管理*************************************/

    public void onActivityPause(){
        // Pauses without setting mIsManualPause, so onActivityResume can resume the same playback
        // later.
        if(mMediator!=null){
            mMediator.pause();
        }
    }

    public void manualPause(){
        if(mMediator!=null){
            // Set before pausing so the coming STATUS_PAUSE is known to be user-driven.
            mIsManualPause=true;
            mMediator.pause();
        }
    }

    public void manualResume(){
        // Resumes only a pause caused by manualPause or the play button; a pause from
        // onActivityPause is left alone here.
        if(mMediator!=null && mCurrntStatus== Mediator.STATUS_PAUSE && mIsManualPause ){
            mIsManualPause=false;
            mMediator.resume();
        }
    }

    public void onActivityResume(){
        // Counterpart of manualResume: skips the resume when the user paused, so returning to the
        // activity does not override that choice.
        if(mMediator!=null && mCurrntStatus== Mediator.STATUS_PAUSE && !mIsManualPause){
            mMediator.resume();
        }
    }

    public void onActivityDestroy(){
        if(mMediator!=null){
            mMediator.release();
        }
    }

    /****************************控制播放*************************************/
    public void playVideo(String uri){
        // Does nothing without a mediator. The status is reset to STATUS_RELEASE so taps stay ignored until
        // playback reports progress.
        if(mMediator!=null){
            mMediator.setDataSource(uri);
            mMediator.start();
            mIsManualPause=false;
            mIsWaiting=false;
            // Clears any spinner left from earlier buffering or seeking before the new source
            // reports STATUS_PREPARE.
            showWait(false);
            mCurrntStatus=Mediator.STATUS_RELEASE;
        }
    }

    private int mStartSeek;
    public void playVideoWithPosition(String uri,int seek){
        playVideo(uri);
        // Stored after playVideo returns; it is read and cleared when STATUS_PREPARED arrives.
        mStartSeek=seek;
    }

    private float mStartSeek2;
    public void playVideoWithPosition(String uri,float seek){
        playVideo(uri);
        // Passed to the float overload of Mediator.seek when STATUS_PREPARED arrives.
        mStartSeek2=seek;
    }


    /****************************界面显示逻辑*************************************/

    /**
     * 尚未进行音视频源设置或初始化中
     */
    private void showNotToPlay(){
        mCover.setVisibility(VISIBLE);
        mTopbar.setVisibility(VISIBLE);
        mBack.setVisibility(VISIBLE);
        mShare.setVisibility(VISIBLE);
        mMidbar.setVisibility(VISIBLE);
        mPlay.setVisibility(VISIBLE);
        showWait(false);
        // The bottom bar stays hidden because there is no duration or position to show yet.
        mBottombar.setVisibility(GONE);
    }


    /**
     * 播放器源准备就绪显示当然逻辑
     * 可能会显示屏幕中央的等待，播放和暂停的变化
     * 可能会在界面下方显示已播放百分比信息
     */
    private void showReadyToPlay(){
        mCover.setVisibility(VISIBLE);
        mTopbar.setVisibility(VISIBLE);
        mBack.setVisibility(VISIBLE);
        mShare.setVisibility(VISIBLE);
        mMidbar.setVisibility(VISIBLE);
        mPlay.setVisibility(VISIBLE);

        // Sets the play icon, since ready-to-play means not currently playing.
        showPause();
        showWait(false);

        mBottombar.setVisibility(VISIBLE);
        mTimeLeft.setVisibility(VISIBLE);
        mTimeRight.setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mScreen.setVisibility(VISIBLE);
    }

    /**
     * 中间等待
     */
    private void showWait(boolean visibility){
        // The spinner and the play button share the middle spot, so showing one always hides the
        // other.
        if(visibility){
            mWait.setVisibility(VISIBLE);
            mPlay.setVisibility(GONE);
        }else {
            mWait.setVisibility(GONE);
            mPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * 哪个按钮被显示即意味着暂停
     */
    private void showPlay(){
        // The playing state shows the pause icon, which names the action the next tap performs.
        mPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_pause));
    }
    private void showPause(){
        mPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_play));
    }

    private void showError(){
        showReadyToPlay();
        // Builds on the ready layout, then stops both timers and hides the bottom bar so no
        // progress is shown for a failed source.
        disableHideTimer();
        mBottombar.setVisibility(GONE);
    }

    /**
     * 辅助方法，触发一次界面状态改变
     */
    private void trigger(boolean show){
        // Showing restores the middle spot from mIsWaiting and restarts the progress tick so the
        // bar is current when it appears; hiding removes everything including the play button but
        // leaves the cover as is.
        if(show){
            mTopbar.setVisibility(VISIBLE);
            mBack.setVisibility(VISIBLE);
            mShare.setVisibility(VISIBLE);
            mMidbar.setVisibility(VISIBLE);
            if(mIsWaiting){
                showWait(true);
            }else {
                showWait(false);
            }
            mBottombar.setVisibility(VISIBLE);
            mTimeLeft.setVisibility(VISIBLE);
            mTimeRight.setVisibility(VISIBLE);
            mProgress.setVisibility(VISIBLE);
            mScreen.setVisibility(VISIBLE);
            updateProgressTimer();
        }else {
            mTopbar.setVisibility(GONE);
            mBack.setVisibility(GONE);
            mShare.setVisibility(GONE);
            mMidbar.setVisibility(GONE);
            mPlay.setVisibility(GONE);
            mBottombar.setVisibility(GONE);
            mTimeLeft.setVisibility(GONE);
            mTimeRight.setVisibility(GONE);
            mProgress.setVisibility(GONE);
            mScreen.setVisibility(GONE);
        }
    }

    /**
     * 事件监听
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==Render.this){
                // Taps on the video area are ignored in STATUS_RELEASE and STATUS_COMPLETION, so the controls cannot be
                // hidden before playback or after completion.
                if(mCurrntStatus==Mediator.STATUS_RELEASE || mCurrntStatus==Mediator.STATUS_COMPLETION){
                    return;
                }
                // Each tap flips visibility; showing arms the five-second hide, and hiding cancels
                // both the hide and the progress tick.
                mIsTrigger=!mIsTrigger;
                trigger(mIsTrigger);

                if(mIsTrigger){
                    enableHideTimer();
                }else {
                    disableHideTimer();
                }
            }else if(v==mScreen){
                if(mEventListener!=null){
                    mEventListener.onFullScreenClick();
                }
            }else if(v==mPlay){
                // With no current play path, onPlayClick(true) asks the listener to supply a
                // source. Otherwise STATUS_PAUSE resumes, STATUS_RELEASE and STATUS_COMPLETION start, and any other status
                // pauses.
                if(mMediator!=null && mMediator.getCurrentPlayPath()!=null){
                    if(mMediator !=null){
                        if(mCurrntStatus==Mediator.STATUS_PAUSE ){
                            mMediator.resume();
                            mIsManualPause =false;
                            if(mEventListener!=null){
                                mEventListener.onPlayClick(false);
                            }
                        }else if(mCurrntStatus==Mediator.STATUS_RELEASE || mCurrntStatus==Mediator.STATUS_COMPLETION){
                            mMediator.start();
                            mIsManualPause =false;
                            if(mEventListener!=null){
                                mEventListener.onPlayClick(false);
                            }
                        }else {
                            // Any other status, such as STATUS_PREPARED or STATUS_RESUME, counts
                            // as playing, so the tap pauses and marks the pause as manual.
                            mMediator.pause();
                            mIsManualPause =true;
                            if(mEventListener!=null){
                                mEventListener.onPauseClick();
                            }
                        }
                    }
                }else {
                    if(mEventListener!=null){
                        mEventListener.onPlayClick(true);
                    }
                }
            }else if(v==mBack){
                if(mEventListener!=null){
                    mEventListener.onBackClick();
                }
            }else if(v==mShare){
                if(mEventListener!=null){
                    mEventListener.onShareClick();
                }
            }
        }
    };

    /**
     * 进度条被拖动
     */
    private VideoProgress.ProgressListener mProgressListener = new VideoProgress.ProgressListener() {
        private boolean isTouch;
        @Override
        public void onTouchStateChanged(boolean touching) {
        }

        @Override
        public void onProgressChanged(float progress) {
            // Each drag step cancels the auto-hide and the progress tick, so the controls stay
            // visible and the tick does not move the bar under the finger.
            if(!isTouch){
                disableHideTimer();
            }
        }
        @Override
        public void onProgressReleased(float progress) {
            // STATUS_SEEK_COMPLETION, when it follows this seek, restarts the progress tick and
            // the hide countdown.
            isTouch=false;
            if(mMediator !=null){
                mMediator.seek(progress);
            }
        }
    };

    private Mediator.EventListener mMediatorListener = new Mediator.EventListener() {
        @Override
        public Surface getSurface() {
            // Null whenever the texture is not available, whether or not setMediator has been
            // called.
            return mSurface;
        }

        @Override
        public void onStatusChange(int status) {
            Log.i("cllog", "on status change:"+status);
            switch (status){
                case Mediator.STATUS_PREPARE:{
                    // Clears the error flag so a later STATUS_RELEASE restores the normal layout,
                    // and keeps the screen on through loading.
                    mCurrntStatus =status;
                    mIsError =false;
                    setKeepScreenOn(true);
                    showWait(true);
                    break;
                }
                case Mediator.STATUS_PREPARED:{
                    //准备播放
                    mCurrntStatus =status;
                    showWait(false);
                    // Pause icon shown ahead of the first frame; the duration read here is the
                    // divisor updateProgress uses.
                    showPlay();

                    if(mMediator !=null){
                        mDuration =mMediator.getDuration();
                        // Formatted by getTimeString; for example 125000 ms gives 02:05.
                        mTimeRight.setText(getTimeString(mDuration));
                    }

                    if(mMediator !=null){
                        // A start position queued by playVideoWithPosition is applied once, here.
                        // The int form wins if both are set, and 0 means no seek, so seeking to 0
                        // cannot be requested. The spinner stays up until STATUS_SEEK_COMPLETION or STATUS_BUFFING_END clears it.
                        if(mStartSeek!=0){
                            mMediator.seek(mStartSeek);
                            mIsWaiting=true;
                            showWait(true);
                        }else if(mStartSeek2!=0){
                            mMediator.seek(mStartSeek2);
                            mIsWaiting=true;
                            showWait(true);
                        }
                        // Both queued offsets are cleared even when no seek ran, so they never
                        // carry over to the next source.
                        mStartSeek=0;
                        mStartSeek2=0;
                    }
                    break;
                }
                case Mediator.STATUS_RENDERING_START:{
                    //播放了第一帧
                    mCover.setVisibility(View.GONE);
                    showWait(false);
                    showPlay();
                    mIsTrigger=true;
                    trigger(true);
                    updateProgressTimer();
                    enableHideTimer();

                    if(mEventListener!=null){
                        mEventListener.onFirstFrame();
                    }
                    break;
                }

                case Mediator.STATUS_SEEK_COMPLETION:{
                    //开始播放
                    if(mWait.getVisibility()==View.VISIBLE){
                        mIsWaiting=false;
                        mWait.setVisibility(View.GONE);
                    }
                    updateProgressTimer();
                    enableHideTimer();
                    break;
                }

                case Mediator.STATUS_PAUSE:{
                    //暂停
                    mCurrntStatus =status;
                    // Controls stay visible with no hide countdown while paused; the progress tick
                    // ends on its next run because the status is now STATUS_PAUSE.
                    showPause();
                    mIsTrigger=true;
                    trigger(true);
                    disableHideTimer();
                    setKeepScreenOn(false);
                    break;
                }

                case Mediator.STATUS_RESUME:{
                    mCurrntStatus =status;
                    // Only the icon, the hide countdown and the screen lock change here; the
                    // progress tick restarts when trigger(true) or a seek completion calls
                    // updateProgressTimer.
                    showPlay();
                    enableHideTimer();
                    setKeepScreenOn(true);
                    break;
                }

                // mCurrntStatus is set to STATUS_COMPLETION before updateProgress(), so the listener position
                // callback is skipped, but the progress bar and left time are still refreshed one
                // last time.
                case Mediator.STATUS_COMPLETION:{
                    //播放完成
                    mCurrntStatus =status;
                    updateProgress();
                    disableHideTimer();
                    // Shows the play icon and bottom bar; the play button then restarts playback
                    // from STATUS_COMPLETION.
                    showReadyToPlay();
                    setKeepScreenOn(false);
                    if(mEventListener!=null){
                        mEventListener.onCompletion();
                    }
                    break;
                }

                case Mediator.STATUS_RELEASE:{
                    mCurrntStatus =status;
                    // After onError has shown the error layout, a later STATUS_RELEASE keeps that layout
                    // instead of bringing the bottom bar back with showReadyToPlay().
                    if(!mIsError){
                        showReadyToPlay();
                    }
                    // Stopping the timers also ends the progress tick and any pending auto-hide.
                    disableHideTimer();
                    setKeepScreenOn(false);
                    break;
                }

                case Mediator.STATUS_BUFFING_START:{
                    // Recorded so that if the controls are hidden and shown again during
                    // buffering, trigger(true) shows the spinner.
                    mIsWaiting=true;
                    showWait(true);
                    //缓存中
                    break;
                }

                case Mediator.STATUS_BUFFING_END:{
                    //缓存结束
                    mIsWaiting=false;
                    showWait(false);
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onVideoSizeChange(int width,int height){
            // Passes the reported video dimensions to RenderTexture.
            mTexture.setVideoSize(width,height);
        }

        @Override
        public void onError(int what) {
            // showError runs last, after the reset, the release and the error flag, so the error
            // layout stays even if the release reports STATUS_RELEASE during the call.
            if(mProgress!=null){
                mProgress.reset();
            }
            if(mMediator !=null){
                mMediator.release();
            }
            mIsError =true;
            showError();
        }

        @Override
        public void onBuffingChange(int percentage) {
            if(mProgress!=null){
                // The percentage becomes the bar's secondary fraction; for example 40 gives 0.4.
                mProgress.setMinor(percentage/100.0f);
            }
        }
    };

    /**********************************对外提供小工具*******************************/
    private int mDuration;

    /**
     * 自动隐藏
     */
    private void enableHideTimer(){
        // Only posts message 1000; the handler turns it into a fresh five-second countdown.
        mHandler.sendEmptyMessage(1000);
    }

    private void disableHideTimer(){
        // Also removes the progress tick, so every caller that hides or freezes the controls stops
        // position updates too.
        mHandler.removeMessages(1000);
        mHandler.removeMessages(1001);
        mHandler.removeMessages(100);
    }

    private void updateProgress(){
        if(mMediator !=null){
            // Listener callbacks are skipped in STATUS_RELEASE and STATUS_COMPLETION. The fraction is guarded against a
            // zero duration, which holds until STATUS_PREPARED reads it; for example 30000 of 120000 ms gives
            // 0.25.
            if(mEventListener!=null && mCurrntStatus !=Mediator.STATUS_RELEASE && mCurrntStatus != Mediator.STATUS_COMPLETION){
                int p = mMediator.getCurrentPosition();
                float f = mDuration>0?(p/(float)mDuration):0;
                mEventListener.onVideoPositionChange(p,f);
            }
            // The bar and left time are refreshed only while the bar is visible.
            if(mProgress!=null && mProgress.getVisibility()== View.VISIBLE){
                mProgress.setMajor(mMediator.getPlayPositionScale());
                mTimeLeft.setText(getTimeString(mMediator.getCurrentPosition()));
            }
        }
    }


    private void updateProgressTimer(){
        updateProgress();
        // Removing pending ticks first keeps a single tick chain, since each tick re-posts itself.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessage(100);
    }

    /**
     * 格式化毫秒到10进制时间格式
     * @param time 毫秒
     */
    private String getTimeString(int time){
        StringBuffer sb = new StringBuffer();

        // Hours appear only when nonzero and are not padded, while minutes and seconds always take
        // two digits; for example 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
        int hh = time/(60*60*1000);
        if(hh>0){
            sb.append(hh);
            sb.append(':');
        }

        int mm = time%(60*60*1000)/(60*1000);
        if(mm<10){
            sb.append(0);
            sb.append(mm);
            sb.append(':');
        }else {
            sb.append(mm);
            sb.append(':');
        }

        int ss = time%(60*1000)/(1000);
        if(ss<10){
            sb.append(0);
            sb.append(ss);
        }else {
            sb.append(ss);
        }

        return  sb.toString();
    }

    /**
     * A no-argument Handler uses the looper of the thread that constructs this view, so all timer
     * work runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The tick re-posts itself every 500 ms and ends on its own once the status is STATUS_PAUSE,
            // STATUS_COMPLETION or STATUS_RELEASE.
            if(msg.what== 100){        //每0.5秒更新一次进度条
                updateProgress();
                if(
                        mCurrntStatus!= Mediator.STATUS_PAUSE
                      &&  mCurrntStatus!= Mediator.STATUS_COMPLETION
                      &&  mCurrntStatus!= Mediator.STATUS_RELEASE
                ){
                    sendEmptyMessageDelayed(100,500);
                }
            } else if (msg.what ==1000) {  //启动隐藏计时器
                // Clearing 1000 and 1001 before posting 1001 means repeated calls restart the five
                // seconds instead of stacking hides.
                mHandler.removeMessages(1000);
                mHandler.removeMessages(1001);
                mHandler.sendEmptyMessageDelayed(1001,5000);
            } else  if (msg.what ==1001) { //隐藏自己
                // Sets mIsTrigger false so the next tap on the video shows the controls again.
                mIsTrigger=false;
                trigger(false);
            }
        }
    };
}
