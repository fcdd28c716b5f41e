package com.alsania.im.bean;

import com.tencent.imsdk.v2.V2TIMVideoElem;

/**
 * 视频消息: the video element of the parsed message.
 */
public class VideoMessageBean {
    private V2TIMVideoElem elem;

    public void onProcessMessage(MsgParser parser) {
        elem = parser.getMessage() == null ? null : parser.getMessage().getVideoElem();
    }

    public V2TIMVideoElem getElem() {
        return elem;
    }
}
