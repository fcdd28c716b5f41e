/*
 * Works out where a voice message's audio lives on disk and starts its download through a proxied
 * ChatFileDownloadProvider. Both the download and the playback lookup use getSoundPath, so they
 * agree on one file location.
 */
package com.alsania.im.presenter;

import android.text.TextUtils;

import com.alsania.im.audio.FileUtil;
import com.alsania.im.audio.TUIConfig;
import com.alsania.im.bean.MsgParser;
import com.alsania.im.interfaces.TUIValueCallback;
import com.alsania.im.model.ChatFileDownloadProvider;

import java.io.File;

public class ChatFileDownloadPresenter {

    /**
     * 下载语音
     *
     * @param parser   MsgParser
     */
    public static void downloadSound(MsgParser parser, TUIValueCallback callback) {
        // A null parser returns without calling the callback.
        if (parser == null) {
            return;
        }
        String path = getSoundPath(parser);
        ChatFileDownloadProxy.proxy(new ChatFileDownloadProvider(parser))
                .downloadSound(path, callback);
    }

    /**
     * 获取语音本地路径
     */
    public static String getSoundPath(MsgParser parser) {
        String path = ChatFileDownloadProvider.getSoundSelfPath(parser);
        // The self-sent path is used only if that file still exists. Otherwise the file goes in
        // the record download directory, named by the UUID, or by the message ID when the UUID is
        // empty; for example, UUID "abc" gives the download directory followed by "abc".
        if (TextUtils.isEmpty(path) || !FileUtil.isFileExists(path)) {
            String fileName = ChatFileDownloadProvider.getSoundUUID(parser.getSoundMessageBean());
            if (TextUtils.isEmpty(fileName)) {
                fileName = parser.getMessage().getMsgID();
            }
            path = TUIConfig.getRecordDownloadDir() + fileName;
        }
        return path;
    }

    /**
     * 获取语音待播放的文件
     */
    public static File getSoundMessageFile(MsgParser parser) {
        String path = getSoundPath(parser);
        if (FileUtil.isFileExists(path)){
            return new File(path);
        }
        return null;
    }

    /**
     * 判断文件是否下载中
     */
    public static boolean isDownloading(String msgId) {
        return ChatFileDownloadProxy.isDownloading(msgId);
    }
}
