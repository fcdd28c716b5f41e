package com.alsania.utils.talent.show;

import android.os.StatFs;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Free space where the recorder writes its clips.
 */
public class StorageUtils {

    /** The folder the recorder writes under (its "media" folder is made there). */
    public static String getStoragePath() {
        return Utils.getStorageRoot();
    }

    /** Free megabytes on the storage holding path; a path that doesn't exist throws. */
    public static long getAvailableSize(String path) throws FileNotFoundException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
