// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioSourceType;

public class ZegoCustomAudioConfig {
    public ZegoAudioSourceType sourceType = ZegoAudioSourceType.DEFAULT;
}
