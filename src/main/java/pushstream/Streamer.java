package pushstream;

import com.example.view.SJMediaPlayerView;

import app.zego.live.PlayerEngine;
import callback.StartCallback;
import mixer.AudioMixer;
import player.BasePlayer;
import pushconfig.StreamParams;
import stream.StreamType;

/**
 * The app's handle on its live engine: plays streams into views by token, joins and publishes to
 * a voice room, sets volumes, and releases what it plays.
 */
public class Streamer {
    private final BasePlayer player;

    public Streamer(BasePlayer player) {
        this.player = player;
    }

    public void setParams(StreamParams params) {
        player.params = params;
    }

    public void setCallback(StreamCallback callback) {
        player.playerListener = callback;
    }

    public void playInView(String url, String token, SJMediaPlayerView holder) {
        player.playStream(url, token, holder);
    }

    /** Joins the voice room of token; callback hears the login's result. */
    public void startPlay(String token, StartCallback callback) {
        player.startPublish(token, callback);
    }

    public void setVolume(int volume) {
        player.setVolume(volume);
    }

    public void setVolume(int volume, String token) {
        player.setPlayVolume(volume, token);
    }

    public void setPlayVolume(int volume, String token) {
        player.setPlayVolume(volume, token);
    }

    /** A seated user's turn to speak: its voice is published, under its own stream name, in the
     * voice room that startPlay joined. */
    public void switchRoom(String roomId) {
        AudioMixer mixer = ((PlayerEngine) player).mixer;
        if (mixer != null) {
            mixer.speak(player.playerListener.getStreamPrefix(StreamType.SJPushStreamType_SingleAnchor) + player.params.getAccount());
        }
    }

    public void stopStream(String token) {
        player.stopPlayStream(token);
    }

    public void release(String token) {
        player.stopPlayStream(token);
    }

    /** The anchor's camera preview is drawn into view. */
    public void setRemoteView(android.view.TextureView view) {
        player.setPreviewView(view);
    }

    public void startPreview() {
        player.startPreview();
    }

    /** Stops what the last push published, so a new push starts clean. */
    public void reset() {
        player.stopCapture();
    }

    public void release() {
        player.stopAllPlayers();
    }

    public void stopPlay() {
        player.stopAllPlayers();
    }

    /** Stops publishing, and leaves the voice room that startPlay joined. */
    public void stop() {
        player.stopCapture();
        AudioMixer mixer = ((PlayerEngine) player).mixer;
        if (mixer != null) {
            mixer.leave();
        }
    }

    public void destroy() {
        player.disposeEngine();
    }
}
