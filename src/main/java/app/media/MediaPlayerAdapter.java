/*
 * Exposes a MediaPlayer through the VideoPlayer interface; every method forwards to the same-named
 * call on the wrapped player and adds no state or checks of its own.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerAdapter implements VideoPlayer {
    private MediaPlayer player;

    /**
     * The player must be non-null, since no method tests it; the adapter frees it only when
     * release is called.
     */
    public MediaPlayerAdapter(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void setAudioStreamType(int streammusic) {
        player.setAudioStreamType(streammusic);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean b) {
        player.setScreenOnWhilePlaying(b);
    }


    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }
    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    public void release() {
        player.release();
    }
    /**
     * reset returns the player to its idle state so a new data source can be set, while release
     * frees it for good and the player must not be used afterward.
     */
    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void seekTo(int i) throws IllegalStateException {
        player.seekTo(i);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void setDataSource(Context context, Uri parse) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        player.setDataSource(context, parse);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);

    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }
}
