/*
 * Plays one audio URI at a time through a single MediaPlayer owned by a lazily created
 * process-wide instance. playUri discards any earlier player, builds a new one with this object as
 * its prepared, completion and error listener, and prepares it asynchronously. The one registered
 * PlayerCallback then hears of readiness or completion. Nothing here starts playback on
 * preparation, so resume or one of its aliases must be called after onPrepared2. The methods from
 * setListener onward are plain aliases of the core ones above them.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;

import app.common.AppLog;

public class AudioPlayer implements OnCompletionListener, OnPreparedListener, OnErrorListener{
	private PlayerCallback callback;
	private MediaPlayer player;
	private boolean paused;

	private static AudioPlayer instance;

	public interface PlayerCallback {
		void onPrepared2();

		void onCompletion2();

		void onError2(Exception err);
	}

	/**
	 * The callback as the chat and photo screens name its calls: onPrepared, onCompletion and
	 * onError stand for onPrepared2, onCompletion2 and onError2.
	 */
	public interface AudioPlayerListener extends PlayerCallback {
		void onPrepared();

		void onCompletion();

		void onError(Exception err);

		@Override
		default void onPrepared2() {
			onPrepared();
		}

		@Override
		default void onCompletion2() {
			onCompletion();
		}

		@Override
		default void onError2(Exception err) {
			onError(err);
		}
	}

	private AudioPlayer() {
	}

	/**
	 * Synchronized so that two threads calling it first at the same moment still get one shared
	 * instance.
	 */
	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public int getPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		else {
			return 0;
		}
	}

	public boolean isPlaying2() {
		if (player != null) {
			return player.isPlaying();
		}
		else {
			return false;
		}
	}

	public void pause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
				paused = true;
			}
		}
	}

	/**
	 * Any earlier player is reset and released first, so at most one MediaPlayer exists at a time.
	 */
	public void playUri(String audioUri, Context context) {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}

		player = new MediaPlayer();
		Uri media = Uri.parse(audioUri);

		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		try {
			player.setDataSource(context, media);
			// Returns at once, and onPrepared fires later; exceptions from setDataSource or
			// prepareAsync are logged and passed to onError2.
			player.prepareAsync();
		} catch (Exception e) {
			AppLog.logError("myplay", "error catche");
			if (this.callback != null)
				this.callback.onError2(e);
		}
	}

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void resume() {
		if (player != null) {
			if (!player.isPlaying()) {
				player.start();
				paused = false;
			}
		}
	}

	/**
	 * Stops playback if it is running, then releases the player, so later queries report 0 or
	 * false until playUri runs again; stop and markStopped call it.
	 */
	public void prepareAsync() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
			paused = false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// The player is reset, not released, so it stays assigned after completion.
		paused = false;
		if (player != null)
			player.reset();

		if (callback != null)
			callback.onCompletion2();
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		paused = false;
		AppLog.logError("myplay", "error");
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		paused = false;
		if (callback != null) {
			callback.onPrepared2();
		}
	}

	public void setListener(PlayerCallback callback) {
		setCallback(callback);
	}

	public void play(PlayerCallback callback) {
		setCallback(callback);
	}

	public void prepare(String audioUri, Context context) {
		playUri(audioUri, context);
	}

	public void playUrl(String audioUri, Context context) {
		playUri(audioUri, context);
	}

	public void start() {
		resume();
	}

	public void markPlaying() {
		resume();
	}

	public void stop() {
		prepareAsync();
	}

	public void markStopped() {
		prepareAsync();
	}

	public boolean isPlaying() {
		return isPlaying2();
	}

	public int getCurrentPosition() {
		return getPosition();
	}
}
