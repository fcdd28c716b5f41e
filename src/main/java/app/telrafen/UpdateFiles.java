package app.telrafen;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

/** Paths of the update directory and the downloaded APK in the cache. */
public class UpdateFiles {
    /**
     * Resolved once when the class loads, so ShowSelfApp must already have an instance by then.
     */
    public static final String updateDir = ShowSelfApp.getInstance()
            .getCacheDir().getAbsolutePath() + File.separator + "update";
    public static final String apkPath = updateDir + File.separator + "lehai.apk";
    /** The downloaded APK file; set by {@link #ensureUpdateDirs()}. */
    public static File apkFile;

    /** Creates the update directory on disk and initializes {@link #apkFile}. */
    public static void ensureUpdateDirs() {
        File dir = new File(updateDir);
        if (!dir.exists()) {
            // mkdir creates one level only, which suffices because getCacheDir returns an existing
            // directory.
            dir.mkdir();
        }
        apkFile = new File(apkPath);
    }
}
