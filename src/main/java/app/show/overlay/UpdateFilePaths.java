/*
 * Holds the cache-directory location for a downloaded update APK, computed when the class loads;
 * prepareUpdateFile creates the update folder if absent and points updateFile at that path.
 */
package app.show.overlay;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

public class UpdateFilePaths {
    public static final String updateDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() +
            File.separator +
            "update";
    public static final String updateApkPath = updateDir + File.separator + "lehai.apk";
    public static File updateFile;

    public static void prepareUpdateFile() {
        File dir = new File(updateDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        updateFile = new File(updateApkPath);
    }
}
