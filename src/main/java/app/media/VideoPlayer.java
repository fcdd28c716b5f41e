/*
 * Declares the MediaPlayer operations a video view needs: surface, data source, asynchronous
 * preparation, listeners, seeking, and size and position queries. MediaPlayerAdapter implements it
 * by forwarding each call to a real MediaPlayer.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface VideoPlayer {

	public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener myBufferingUpdateListener);

	public abstract void setAudioStreamType(int streammusic);

	public abstract void setDisplay(SurfaceHolder holder);

	public abstract void setScreenOnWhilePlaying(boolean b);

	public abstract void setOnCompletionListener(OnCompletionListener myCompletionListener);

	/**
	 * Must come before prepareAsync; the player has to be reset first if it already has a source.
	 */
	public abstract void setDataSource(Context context, Uri parse) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

	public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener myVideoSizeChangedListener);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	/**
	 * Readiness is reported through the listener from setOnPreparedListener, not by this call
	 * returning.
	 */
	public abstract void prepareAsync() throws IllegalStateException;

	public abstract void setOnPreparedListener(OnPreparedListener myPreparedListener);

	public abstract boolean isPlaying();

	public abstract void setOnErrorListener(OnErrorListener myErrorListener);

	public abstract void release();

	/**
	 * After reset, a new data source may be set.
	 */
	public abstract void reset();

	/**
	 * Seek targets and positions are in milliseconds.
	 */
	public abstract void seekTo(int i) throws IllegalStateException;

	public abstract void start() throws IllegalStateException;
}
