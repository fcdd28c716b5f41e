// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.mixstream;

/** Where a mix goes: a push address when isUrl, else a stream id. */
public class ZegoMixStreamOutput {
    public boolean isUrl;
    public String target = "";
}
