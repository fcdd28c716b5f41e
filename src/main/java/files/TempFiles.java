package files;

import com.sjbase.SJBaseApplication;

import java.io.File;

/**
 * Where the short-video upload screens keep their working files: a folder in the app's cache and
 * the cover frame (a JPEG) that is sent with the video.
 */
public class TempFiles {
    public static final String tempPath = SJBaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "shortvideo";
    public static final String coverImagePath = tempPath + File.separator + "cover.jpg";
    /** The same cover file, under the name UploadVideoActivity uses. */
    public static final String coverDir = coverImagePath;

    public static void prepare() {
        new File(tempPath).mkdirs();
    }

    public static void createDirs() {
        prepare();
    }
}
