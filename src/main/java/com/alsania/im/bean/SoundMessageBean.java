/*
 * Copies the sound element's path, ID and length out of a parsed message when onProcessMessage
 * runs.
 */
package com.alsania.im.bean;

import com.tencent.imsdk.v2.V2TIMSoundElem;

/**
 * 语音消息: the sound file's path and id, and its length in seconds.
 */
public class SoundMessageBean {
    /**
     * The strings start empty, so a message with no sound element reads as "" with a duration of
     * 0.
     */
    private String path = "";
    private String uuid = "";
    private int duration;

    public void onProcessMessage(MsgParser parser) {
        V2TIMSoundElem elem = parser.getMessage() == null ? null : parser.getMessage().getSoundElem();
        if (elem != null) {
            path = elem.getPath();
            uuid = elem.getUUID();
            duration = elem.getDuration();
        }
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }
}
