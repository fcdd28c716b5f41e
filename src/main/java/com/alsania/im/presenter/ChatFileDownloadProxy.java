/*
 * Wraps a download provider so that a running sound download marks its message. downloadSound adds
 * the message ID to a process-wide set before handing the download to the provider. The wrapping
 * callback removes that ID on success or on error, then passes the result on. isDownloading checks
 * the set.
 */
package com.alsania.im.presenter;

import com.alsania.im.bean.MsgParser;
import com.alsania.im.interfaces.TUIValueCallback;
import com.alsania.im.model.ChatFileDownloadProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs a message's downloads through its provider and keeps the IDs of the messages whose
 * download has started and not yet ended.
 */
class ChatFileDownloadProxy {
    /**
     * One set is shared by all proxies and callback threads, so it is synchronized. An ID stays in
     * it from the start of a download until either final callback runs.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());

    private final ChatFileDownloadProvider provider;

    private ChatFileDownloadProxy(ChatFileDownloadProvider provider) {
        this.provider = provider;
    }

    static ChatFileDownloadProxy proxy(ChatFileDownloadProvider provider) {
        return new ChatFileDownloadProxy(provider);
    }

    static boolean isDownloading(String msgId) {
        return msgId != null && DOWNLOADING.contains(msgId);
    }

    void downloadSound(String path, TUIValueCallback<String> callback) {
        MsgParser parser = provider.getMsgParser();
        // A message with no parser or SDK message gets no ID, so it is never marked and
        // isDownloading stays false for it.
        final String msgId = parser == null || parser.getMessage() == null ? null : parser.getMessage().getMsgID();
        if (msgId != null) {
            DOWNLOADING.add(msgId);
        }
        provider.downloadSound(path, new TUIValueCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                DOWNLOADING.remove(msgId);
                TUIValueCallback.onError(callback, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                DOWNLOADING.remove(msgId);
                TUIValueCallback.onSuccess(callback, data);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Progress is only passed on; the ID stays marked.
                TUIValueCallback.onProgress(callback, currentSize, totalSize);
            }
        });
    }
}
