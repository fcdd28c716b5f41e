package event;

/**
 * Turns the engine's player media event codes into the app's: a break in a stream's audio or
 * video, and its end.
 */
public final class MediaEventMapper {
    public enum MediaEvent {
        AUDIO_BREAK, AUDIO_RESUME, VIDEO_BREAK, VIDEO_RESUME
    }

    private MediaEventMapper() {
    }

    /** Codes 0 to 3 are the audio break, its end, the video break and its end. */
    public static MediaEvent map(int value) {
        return MediaEvent.values()[value];
    }
}
