package model;

/** A speaker's crossing of the speaking threshold: into speech, or back into silence. */
public enum SpeakState {
    SPEAKING, SILENCE
}
