// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.constants;

public enum ZegoAudioCodecID {
    DEFAULT, NORMAL, NORMAL2, NORMAL3, LOW, LOW2, LOW3;

    public static ZegoAudioCodecID getZegoAudioCodecID(int value) {
        return value >= 0 && value < values().length ? values()[value] : DEFAULT;
    }
}
