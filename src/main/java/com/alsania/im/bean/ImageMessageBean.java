package com.alsania.im.bean;

import com.tencent.imsdk.v2.V2TIMImageElem;

/**
 * 图片消息: the image element of the parsed message.
 */
public class ImageMessageBean {
    private V2TIMImageElem elem;

    public void onProcessMessage(MsgParser parser) {
        elem = parser.getMessage() == null ? null : parser.getMessage().getImageElem();
    }

    public V2TIMImageElem getElem() {
        return elem;
    }
}
