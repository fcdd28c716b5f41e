package listener;

import event.MediaEventMapper.MediaEvent;

/** Told when a played stream's audio or video breaks off and when it comes back. */
public interface PlayerMediaListener {
    void onMediaEvent(String streamId, MediaEvent event);
}
