// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int quality;
}
