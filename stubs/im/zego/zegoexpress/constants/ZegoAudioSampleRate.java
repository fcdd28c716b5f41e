// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.constants;

public enum ZegoAudioSampleRate {
    ZEGO_AUDIO_SAMPLE_RATE_UNKNOWN, ZEGO_AUDIO_SAMPLE_RATE_8K, ZEGO_AUDIO_SAMPLE_RATE_16K, ZEGO_AUDIO_SAMPLE_RATE_22K, ZEGO_AUDIO_SAMPLE_RATE_24K, ZEGO_AUDIO_SAMPLE_RATE_32K, ZEGO_AUDIO_SAMPLE_RATE_44K, ZEGO_AUDIO_SAMPLE_RATE_48K
}
