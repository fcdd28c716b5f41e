// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioConfigPreset;

public class ZegoAudioConfig {
    /** kbps */
    public int bitrate = 48;
    public ZegoAudioChannel channel = ZegoAudioChannel.MONO;
    public ZegoAudioCodecID codecID = ZegoAudioCodecID.DEFAULT;

    public ZegoAudioConfig() {
    }

    public ZegoAudioConfig(ZegoAudioConfigPreset preset) {
        // Stereo presets keep the mono bitrates here, 48 and 128 kbps, while the SDK gives them 56
        // and 192.
        switch (preset) {
            case BASIC_QUALITY:
                bitrate = 16;
                break;
            case HIGH_QUALITY:
            case HIGH_QUALITY_STEREO:
                bitrate = 128;
                break;
            default:
                break;
        }
        if (preset.name().endsWith("STEREO")) {
            channel = ZegoAudioChannel.STEREO;
        }
    }
}
