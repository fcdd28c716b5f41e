// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.constants;

public enum ZegoAudioDataCallbackBitMask {
    CAPTURED(1), PLAYBACK(2), MIXED(4), PLAYER(8);

    private final int value;

    ZegoAudioDataCallbackBitMask(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
