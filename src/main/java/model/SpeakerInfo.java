package model;

/** The sound level of one stream and, when it crossed the threshold, which way. */
public class SpeakerInfo {
    public String streamId;
    public float soundLevel;
    /** Null when the level crossed no threshold. */
    public SpeakState state;

    public String getStreamID() {
        return streamId;
    }
}
