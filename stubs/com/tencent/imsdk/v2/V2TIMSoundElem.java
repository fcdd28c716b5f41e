/*
 * Part of the stand-in for the Tencent IM SDK (com.tencent.imsdk.v2; the served 5.1.62 lacks the
 * 7.x API the code calls, and the real SDK talks only to its maker's cloud). See V2TIMManager.
 */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A voice message: the sender's file; downloading copies it to the given path. */
public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final String uuid;
    private final int duration;

    public V2TIMSoundElem(String path, String uuid, int duration) {
        this.path = path;
        this.uuid = uuid;
        this.duration = duration;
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

    public void downloadSound(String toPath, V2TIMDownloadCallback callback) {
        File from = new File(path);
        try {
            Files.copy(from.toPath(), new File(toPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onProgress(new V2ProgressInfo(from.length(), from.length()));
            callback.onSuccess();
        } catch (IOException e) {
            callback.onError(6006, e.toString());
        }
    }
}
