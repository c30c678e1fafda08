/*
 * Wraps one MediaPlayer behind asynchronous commands. The public start, pause, resume, seek and
 * release only post messages to mHandler, which runs them one at a time on its looper thread.
 * start releases any current player, then builds and asynchronously prepares a new one for
 * mPathUri; the prepared callback records the duration and starts playback. Player callbacks and
 * command results go to a single EventListener as STATUS_ codes, buffering percent, video size or
 * an error code. setDataSource must come before start, and the listener should be set first so the
 * new player gets its surface.
 */
package com.meldano.app.clplayer;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class Mediator {

	/**
	 * Command codes are used as Message.what for mHandler; the STATUS_ codes below are the values
	 * passed to onStatusChange.
	 */
	private static final int CMD_START = 101;
	private static final int CMD_PAUSE = 102;
	private static final int CMD_RESUME = 103;
	private static final int CMD_SEEK = 104;
	private static final int CMD_RELEASE = 105;

	public static final int STATUS_PREPARE = 1001;
	public static final int STATUS_PREPARED = 1002;
	public static final int STATUS_RENDERING_START = 1003;
	public static final int STATUS_COMPLETION = 1004;
	public static final int STATUS_BUFFING_START = 1005;
	public static final int STATUS_BUFFING_END = 1006;
	public static final int STATUS_SEEKING = 1007;
	public static final int STATUS_PAUSE = 1008;
	public static final int STATUS_RESUME = 1009;
	public static final int STATUS_SEEK_COMPLETION = 1010;
	public static final int STATUS_RELEASE = 1011;

	private EventListener mEventListener;

	private String mPathUri;
	private MediaPlayer mMediaPlayer;
	/**
	 * mPrepared is false from init until onPrepared, and resume and seek are ignored while it is
	 * false.
	 */
	private boolean mPrepared;
	/**
	 * mDuration holds milliseconds from getDuration as a float, so getPlayPositionScale divides
	 * without integer truncation; it stays 0 until the first prepare.
	 */
	private float mDuration;

	public void start() {
		mHandler.sendEmptyMessage(CMD_START);
	}

	public void pause() {
		mHandler.sendEmptyMessage(CMD_PAUSE);
	}

	public void resume() {
		mHandler.sendEmptyMessage(CMD_RESUME);
	}

	/**
	 * progress is a fraction of the duration, and values outside 0..1 are dropped. Example: 0.25
	 * on a 200000 ms clip seeks to 50000 ms.
	 */
	public void seek(float progress) {
		if (progress >= 0 && progress <= 1) {
			mHandler.obtainMessage(CMD_SEEK, progress).sendToTarget();
		}
	}

	/**
	 * point is a position in milliseconds. The boxed type, Integer here and Float in the other
	 * overload, tells the handler which conversion to apply.
	 */
	public void seek(int point) {
		if (point >= 0) {
			mHandler.obtainMessage(CMD_SEEK, point).sendToTarget();
		}
	}

	public int getCurrentPosition() {
		int position = 0;
		if (mMediaPlayer != null) {
			// Exceptions from a player in the wrong state are swallowed, and the method returns 0.
			try {
				position = mMediaPlayer.getCurrentPosition();
			} catch (Exception ex) {
			}
		}
		return position;
	}

	public String getCurrentPlayPath() {
		return mPathUri;
	}

	public float getPlayPositionScale() {
		float progress = 0;
		try {
			// Example: position 30000 over duration 120000 gives 0.25; the zero check keeps the
			// result 0 instead of NaN or Infinity.
			if (mMediaPlayer != null && mDuration != 0) {
				progress = mMediaPlayer.getCurrentPosition() / mDuration;
			}
		} catch (Exception ex) {

		}
		return progress;
	}

	public int getDuration() {
		return (int) mDuration;
	}

	public void release() {
		mHandler.sendEmptyMessage(CMD_RELEASE);
	}

	public void setSurface(Surface surface) {
		// Only affects a player that already exists; a new player takes its surface from
		// EventListener.getSurface in init.
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(surface);
		}
	}

	public void setDataSource(String uri) {
		// Takes effect at the next start; a player that is already running keeps its old source.
		mPathUri = uri;
	}

	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	private OnPreparedListener mPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			try {
				mDuration = mp.getDuration();
			} catch (Exception e) {
			}
			if (mEventListener != null) {
				mEventListener.onStatusChange(STATUS_PREPARED);
			}
			// Playback begins automatically once preparation finishes, with no separate call.
			mp.start();
		}
	};

	private OnCompletionListener mCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The player is released on completion, so pause, resume and seek do nothing until
			// start is called again.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mEventListener != null) {
				mEventListener.onStatusChange(STATUS_COMPLETION);
			}
		}
	};

	private OnInfoListener mInfoListener = new OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mEventListener != null) {
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					mEventListener.onStatusChange(STATUS_RENDERING_START);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mEventListener.onStatusChange(STATUS_BUFFING_START);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mEventListener.onStatusChange(STATUS_BUFFING_END);
				}
			}
			return false;
		}
	};

	private OnBufferingUpdateListener mBuffListener = new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mEventListener != null) {
				mEventListener.onBuffingChange(percent);
			}
		}
	};

	private OnSeekCompleteListener mSeekListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mEventListener != null) {
				mEventListener.onStatusChange(STATUS_SEEK_COMPLETION);
			}
		}
	};

	private OnVideoSizeChangedListener mVideoSizeListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mEventListener != null) {
				mEventListener.onVideoSizeChange(width, height);
			}
		}
	};

	private OnErrorListener mErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mEventListener != null) {
				mEventListener.onError(what);
			}
			// Returning true marks the error as handled, so MediaPlayer does not follow it with
			// onCompletion.
			return true;
		}
	};

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread constructing
	 * Mediator, and every player call made by commands runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_START:
				if (mMediaPlayer != null) {
					try {
						// stop throws IllegalStateException on a player that was never prepared;
						// ignoring it lets release still run.
						mMediaPlayer.stop();
					} catch (IllegalStateException e) {
					}
					mMediaPlayer.release();
					mMediaPlayer = null;
					if (mEventListener != null) {
						mEventListener.onStatusChange(STATUS_RELEASE);
					}
				}
				try {
					// With an empty path the old player is released but no new one is created, and
					// no STATUS_PREPARE is sent.
					if (!TextUtils.isEmpty(mPathUri)) {
						init(mPathUri);
						if (mEventListener != null) {
							mEventListener.onStatusChange(STATUS_PREPARE);
						}
					}
				} catch (Exception ex) {
					// A failure in init, such as an IOException from setDataSource, releases the
					// half-built player and reports onError(-1).
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
					if (mEventListener != null) {
						mEventListener.onError(-1);
					}
				}
				break;

			case CMD_PAUSE:
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					if (mEventListener != null) {
						mEventListener.onStatusChange(STATUS_PAUSE);
					}
				}
				break;

			case CMD_RESUME:
				if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
					mMediaPlayer.start();
					if (mEventListener != null) {
						mEventListener.onStatusChange(STATUS_RESUME);
					}
				}
				break;

			case CMD_SEEK:
				if (mMediaPlayer != null && mPrepared && msg.obj != null) {
					int point = 0;
					if (msg.obj instanceof Float) {
						// The fraction is scaled by the player's own current duration rather than
						// by mDuration.
						float duration = mMediaPlayer.getDuration();
						point = (int) (((Float) msg.obj).floatValue() * duration);
					} else if (msg.obj instanceof Integer) {
						point = (Integer) msg.obj;
					}
					mMediaPlayer.seekTo(point);
					if (mEventListener != null) {
						mEventListener.onStatusChange(STATUS_SEEKING);
					}
				}
				break;

			case CMD_RELEASE:
				if (mMediaPlayer != null) {
					try {
						mMediaPlayer.stop();
					} catch (IllegalStateException e) {
					}
					mMediaPlayer.release();
					mMediaPlayer = null;
					if (mEventListener != null) {
						mEventListener.onStatusChange(STATUS_RELEASE);
					}
				}
				break;
			}
		}
	};

	private void init(String path) throws IOException {
		// Reset before the new player exists, so commands arriving before onPrepared are ignored.
		mPrepared = false;
		mMediaPlayer = new MediaPlayer();
		// Listeners are attached before prepareAsync so the prepared and error callbacks cannot be
		// missed.
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBuffListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		if (mEventListener != null) {
			mMediaPlayer.setSurface(mEventListener.getSurface());
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDataSource(path);
		// Returns at once; onPrepared or onError follows later on the player's callback thread.
		mMediaPlayer.prepareAsync();
	}

	public interface EventListener {
		Surface getSurface();

		void onStatusChange(int status);

		void onBuffingChange(int percent);

		void onVideoSizeChange(int width, int height);

		void onError(int what);
	}
}
