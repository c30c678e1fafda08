/*
 * Shows a video inside a FrameLayout: frames are drawn into a TextureView, and an inflated overlay
 * on top holds the cover, top, middle and bottom bars, a mobile-data prompt, a completion prompt
 * and a gesture hint. Playback goes through a VideoPlayer attached with setMediator. Its status
 * callbacks set playerState, and that field decides what taps, touch gestures and handler ticks
 * do. A Handler drives a 500 ms progress tick and a two-stage 5 s auto-hide. Horizontal drags
 * seek, vertical drags change the music volume, and taps toggle the controls. Events go to the
 * host through PlayerEventListener; most public calls do nothing until setMediator has been
 * called.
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
import com.meldano.app.utils.CommonUtils;

/**
 * 视频播放器视图
 */
public class VideoPlayerView extends FrameLayout {
	/**
	 * Host callbacks. Every call site checks the listener for null, so events are dropped until
	 * setEventListener is called.
	 */
	public static interface PlayerEventListener {

		public void onCompletion();

		public void onDragStateChanged(boolean dragging);

		public void onRenderingStart();

		/**
		 * position is in milliseconds from getCurrentPosition, and ratio is position divided by
		 * duration, or 0 while duration is unknown. For example, 30000 of 120000 gives 0.25.
		 */
		public void onProgressUpdate(int position, float ratio);

		/**
		 * noDataSource is true when play is tapped while the mediator has no data source, and
		 * false after a resume or an open.
		 */
		public void onPlayClicked(boolean noDataSource);

		public void onPauseClicked();

		public void onFullscreenClicked();

		public void onBuyClicked();

		public void onShareClicked();

		public void onDownloadClicked();

		public void onBackClicked();

	}

	private Context context;
	/**
	 * Total length in milliseconds, read on STATUS_PREPARED. It stays 0 before that.
	 */
	private int duration;
	private String durationText;
	/**
	 * Distance a finger must move, 5 dp in pixels, before a move becomes a seek or volume gesture.
	 */
	private float touchSlop;
	/**
	 * The start point is moved to the latest point each time a step is applied, so each step uses
	 * only the motion since the previous step.
	 */
	private float touchStartX;
	private float touchStartY;
	/**
	 * Whether the current touch has turned into a drag. If it is still false at ACTION_UP, the
	 * touch counts as a tap.
	 */
	private boolean gestureActive;
	private boolean seekGesture;
	/**
	 * Seek target in milliseconds, built up during a horizontal drag and applied only at
	 * ACTION_UP.
	 */
	private int gestureSeekPosition;
	/**
	 * Volume as a fraction from 0 to 1 of the music stream's maximum.
	 */
	private float gestureVolume;
	private boolean gestureEnabled;
	/**
	 * Pixels of horizontal drag per one second of seek.
	 */
	private float seekStepPx;

	private FrameLayout rootView;
	public ImageView cover;
	private FrameLayout topBar;
	private ImageView backButton;
	private ImageView downloadButton;
	private ImageView shareButton;
	private FrameLayout midBar;
	private Button beforeButton;
	private Button nextButton;
	private ImageView playButton;
	private ProgressBar loadingBar;
	private LinearLayout bottomBar;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private ImageView fullscreenButton;
	private VideoProgress progressBar;

	private LinearLayout gestureHintLayout;
	private ImageView gestureHintIcon;
	private TextView gestureHintText;

	private LinearLayout wifiTipsLayout;
	private TextView wifiTipsTitle;
	private Button wifiTipsCancelButton;
	private Button wifiTipsPlayButton;

	private FrameLayout completionTipsContainer;
	private TextView completionTipsTitle;
	private Button completionTipsBuyButton;
	private LinearLayout completionTipsReplayLayout;

	private AspectRatioTextureView textureView;
	/**
	 * Wraps the texture's SurfaceTexture. It is created once when the texture becomes available
	 * and released when the texture is destroyed. The mediator can also read it through
	 * getSurface.
	 */
	private Surface surface;
	private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// A mediator attached after this point gets the surface through
			// mediatorListener.getSurface instead of this push.
			if (VideoPlayerView.this.surface == null) {
				VideoPlayerView.this.surface = new Surface(surface);
				if (mediator != null) {
					mediator.setSurface(VideoPlayerView.this.surface);
				}
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			if (mediator != null) {
				mediator.setSurface(null);
			}
			if (VideoPlayerView.this.surface != null) {
				VideoPlayerView.this.surface.release();
				VideoPlayerView.this.surface = null;
			}
			// Returning true lets the TextureView release the SurfaceTexture, after the Surface
			// wrapping it has been released above.
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

	};

