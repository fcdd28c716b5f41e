package com.alsania.im.audio;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for chat media.
 */
public class FileUtil {

    /** Whether a file (not a folder) stands at the path. */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
