// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

import android.graphics.Rect;

import im.zego.zegoexpress.constants.ZegoMixerInputContentType;

/** One input of a mix task: a stream, what is taken of it, and where it is drawn. */
public class ZegoMixerInput {
    public String streamID;
    public ZegoMixerInputContentType contentType;
    public Rect layout;
    public int volume = 100;

    public ZegoMixerInput(String streamID, ZegoMixerInputContentType contentType, Rect layout) {
        this.streamID = streamID;
        this.contentType = contentType;
        this.layout = layout;
    }
}