	private PlayerEventListener eventListener;
	private boolean topBarEnabled = true;
	private boolean autoPlayEnabled = true;
	/**
	 * Set once the user taps play on the mobile-data prompt. Nothing here clears it, so later
	 * opens skip the prompt.
	 */
	private boolean mobileDataConfirmed = false;
	private boolean controlsVisible = true;
	/**
	 * Kept so that showing the controls again brings back the spinner rather than the play button
	 * while buffering.
	 */
	private boolean buffering = false;
	/**
	 * Marks a pause made by the user, as opposed to pauseSilently, so that resumeSilently does not
	 * undo a pause the user made.
	 */
	private boolean pausedByUser = false;
	private boolean hasError = false;
	/**
	 * Seek requests applied once, when STATUS_PREPARED arrives, then cleared.
	 */
	private int pendingSeekPosition;
	private float pendingSeekRatio;

	/**
	 * Holds only the RELEASE, PREPARE, PREPARED, RESUME, PAUSE and COMPLETION statuses. Buffering,
	 * seek and rendering events leave it unchanged.
	 */
	private int playerState = Mediator.STATUS_RELEASE;
	private VideoPlayer mediator;

	public VideoPlayerView(Context context) {
		super(context);
		init(context);
	}

	private void hideWifiTips() {
		wifiTipsLayout.setVisibility(GONE);
	}

