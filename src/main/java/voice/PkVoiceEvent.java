package voice;

/** Posted when the PK voice volume slider moves; key tells what the value is. */
public class PkVoiceEvent {

    /** The volume last chosen on the slider, 20..100. */
    public static int currentVolume = 100;

    public int value;
    public String key;

    public PkVoiceEvent(int value, String key) {
        this.value = value;
        this.key = key;
    }
}
