/*
 * Runs downloads for a chat message held in a MsgParser. Sound goes through the message's sound
 * element, and the other media kinds go through DownloadHelper methods. DownloadCallback adapts
 * the IM SDK download callback into TUIValueCallback, forwarding errors and progress and reporting
 * success with null data. The static helpers give the local path of a self-sent sound and the
 * sound's UUID, which callers use to build a file location.
 */
package com.alsania.im.model;

import com.alsania.im.bean.MsgParser;
import com.alsania.im.bean.SoundMessageBean;
import com.alsania.im.interfaces.IDownloadProvider;
import com.alsania.im.interfaces.TUIValueCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import app.download.DownloadHelper;

public class ChatFileDownloadProvider implements IDownloadProvider {
    private MsgParser msgParser;

    public ChatFileDownloadProvider(MsgParser msgParser) {
        this.msgParser = msgParser;
    }

    public MsgParser getMsgParser() {
        return msgParser;
    }

    @Override
    public void downloadSound(String path, TUIValueCallback callback) {
        // If the parser, its message or the sound element is missing, no download starts and the
        // callback is never called.
        if (msgParser != null && msgParser.getMessage() != null &&  msgParser.getMessage().getSoundElem() != null) {
            msgParser.getMessage().getSoundElem().downloadSound(path, new DownloadCallback(callback));
        }
    }

    @Override
    public void downloadFile(String path, TUIValueCallback callback) {
        // Each non-sound kind hands this provider, the path and the callback to a different
        // DownloadHelper method.
        DownloadHelper.download(this, path, callback);
    }

    @Override
    public void downloadImage(String path, TUIValueCallback callback) {
        DownloadHelper.downloadSilently(this, path, callback);
    }

    @Override
    public void downloadVideo(String path, TUIValueCallback callback) {
        DownloadHelper.downloadAsync(this, path, callback);
    }

    @Override
    public void downloadVideoSnapshot(String path, TUIValueCallback callback) {
        DownloadHelper.downloadToCache(this, path, callback);
    }

    /**
     * 获取自发的语音文件的本地文件
     */
    public static String getSoundSelfPath(MsgParser parser) {
        String selfPath = null;
        if (parser != null && parser.getSoundMessageBean() != null) {
            // Only messages sent by this user give their recorded path; received ones return null
            // even when a sound bean exists.
            if (parser.getMessage() != null && parser.getMessage().isSelf()) {
                selfPath = parser.getSoundMessageBean().getPath();
            }
        }
        return selfPath;
    }

    public static String getSoundUUID(SoundMessageBean bean) {
        String UUID = null;
        if (bean != null) {
            UUID = bean.getUUID();
        }
        return UUID;
    }

    /**
     * 语音下载回调
     */
    public static class DownloadCallback implements V2TIMDownloadCallback {

        private TUIValueCallback callback;

        public DownloadCallback(TUIValueCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int code, String desc) {
            // The static TUIValueCallback helpers skip a null wrapped callback, so constructing
            // with null is allowed.
            TUIValueCallback.onError(callback, code, desc);
        }

        @Override
        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
            // Unpacks the SDK progress info into the current and total sizes that TUIValueCallback
            // expects.
            TUIValueCallback.onProgress(callback, progressInfo.getCurrentSize(), progressInfo.getTotalSize());
        }

        @Override
        public void onSuccess() {
            // The SDK success carries no data, so the wrapped callback receives null and callers
            // rely on the path they passed in.
            TUIValueCallback.onSuccess(callback, null);
        }
    }
}