	private void init(Context context) {
		this.context = context;
		setBackgroundColor(Color.BLACK);
		seekStepPx = 4.0f;
		touchSlop = CommonUtils.dpToPx(5.0f);
		// The texture view is added before the layout is inflated, so the inflated controls sit
		// above the video in drawing order.
		textureView = new AspectRatioTextureView(this.context);
		textureView.setSurfaceTextureListener(surfaceTextureListener);
		addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// With attachToRoot true, inflate returns the parent, so rootView is this view and the
		// lookups below search the inflated children.
		rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.player, this, true);
		cover = (ImageView) rootView.findViewById(R.id.player_cover);
		topBar = (FrameLayout) rootView.findViewById(R.id.player_topbar);
		backButton = (ImageView) rootView.findViewById(R.id.player_back);
		downloadButton = (ImageView) rootView.findViewById(R.id.player_download);
		shareButton = (ImageView) rootView.findViewById(R.id.player_share);
		midBar = (FrameLayout) rootView.findViewById(R.id.player_midbar);
		beforeButton = (Button) rootView.findViewById(R.id.player_before);
		nextButton = (Button) rootView.findViewById(R.id.player_next);
		playButton = (ImageView) rootView.findViewById(R.id.player_play);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.player_wait);
		bottomBar = (LinearLayout) rootView.findViewById(R.id.player_bottombar);
		currentTimeText = (TextView) rootView.findViewById(R.id.player_time_left);
		totalTimeText = (TextView) rootView.findViewById(R.id.player_time_right);
		fullscreenButton = (ImageView) rootView.findViewById(R.id.player_screen);
		progressBar = (VideoProgress) rootView.findViewById(R.id.player_progress);

		gestureHintLayout = (LinearLayout) rootView.findViewById(R.id.play_fullscreen_finger);
		gestureHintIcon = (ImageView) rootView.findViewById(R.id.play_fullscreen_finger_icon);
		gestureHintText = (TextView) rootView.findViewById(R.id.play_fullscreen_finger_content);

		wifiTipsLayout = (LinearLayout) rootView.findViewById(R.id.player_wifi_tips);
		wifiTipsTitle = (TextView) rootView.findViewById(R.id.player_wifi_tips_title);
		wifiTipsCancelButton = (Button) rootView.findViewById(R.id.player_wifi_tips_cancel);
		wifiTipsPlayButton = (Button) rootView.findViewById(R.id.player_wifi_tips_play);

		completionTipsContainer = (FrameLayout) rootView.findViewById(R.id.player_completion_tips_container);
		completionTipsTitle = (TextView) rootView.findViewById(R.id.player_completion_tips_title);
		completionTipsBuyButton = (Button) rootView.findViewById(R.id.player_completion_tips_buy);
		completionTipsReplayLayout = (LinearLayout) rootView.findViewById(R.id.player_completion_tips_replay);

		beforeButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		// The touch listener consumes touches while gestures are enabled. In that case taps reach
		// clickListener through the direct call at ACTION_UP.
		setOnTouchListener(touchListener);
		setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		beforeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		fullscreenButton.setOnClickListener(clickListener);
		wifiTipsCancelButton.setOnClickListener(clickListener);
		wifiTipsPlayButton.setOnClickListener(clickListener);
		completionTipsBuyButton.setOnClickListener(clickListener);
		completionTipsReplayLayout.setOnClickListener(clickListener);
		progressBar.setListener(progressListener);
		showIdleState();
	}

	/**
	 * Restores the start layout, stops the tick and the auto-hide, then hides the bottom bar,
	 * leaving the cover and the play button.
	 */
	private void onPlaybackError() {
		resetControls();
		cancelPendingMessages();
		bottomBar.setVisibility(View.GONE);
	}

	private void showIdleState() {
		cover.setVisibility(View.VISIBLE);
		if (topBarEnabled) {
			topBar.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}
		midBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		setLoadingVisible(false);
		bottomBar.setVisibility(View.GONE);
	}

	private void showPlayIcon() {
		playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_play));
	}

	private void showPauseIcon() {
		playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.player_pause));
	}

	/**
	 * Unlike showIdleState, this shows the bottom bar with the time at 00:00 and the progress
	 * reset. It leaves the top bar alone when topBarEnabled is false.
	 */
	private void resetControls() {
		cover.setVisibility(View.VISIBLE);
		if (topBarEnabled) {
			topBar.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		}
		midBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		showPlayIcon();
		setLoadingVisible(false);
		bottomBar.setVisibility(View.VISIBLE);
		currentTimeText.setVisibility(View.VISIBLE);
		totalTimeText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
		currentTimeText.setText("00:00");
		progressBar.reset();
	}

	/**
	 * The spinner and the play button share one spot, so exactly one of them is visible after this
	 * call.
	 */
	private void setLoadingVisible(boolean loading) {
		if (loading) {
			loadingBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			loadingBar.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	private void showWifiTips() {
		wifiTipsLayout.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
	}

	/**
	 * Hiding also hides the play button. Showing picks the spinner or the play button from
	 * buffering.
	 */
	private void setControlsVisible(boolean visible) {
		if (visible) {
			if (topBarEnabled) {
				topBar.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
			}
			midBar.setVisibility(View.VISIBLE);
			// Showing the controls restarts progress ticks, but hiding them does not stop the ticks.
			if (buffering) {
				setLoadingVisible(true);
			} else {
				setLoadingVisible(false);
			}
			bottomBar.setVisibility(View.VISIBLE);
			currentTimeText.setVisibility(View.VISIBLE);
			totalTimeText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			fullscreenButton.setVisibility(View.VISIBLE);
			startProgressUpdates();
		} else {
			if (topBarEnabled) {
				topBar.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
			}
			midBar.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			currentTimeText.setVisibility(View.GONE);
			totalTimeText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			fullscreenButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener is notified only outside RELEASE and COMPLETION. The bar and time text are
	 * refreshed only while the bar is visible.
	 */
	private void updateProgress() {
		if (mediator != null) {
			if (eventListener != null && playerState != Mediator.STATUS_RELEASE && playerState != Mediator.STATUS_COMPLETION) {
				int currentPosition = mediator.getCurrentPosition();
				float ratio = duration > 0 ? (float) currentPosition / (float) duration : 0.0f;
				eventListener.onProgressUpdate(currentPosition, ratio);
			}
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setMajor(mediator.getProgress());
				currentTimeText.setText(formatTime(mediator.getCurrentPosition()));
			}
		}
	}

	/**
	 * Updates at once, then restarts the tick chain. Removing message 100 first keeps only one
	 * chain running.
	 */
	private void startProgressUpdates() {
		updateProgress();
		uiHandler.removeMessages(100);
		uiHandler.sendEmptyMessage(100);
	}

	/**
	 * Clears the progress tick and both auto-hide stages.
	 */
	private void cancelPendingMessages() {
		uiHandler.removeMessages(1000);
		uiHandler.removeMessages(1001);
		uiHandler.removeMessages(100);
	}

	/**
	 * Message 1000 does not hide anything itself. It restarts the 5 s timer for message 1001, so
	 * each call pushes the hide back.
	 */
	private void scheduleAutoHide() {
		uiHandler.sendEmptyMessage(1000);
	}

	/**
	 * Hours appear only when nonzero and are not padded. For example, 3725000 ms gives 1, 2 and 5,
	 * so "1:02:05"; 65000 ms gives "01:05".
	 */
	private String formatTime(int millisecond) {
		StringBuffer sb = new StringBuffer();
		int hour = millisecond / 3600000;
		if (hour > 0)
			sb.append(hour).append(':');
		int minute = (millisecond % 3600000) / 60000;
		if (minute < 10) {
			sb.append(0).append(minute).append(':');
		} else {
			sb.append(minute).append(':');
		}
		int second = (millisecond % 60000) / 1000;
		if (second < 10) {
			sb.append(0).append(second);
		} else {
			sb.append(second);
		}
		return sb.toString();
	}

	public boolean isGestureEnabled() {
		return gestureEnabled;
	}

	public void pauseByUser() {
		if (mediator != null) {
			pausedByUser = true;
			mediator.pause();
		}
	}

	/**
	 * Resumes only if the player is still paused and the pause came from pauseByUser, and clears
	 * the flag.
	 */
	public void resumeByUser() {
		if (mediator != null && playerState == Mediator.STATUS_PAUSE && pausedByUser) {
			pausedByUser = false;
			mediator.resume();
		}
	}

	public void stopPlayback() {
		if (mediator != null) {
			mediator.stop();
		}
	}

	/**
	 * Leaves pausedByUser unchanged, so resumeSilently resumes only pauses made this way.
	 */
	public void pauseSilently() {
		if (mediator != null) {
			mediator.pause();
		}
	}

	public void resumeSilently() {
		if (mediator != null && playerState == Mediator.STATUS_PAUSE && !pausedByUser) {
			mediator.resume();
		}
	}

	/**
	 * Stops the current video and sets the new source. With auto-play on, mobile data unconfirmed,
	 * a cellular network and an http source, it shows the prompt and returns without opening.
	 * Otherwise it opens and resets the local flags, with playerState set to RELEASE locally.
	 */
	public void setVideoPath(String path) {
		if (mediator != null) {
			mediator.stop();
			mediator.setDataSource(path);
			hideWifiTips();
			if (autoPlayEnabled && !mobileDataConfirmed && CommonUtils.isCellularNetwork(context)
					&& !TextUtils.isEmpty(path) && path.startsWith("http")) {
				showWifiTips();
				return;
			}
			mediator.open();
			pausedByUser = false;
			buffering = false;
			setLoadingVisible(false);
			playerState = Mediator.STATUS_RELEASE;
		}
	}

	/**
	 * The ratio is read only on STATUS_PREPARED. If the prompt stopped the open, it applies after
	 * the user confirms on the prompt.
	 */
	public void setVideoPathWithProgress(String path, float progressRatio) {
		setVideoPath(path);
		pendingSeekRatio = progressRatio;
	}

	public void replay() {
		// Replay is allowed only from STATUS_COMPLETION, which is reported together with onCompletion.
		if (mediator != null && playerState == Mediator.STATUS_COMPLETION) {
			mediator.open();
			pausedByUser = false;
			buffering = false;
			setLoadingVisible(false);
			playerState = Mediator.STATUS_RELEASE;
			hideCompletionTips();
		}
	}

	public void setGestureEnabled(boolean on) {
		// Also restarts the auto-hide timer while the video is playing.
		gestureEnabled = on;
		// Auto-hide is scheduled only outside STATUS_PAUSE, STATUS_COMPLETION and STATUS_RELEASE, the states where the
		// controls stay up.
		if (playerState != Mediator.STATUS_PAUSE && playerState != Mediator.STATUS_COMPLETION && playerState != Mediator.STATUS_RELEASE) {
			scheduleAutoHide();
		}
	}

	public void setCompletionTips(String tips, String buttonText) {
		if (completionTipsTitle != null) {
			completionTipsTitle.setText(tips);
			completionTipsBuyButton.setText(buttonText);
		}
	}

	/**
	 * Hides the controls, stops the tick and the hide timers, and shows the completion prompt over
	 * the video.
	 */
	public void showCompletionTips() {
		controlsVisible = false; //隐藏播放器控制UI，比如进度条和全屏按钮
		setControlsVisible(false);
		cancelPendingMessages();
		playButton.setVisibility(View.GONE);
		completionTipsContainer.setVisibility(View.VISIBLE);
	}

	public void setDownloadVisible(boolean visible) {
		downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Goes through the same play-button branch as a real tap.
	 */
	public void triggerPlayClick() {
		if (playButton != null) {
			playButton.performClick();
		}
	}

	public void setDownloadState(boolean downloaded) {
		if (downloaded) {
			downloadButton.setImageResource(R.drawable.download_icon_complete);
		} else {
			downloadButton.setImageResource(R.drawable.download_icon_download);
		}
	}

	public int getCurrentStatus() {
		return playerState;
	}

	public void setEventListener(PlayerEventListener playerEventListener) {
		eventListener = playerEventListener;
	}

	/**
	 * The player must be non-null, since its listener is set right away. From then on its status
	 * and error callbacks go to mediatorListener.
	 */
	public void setMediator(VideoPlayer videoPlayer) {
		mediator = videoPlayer;
		videoPlayer.setListener(mediatorListener);
	}

	/**
	 * The flag is also read later by showIdleState, resetControls and setControlsVisible.
	 */
	public void setTopBarEnable(boolean onff) {
		topBarEnabled = onff;
		if (topBar == null) {
			return;
		}
		if (onff) {
			topBar.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}
	}

	public void setWifiTips(String tips) {
		wifiTipsTitle.setText(tips);
	}

	public void hideCompletionTips() {
		completionTipsContainer.setVisibility(View.GONE);
	}

	/**
	 * Dispatches by comparing the clicked view's identity; views without a branch do nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == VideoPlayerView.this) {
				// In STATUS_RELEASE and STATUS_COMPLETION the controls are not toggled, so they stay as
				// resetControls left them.
				if (playerState != Mediator.STATUS_RELEASE && playerState != Mediator.STATUS_COMPLETION) {
					controlsVisible = !controlsVisible;
					setControlsVisible(controlsVisible);
					// Showing the controls schedules auto-hide. Hiding them cancels all messages,
					// which stops the progress tick too.
					if (controlsVisible) {
						scheduleAutoHide();
					} else {
						cancelPendingMessages();
					}
				}
				return;
			}
			if (view == fullscreenButton) {
				if (eventListener != null) {
					eventListener.onFullscreenClicked();
				}
				return;
			}
			// No source reports onPlayClicked(true). PAUSE resumes. RELEASE or COMPLETION opens,
			// possibly after the mobile-data prompt. Any other state pauses.
			if (view == playButton) {
				if (mediator == null) {
					return;
				}
				if (mediator.getDataSource() == null) {
					if (eventListener != null) {
						eventListener.onPlayClicked(true);
					}
					return;
				}
				if (playerState == Mediator.STATUS_PAUSE) {
					mediator.resume();
					pausedByUser = false;
					if (eventListener != null) {
						eventListener.onPlayClicked(false);
					}
					return;
				}
				if (playerState == Mediator.STATUS_RELEASE || playerState == Mediator.STATUS_COMPLETION) {
					hideWifiTips();
					if (autoPlayEnabled && !mobileDataConfirmed && CommonUtils.isCellularNetwork(context)
							&& !TextUtils.isEmpty(mediator.getDataSource())
							&& mediator.getDataSource().startsWith("http")) {
						showWifiTips();
						return;
					}
					mediator.open();
					pausedByUser = false;
					if (eventListener != null) {
						eventListener.onPlayClicked(false);
					}
					return;
				}
				// Any state other than STATUS_PAUSE, STATUS_RELEASE and STATUS_COMPLETION is treated as playing, so the click
				// pauses.
				mediator.pause();
				pausedByUser = true;
				if (eventListener != null) {
					eventListener.onPauseClicked();
				}
				return;
			}
			if (view == backButton) {
				if (eventListener != null) {
					eventListener.onBackClicked();
				}
				return;
			}
			if (view == downloadButton) {
				if (eventListener != null) {
					eventListener.onDownloadClicked();
				}
				return;
			}
			if (view == shareButton) {
				if (eventListener != null) {
					eventListener.onShareClicked();
				}
				return;
			}
			// Confirming sets mobileDataConfirmed, so later opens in setVideoPath and on the play
			// button skip the prompt.
			if (view == wifiTipsPlayButton) {
				if (mediator != null) {
					mobileDataConfirmed = true;
					hideWifiTips();
					mediator.open();
					pausedByUser = false;
				}
				return;
			}
			if (view == wifiTipsCancelButton) {
				hideWifiTips();
				playButton.setVisibility(View.VISIBLE);
				return;
			}
			if (view == completionTipsBuyButton) {
				if (eventListener != null) {
					eventListener.onBuyClicked();
				}
				return;
			}
			if (view == completionTipsReplayLayout) {
				replay();
			}
		}

	};
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Gestures are ignored until duration is known (set on STATUS_PREPARED), while loading is
			// shown, and in STATUS_RELEASE, STATUS_COMPLETION and STATUS_PAUSE. In those cases default touch handling
			// runs, so an ordinary tap still reaches clickListener.
			if (!gestureEnabled || mediator == null || duration == 0 || loadingBar.getVisibility() == View.VISIBLE
					|| playerState == Mediator.STATUS_RELEASE || playerState == Mediator.STATUS_COMPLETION || playerState == Mediator.STATUS_PAUSE) {
				return VideoPlayerView.super.onTouchEvent(event);
			}
			float x = 0;
			float y = 0;
			switch (event.getAction()) {
			// Records the start point and clears gestureActive, so each touch decides afresh
			// whether it is a tap or a drag.
			case MotionEvent.ACTION_DOWN:
				gestureActive = false;
				x = event.getX();
				y = event.getY();
				touchStartX = x;
				touchStartY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				if (!gestureActive) {
					// The horizontal check runs first, so a diagonal move past the slop on both
					// axes becomes a seek.
					if (Math.abs(x - touchStartX) > touchSlop) {
						gestureActive = true;
						seekGesture = true;
						touchStartX = x;
						touchStartY = y;
						// Seeking starts from the current position. The controls are hidden and
						// their timers cancelled during the drag.
						gestureSeekPosition = mediator.getCurrentPosition();
						durationText = formatTime(duration);
						gestureHintLayout.setVisibility(View.VISIBLE);
						gestureHintIcon.setImageResource(R.drawable.player_double_play);
						gestureHintIcon.setRotation(0.0f);
						if (controlsVisible) {
							controlsVisible = false;
							setControlsVisible(controlsVisible);
							cancelPendingMessages();
						}
					} else if (Math.abs(y - touchStartY) > touchSlop) {
						gestureActive = true;
						seekGesture = false;
						touchStartX = x;
						touchStartY = y;
						AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
						int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
						int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
						// For example, a current volume of 7 with a maximum of 15 gives about
						// 0.467.
						gestureVolume = currentVolume / (float) maxVolume;
						gestureHintLayout.setVisibility(View.VISIBLE);
						gestureHintIcon.setImageResource(R.drawable.player_voice);
						gestureHintIcon.setRotation(0.0f);
						if (controlsVisible) {
							controlsVisible = false;
							setControlsVisible(controlsVisible);
							cancelPendingMessages();
						}
					}
				} else if (seekGesture) {
					// For example, a 10 px move with 4 px steps gives (int)(10/4) = 2, so the
					// target moves by 2000 ms. touchStartX jumps to x, so the leftover 2 px are
					// not counted.
					if (Math.abs(x - touchStartX) >= seekStepPx) {
						if (x > touchStartX) {
							gestureHintIcon.setRotation(0.0f);
						} else {
							gestureHintIcon.setRotation(180.0f);
						}
						gestureSeekPosition = (int) (gestureSeekPosition + (int) ((x - touchStartX) / seekStepPx) * 1000);
						if (gestureSeekPosition > duration) {
							gestureSeekPosition = duration;
						} else if (gestureSeekPosition < 0) {
							gestureSeekPosition = 0;
						}
						gestureHintText.setText(formatTime(gestureSeekPosition) + " / " + durationText);
						touchStartX = x;
					}
				} else {
					// deltaY is positive when the finger moves up. 400 px of motion covers the
					// full range, so 40 px up adds 0.1.
					float deltaY = touchStartY - y;
					if (Math.abs(deltaY) > 1.0F) {
						AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
						int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						gestureVolume = gestureVolume + deltaY / 400.0f;
						if (gestureVolume > 1.0F) {
							gestureVolume = 1.0F;
						} else if (gestureVolume < 0.0F) {
							gestureVolume = 0.0F;
						}

						// For example, a maximum of 15 and a fraction of 0.5 give (int)7.5 = 7.
						int setVolume = (int) ((float) maxVolume * gestureVolume);
						gestureHintText.setText((int) (gestureVolume * 100.0f) + "%");
						int volumePercent = (int) (((float) setVolume / (float) maxVolume) * 100.0f);
						// The stream is set only when the level changes. FLAG_PLAY_SOUND plays the
						// system feedback sound.
						if (setVolume != currentVolume) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume,
									AudioManager.FLAG_PLAY_SOUND);
						}
						touchStartY = y;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				gestureHintLayout.setVisibility(View.GONE);
				// The seek re-checks the state and the mediator's duration, because these may
				// change while the finger is down.
				if (gestureActive) {
					// 滑动结束时跳转到手势选定的位置
					if (seekGesture && mediator != null && playerState != Mediator.STATUS_RELEASE && playerState != Mediator.STATUS_COMPLETION
							&& mediator.getDuration() != 0) {
						mediator.seekTo(gestureSeekPosition);
					}
				} else {
					clickListener.onClick(VideoPlayerView.this);
				}
				break;
			// A cancelled gesture hides the hint without seeking.
			case MotionEvent.ACTION_CANCEL:
				gestureHintLayout.setVisibility(View.GONE);
				break;
			}
			// Every event is consumed here, so the framework's own click handling does not run;
			// hence the direct onClick call at ACTION_UP.
			return true;
		}

	};
	/**
	 * While dragging, only the time text follows the thumb. For example, 200000 ms times 0.3 shows
	 * "01:00". The tick is cancelled so it does not overwrite the text, and it restarts on
	 * STATUS_SEEK_COMPLETION after the release seek.
	 */
	private VideoProgress.ProgressListener progressListener = new VideoProgress.ProgressListener() {

		@Override
		public void onProgressChanged(float position) {
			if (mediator != null && currentTimeText != null) {
				int duration = mediator.getDuration();
				if (duration > 0) {
					currentTimeText.setText(formatTime((int) (duration * position)));
				}
			}
			cancelPendingMessages();
		}

		@Override
		public void onTouchStateChanged(boolean isDragging) {
			if (eventListener != null) {
				eventListener.onDragStateChanged(isDragging);
			}
		}

		@Override
		public void onProgressReleased(float position) {
			if (mediator != null) {
				mediator.seekToRatio(position);
			}
		}

	};
	private VideoPlayer.PlayerListener mediatorListener = new VideoPlayer.PlayerListener() {

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public void onStatusChange(int state) {
			switch (state) {
			// Buffering events toggle only the spinner and the buffering flag, not playerState.
			case Mediator.STATUS_BUFFING_START:
				buffering = true;
				setLoadingVisible(true);
				break;
			case Mediator.STATUS_BUFFING_END:
				buffering = false;
				setLoadingVisible(false);
				break;
			// Clears a spinner left by a seek, such as the pending seek on STATUS_PREPARED, then
			// restarts the tick and the auto-hide.
			case Mediator.STATUS_SEEK_COMPLETION:
				if (loadingBar.getVisibility() == View.VISIBLE) {
					buffering = false;
					loadingBar.setVisibility(View.GONE);
				}
				startProgressUpdates();
				scheduleAutoHide();
				break;
			case Mediator.STATUS_RESUME:
				playerState = state;
				// The icon switches to pause because the video is playing again.
				showPauseIcon();
				scheduleAutoHide();
				// STATUS_RESUME and STATUS_PREPARE keep the screen on; STATUS_RELEASE, STATUS_COMPLETION and STATUS_PAUSE release it.
				setKeepScreenOn(true);
				break;
			case Mediator.STATUS_RENDERING_START:
				// On STATUS_RENDERING_START the first frame is rendered, so the cover is removed and
				// onRenderingStart is reported.
				cover.setVisibility(View.GONE);
				setLoadingVisible(false);
				showPauseIcon();
				controlsVisible = true;
				setControlsVisible(true);
				startProgressUpdates();
				scheduleAutoHide();
				if (eventListener != null) {
					eventListener.onRenderingStart();
				}
				break;
			case Mediator.STATUS_PREPARED:
				playerState = state;
				setLoadingVisible(false);
				showPauseIcon();
				if (mediator != null) {
					// Duration is read here, on STATUS_PREPARED. Before this it stays 0, which disables
					// gestures and makes progress ratios 0.
					duration = mediator.getDuration();
					totalTimeText.setText(formatTime(duration));
				}
				if (mediator != null) {
					// A pending seek position takes precedence over pendingSeekRatio. Both are cleared
					// afterwards, so they act on this open only.
					if (pendingSeekPosition != 0) {
						mediator.seekTo(pendingSeekPosition);
						buffering = true;
						setLoadingVisible(true);
					} else if (pendingSeekRatio != 0) {
						mediator.seekToRatio(pendingSeekRatio);
						buffering = true;
						setLoadingVisible(true);
					}
					pendingSeekPosition = 0;
					pendingSeekRatio = 0.0f;
				}
				break;
			case Mediator.STATUS_PREPARE:
				playerState = state;
				// Clears the error flag so the next STATUS_RELEASE resets the controls normally.
				hasError = false;
				setKeepScreenOn(true);
				setLoadingVisible(true);
				break;
			case Mediator.STATUS_RELEASE:
				playerState = state;
				// After an error, resetControls is skipped so the bottom bar hidden by
				// onPlaybackError stays hidden. hasError is cleared again on STATUS_PREPARE.
				if (!hasError) {
					resetControls();
				}
				cancelPendingMessages();
				setKeepScreenOn(false);
				break;
			case Mediator.STATUS_COMPLETION:
				// The state is assigned before updateProgress, so the bar is refreshed but
				// onProgressUpdate is not called.
				playerState = state;
				updateProgress();
				cancelPendingMessages();
				setKeepScreenOn(false);
				resetControls();
				if (eventListener != null) {
					eventListener.onCompletion();
				}
				break;
			case Mediator.STATUS_PAUSE:
				playerState = state;
				showPlayIcon();
				controlsVisible = true;
				setControlsVisible(true);
				// The cancel runs after setControlsVisible(true), so the tick it just started and
				// any pending auto-hide stop, and the controls stay up while paused.
				cancelPendingMessages();
				setKeepScreenOn(false);
				break;
			}
		}

		@Override
		public void onError(int error) {
			if (progressBar != null) {
				progressBar.reset();
			}
			if (mediator != null) {
				mediator.stop();
			}
			// Set before onPlaybackError runs, so a later STATUS_RELEASE leaves the error layout in
			// place.
			hasError = true;
			onPlaybackError();
		}

		@Override
		public void onBufferingUpdate(int progress) {
			if (progressBar != null) {
				// The value is divided by 100, so 45 becomes a secondary progress of 0.45.
				progressBar.setMinor(progress / 100.0f);
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			textureView.setVideoSize(width, height);
		}

	};
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view. It handles 100 as the progress tick, 1000 as the auto-hide request and 1001 as the
	 * actual hide.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			if (message.what == 100) {
				updateProgress();
				// The tick repeats every 500 ms until the state becomes STATUS_PAUSE, STATUS_COMPLETION or STATUS_RELEASE. Hiding
				// the controls does not stop it.
				if (playerState != Mediator.STATUS_PAUSE && playerState != Mediator.STATUS_COMPLETION && playerState != Mediator.STATUS_RELEASE) {
					sendEmptyMessageDelayed(100, 500);
				}
			} else if (message.what == 1000) {
				// Dropping any pending 1000 and 1001 first means only the most recent request's 5
				// s timer is live.
				uiHandler.removeMessages(1000);
				uiHandler.removeMessages(1001);
				uiHandler.sendEmptyMessageDelayed(1001, 5000);
			} else if (message.what == 1001) {
				controlsVisible = false;
				setControlsVisible(false);
			}
		}

	};

}
