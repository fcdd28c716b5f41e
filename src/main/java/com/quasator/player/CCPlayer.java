/*
 * Plays a video through MediaPlayer on a SurfaceView and exposes it to a MediaController. The
 * player is built only in initVideoInfo, once both a URI and a surface exist; setVideoURI and
 * surfaceCreated each try, and whichever comes second succeeds. surfaceDestroyed releases the
 * player and saves the position for the next one. Preparation is asynchronous: mPreparedListener
 * applies a stored seek, starts playback and sets isPrepared, which gates pause, start, seekTo and
 * getBufferPercentage. setCCVideoPath resolves a remote address on a worker thread and posts the
 * result back to the view's thread.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CCPlayer extends SurfaceView implements MediaController.MediaPlayerControl {
	/**
	 * Values for setCCVideoPath's definition. Any other value keeps whatever path was set before.
	 */
	public static final int DEFINITION_PHONE = 0;
	public static final int DEFINITION_PAD = 1;
	private String path;
	/**
	 * Seek target stored while the player is not prepared. onPrepared applies it and then clears
	 * it.
	 */
	int position;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	/**
	 * isInPlaybackState treats prepared, playing, paused and completed as playable, and error,
	 * idle and preparing as not.
	 */
	int mCurrentState = STATE_IDLE;

	private Context mContext = null;
	private Uri mUri;

	SurfaceHolder mSurfaceHolder = null;
	MediaPlayer mMediaPlayer = null;
	MediaController mMediaController;
	MediaPlayer.OnCompletionListener mOnCompletionListener;
	MediaPlayer.OnPreparedListener mOnPreparedListener;
	int mCurrentBufferPercentage;
	MediaPlayer.OnErrorListener mOnErrorListener;
	/**
	 * Set false by each initVideoInfo and true only at the end of onPrepared. Callers also
	 * null-check mMediaPlayer, since the release paths clear the player but not this flag.
	 */
	boolean isPrepared;
	/**
	 * Cached by onPrepared and getDuration. It is queried again only while it is 0 or less, and
	 * set to -1 when there is no player.
	 */
	int mDuration;
	boolean isLoop = false;
	MediaPlayer.OnSeekCompleteListener seekCompletelistener;

	public CCPlayer(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public CCPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		initVideoView();
	}

	public CCPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	/**
	 * Needs both the player and a controller, so it is called after creating the player and again
	 * from setMediaController; either order works.
	 */
	private void attachMediaController() {
		if (mMediaPlayer != null && mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			mMediaController.setAnchorView(this);
			mMediaController.setEnabled(true);
		}
	}

	private void bindListenerToMediaPlayer() {
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(seekBarListener);
	}

	/**
	 * Follows redirects by recursion. A 200 returns the address the connection ended on, which
	 * reflects any redirects it followed itself. A 301 or 302 resolves Location against the
	 * current address, so relative values work, and resolves again. Any other code throws. Each
	 * call disconnects in finally, even when it throws.
	 */
	private String getCCPlayerUrl(String url) throws Exception {
		String result = "";
		HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
				url).openConnection();
		try {
			// getResponseCode sends the request on the calling thread; setCCVideoPath calls this on a
			// worker thread, since Android forbids network I/O on the main thread.
			if (httpURLConnection.getResponseCode() == 200) {
				result = httpURLConnection.getURL().toString();
			} else if (httpURLConnection.getResponseCode() == 301
					|| httpURLConnection.getResponseCode() == 302) {
				result = getCCPlayerUrl(new URL(httpURLConnection.getURL(),
						httpURLConnection.getHeaderField("Location")).toString());
			} else {
				throw new Exception("视频地址错误");
			}
		} finally {
			httpURLConnection.disconnect();
		}
		return result;
	};

	final void initVideoInfo() {
		// Returns silently until both the URI and the surface are present.
		if (mUri == null || mSurfaceHolder == null) {
			return;
		}
		// The old player is released first, so only one player exists at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			// Listeners are bound before setDataSource and prepareAsync, so preparation results
			// and errors reach the internal listeners.
			bindListenerToMediaPlayer();
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mContext, mUri);
			isPrepared = false;
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mCurrentState = STATE_PREPARING;
			mMediaPlayer.prepareAsync();
			attachMediaController();
		} catch (IOException ex) {
			// Open failures mark the error state. onOpenFailed then informs the error listener and
			// releases the player.
			mCurrentState = STATE_ERROR;
			onOpenFailed();
		} catch (IllegalArgumentException ex) {
			mCurrentState = STATE_ERROR;
			onOpenFailed();
		}
	}

	private void onOpenFailed() {
		// The error listener runs before release, so a caller's listener still gets the player
		// object.
		mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void initVideoView() {
		getHolder().addCallback(mSHCallback);
		// Push buffers are required for video output on older Android versions and are ignored by
		// later ones.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mCurrentState = STATE_IDLE;
		requestFocus();
	}

	/**
	 * 检查播放状态
	 */
	private boolean isInPlaybackState() {
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	/**
	 * 切换播放控制器的显示和隐藏
	 */
	private void toggleMediaControlsVisiblity() {
		if (mMediaController.isShowing()) {
			mMediaController.hide();
		} else {
			mMediaController.show();
		}
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 when there is no player.
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferPercentage() {
		if (mMediaPlayer != null && isPrepared) {// 判端准备状态，防止带保存状态调用getBufferPercentage函数
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public int getDuration() {
		if (mMediaPlayer != null) {
			// Example: once onPrepared has stored 120000, that cached value is returned without
			// asking the player again.
			if (mDuration > 0) {
				return mDuration;
			}
            mDuration = mMediaPlayer.getDuration();
			return mDuration;

		} else {
			mDuration = -1;
			return mDuration;
		}
	}

	@Override
	public boolean isPlaying() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isInPlaybackState() && mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		// Returns false, so the touch is not consumed, even when it toggles the controller.
		return false;
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null) {
			// A pause before preparation is ignored, and onPrepared still starts playback.
			if (isPrepared) {
				mMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;
			}
		}
	}

	@Override
	public void seekTo(int i) {
		if (mMediaPlayer != null && isPrepared) {// 在prepare之间即使定位也是没效果的
			mMediaPlayer.seekTo(i);
		} else {
			// Example: seekTo(15000) during preparation stores 15000; onPrepared seeks there and
			// clears it. A stored 0 is not applied, which matches starting from the beginning.
			position = i;
		}

	}

	/**
	 * 播放回放地址
	 * 
	 * @param key
	 *            用户id
	 * @param vid
	 *            视频vid
	 */
	public void setCCVideoPath(String key, String vid) {
		setCCVideoPath(key, vid, DEFINITION_PHONE);
	}

	/**
	 * 播放回放地址
	 * 
	 * @param key
	 *            用户id
	 * @param vid
	 *            视频vid
	 * @param definition
	 *            现实模式0：普清，1：高清
	 */
	public void setCCVideoPath(String key, String vid, int definition) {
		// The key and vid go into the path as given, with no encoding.
		if (definition == DEFINITION_PHONE) {
			path = "http://union.bokecc.com/file/" + key + "/" + vid + ".mp4";
		} else if (definition == DEFINITION_PAD) {
			path = "http://union.bokecc.com/file/" + key + "/" + vid
					+ ".mp4?shdtype=pad";
		}
		final String address = path;
		// The lookup does network I/O, so it runs on a worker thread and the address is opened back
		// on the view's thread. On failure the unresolved address is kept and still opened.
		new Thread(() -> {
			String url = address;
			try {
				url = getCCPlayerUrl(address);
			} catch (Exception e) {
				Log.e("CCPlayer", "视频地址错误");
			}
			final String resolved = url;
			// post runs on the view's thread, so the player is created there.
			post(() -> {
				path = resolved;
				setVideoURI(Uri.parse(path));
			});
		}).start();
	}

	/**
	 * 设置重复播放
	 * 
	 * @param isLoop
	 *            true 重复播放
	 */
	public void setLooping(boolean isLoop) {
		// Stored as well as applied, because onPrepared sets looping on every new player.
		this.isLoop = isLoop;
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(isLoop);
		}
	}

	/**
	 * 播放控制器
	 * @param controller
	 */
	public void setMediaController(MediaController controller) {
		// The old controller is hidden before the swap, so it does not stay on screen unattached.
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		attachMediaController();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		mOnCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		mOnPreparedListener = onPreparedListener;
	}

	/**
	 * 调整播放位置监听器
	 * @param onSeekCompleteListener
	 */
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
		seekCompletelistener = onSeekCompleteListener;
	}

	/**
	 * 本地文件地址设置
	 * @param path 本地文件的路径
	 */
	public void setVideoPath(String path) {
		this.path = path;
		setVideoURI(Uri.parse(this.path));
	}

	/**
	 * 播放地址设置
	 * @param uri
	 */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		initVideoInfo();
	}

	@Override
	public void start() {
		// Ignored before preparation, because onPrepared starts playback itself.
		if (mMediaPlayer != null & isPrepared) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
	}

	/**
	 * 停止播放，如果需要，从新播放要初始化播放器
	 */
	public void stopPlayback() {
		// Afterwards the player is null, and playing again needs a new setVideoURI or surface
		// creation.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mCurrentState = STATE_IDLE;
			mCurrentState = STATE_IDLE;
			mMediaPlayer = null;
		}
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// If a URI was set before the surface existed, the player is built now.
			initVideoInfo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The holder is cleared first so that no new player is built on the dying surface.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				if (isInPlaybackState()) {
					// The position is saved only in a playable state. Example: destroyed at 42000
					// ms while playing, the next onPrepared seeks back to 42000.
					position = mMediaPlayer.getCurrentPosition();
				}
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	};

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			mDuration = mp.getDuration();// 保持时间
			if (mOnPreparedListener != null) {
				// The caller's listener runs before the stored seek and before isPrepared is set.
				// Calling seekTo there stores a position that is applied just below, but calling
				// start there is ignored.
				mOnPreparedListener.onPrepared(mp);
			}
			if (position > 0) {// SEEKTO
				mp.seekTo(position);
				position = 0;
			}
			// Playback always starts as soon as preparation ends.
			mp.start();
			mp.setLooping(isLoop);
			if (mMediaController != null) {
				mMediaController.show();
			}
			isPrepared = true;// 完成准备后修改播放状态
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			// Returns true in every case, whatever the caller's listener returns, so MediaPlayer
			// does not go on to call the completion listener.
			mCurrentState = STATE_ERROR;
			if (mOnErrorListener != null) {
				if (mOnErrorListener.onError(mMediaPlayer, framework_err,
						impl_err)) {
					return true;
				}
			}
			return true;
		}
	};

	private MediaPlayer.OnSeekCompleteListener seekBarListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (seekCompletelistener != null) {
				seekCompletelistener.onSeekComplete(mp);
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Callers can read this through getBufferPercentage only after preparation.
			mCurrentBufferPercentage = percent;
		}
	};
}
