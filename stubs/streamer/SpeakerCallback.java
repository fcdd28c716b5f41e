// Stand-in for the maker's live-push SDK (served by no registry): who speaks in a voice room the
// pusher has joined.
package streamer;

import model.SpeakerInfo;

public interface SpeakerCallback {
    void onSpeaker(SpeakerInfo speaker, boolean isAutoLaunch);
}
