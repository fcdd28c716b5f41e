/*
 * Keeps audio focus in step with playback of a live room: setMuted, setPaused and setState each
 * store a flag and call refresh, which requests focus only while the room is live, unmuted and
 * unpaused, and otherwise abandons it. The focus listener reacts only when focusMode is 1,
 * resuming the shared player on gain unless suppressResume is set, and releasing its audio on
 * transient loss.
 */
package app.common;

import android.content.Context;
import android.media.AudioManager;

import com.alsania.ui.ShowSelfApp;

import app.live.LivePlayerManager;

/**
 * 监听音频焦点变化，暂时失去焦点时释放播放音频，恢复焦点时继续播放
 */

public class AudioFocusManager {
    private LivePlayerManager player;
    /**
     * Cleared when focus is granted and set again only on permanent loss, so repeated
     * requestFocus calls do not ask again while focus is held.
     */
    private boolean focusAvailable=true;
    private boolean suppressResume=false;
    private AudioManager audioManager;
    private int focusMode;
    private FocusChangeListener focusListener;

    public AudioFocusManager(){
        audioManager=(AudioManager) ShowSelfApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        focusListener=new FocusChangeListener();
        // The current user must be available when the single instance is first built, since its id
        // is read here.
        LoginStore.uniqueKey("valsatia_" + AppPreferences.getCurrentUser().getUserId());
        player=LivePlayerManager.getInstance();

    }

    public static AudioFocusManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class InstanceHolder{
        private static final AudioFocusManager instance=new AudioFocusManager();
    }

    public void requestFocus(){
        if(focusAvailable){
        focusAvailable=false;
    // The flag stays true when the request is refused, so the next call tries again.
    focusAvailable=audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)!=AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
}
    }

    private boolean muted;
    private boolean paused;
    private int liveStatus;

    public void setMuted(boolean muted) {
        this.muted = muted;
        refresh();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        refresh();
    }

    /** The live status of the room that plays (1 is live). */
    public void setState(int liveStatus) {
        this.liveStatus = liveStatus;
        refresh();
    }

    public void setLiveStatus(int liveStatus) {
        setState(liveStatus);
    }

    /** Asks for audio focus while a live room plays with sound; otherwise gives it up. */
    public void refresh() {
        if (liveStatus == 1 && !muted && !paused) {
            requestFocus();
        } else {
            audioManager.abandonAudioFocus(focusListener);
            // Reset so that focus is asked for again once the playback conditions hold.
            focusAvailable = true;
        }
    }

    public void setSuppressResume(boolean suppressResume){
        this.suppressResume=suppressResume;
    }

    public void setFocusMode(int focusMode){
        this.focusMode=focusMode;
    }
    /**
     * 监听音频焦点变化，仅在 focusMode 为 1 时处理
     */
    class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if(player==null)return;
            if(focusMode!=1)return;

            // Only full gain, permanent loss and transient loss are handled; other changes, such
            // as a loss that allows ducking, are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
               if(!suppressResume) player.acquireAudio();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                focusAvailable=true;

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.releaseAudio();

            }
        }
    }

}
