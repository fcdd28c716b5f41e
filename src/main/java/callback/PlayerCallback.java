package callback;

import model.SpeakerInfo;

/** Told of speaking changes in a voice room; local is true for what this device captures. */
public interface PlayerCallback {
    void onSoundLevel(SpeakerInfo info, boolean local);
}
