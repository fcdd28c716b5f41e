// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.constants;

public enum ZegoAudioConfigPreset {
    BASIC_QUALITY, STANDARD_QUALITY, STANDARD_QUALITY_STEREO, HIGH_QUALITY, HIGH_QUALITY_STEREO
}
