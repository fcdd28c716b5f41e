package com.alsania.im.audio;

import com.sjbase.SJBaseApplication;

import java.io.File;

/**
 * Where chat media is kept on the device.
 */
public class TUIConfig {

    /** The folder that received voice messages are downloaded into, created on demand; ends with a separator. */
    public static String getRecordDownloadDir() {
        File dir = new File(SJBaseApplication.getContext().getFilesDir(), "record/download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
