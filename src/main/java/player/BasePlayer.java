package player;

import com.example.view.SJMediaPlayerView;

import callback.StartCallback;
import listener.MediaListener;
import model.SpeakerInfo;
import pushconfig.StreamParams;
import pushstream.StreamCallback;
import pushstream.Streamer;

/**
 * An engine's players and publisher, driven through its Streamer; what the engine reports goes to
 * playerListener.
 */
public abstract class BasePlayer implements MediaListener {
    public StreamCallback playerListener;
    public StreamParams params;
    private Streamer streamer;

    public Streamer getStreamer() {
        if (streamer == null) {
            streamer = new Streamer(this);
        }
        return streamer;
    }

    /** Speakers' levels go to the listener's onSpeakerInfo; null while no listener is set. */
    public SoundLevelListener getSoundLevelListener() {
        return playerListener == null ? null : playerListener::onSpeakerInfo;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStreamStart(String streamId) {
        if (playerListener != null) {
            playerListener.onStreamStart(streamId);
        }
    }

    public abstract void stopAllPlayers();

    public abstract void setVolume(int volume);

    public abstract void setPlayVolume(int volume, String streamId);

    public abstract void stopCapture();

    public abstract void startPublish(String streamId, StartCallback callback);

    public abstract void playStream(String url, String streamId, SJMediaPlayerView renderContainer);

    public abstract void disposeEngine();

    public abstract void stopPlayStream(String streamId);

    public abstract void logout();

    /** The engine's camera preview is drawn into view. */
    public abstract void setPreviewView(android.view.View view);

    public abstract void startPreview();

    public interface SoundLevelListener {
        void onSoundLevelUpdate(SpeakerInfo info);
    }
}
