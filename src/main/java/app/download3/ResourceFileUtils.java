/*
 * Manages the files behind downloaded resources: it creates the resource and cache directories,
 * deletes directory trees, and maps a URL to a cache file or an unzip directory. It copies streams
 * to files with progress sent either to a listener or as EventBus events, and extracts zip
 * archives into a directory next to the archive. unzipFile relies on copyStreamWithEvents for each
 * entry and on resolveEntry to keep every entry inside the output directory.
 */
package app.download3;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;

import com.netease.LDNetDiagnoService.DeviceUtils;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.UpdateAppActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import event.CodeArgsSignal;

import app.util2.AnimResLoader;
import app.util2.CacheKeys;

public class ResourceFileUtils {

    /**
     * Built during class initialization from the application instance, so the application must
     * exist before this class is first used.
     */
    public static final String cacheDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "coco.gmLayer.cache";

    /**
     * 创建文件夹
     */
    public static void createDirs() {
        File file = new File(AnimResLoader.resDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
    }


    /**
     * 删除文件夹
     */
    public static void deleteDirectory(File dir) {
        deleteFileTree(dir, true);
    }


    /**
     * 删除文件夹
     */
    public static void deleteFileTree(File fileTree, boolean deleteRoot) {
        // Recurses through deleteDirectory, so subdirectories are always removed along with their
        // contents, and only the top directory obeys deleteRoot.
        if (fileTree != null && fileTree.exists() && fileTree.isDirectory()) {
            File[] files = fileTree.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            if (deleteRoot) {
                fileTree.delete();
            }
        }

    }


    public static File getResourceFile(String url) {
        return new File(getResourcePath(url));
    }


    public static String getResourcePath(String url) {
        // The file name comes from CacheKeys.generate, so a given URL always maps to the same file
        // in the resource directory.
        String fileName = CacheKeys.generate(url);
        return AnimResLoader.resDir + File.separator + fileName;
    }

    public static File getUnzipDir(String url) {
        return new File(getUnzipDirPath(url));
    }

    public static String getZipBaseName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".zip"));
    }


    public static String getUnzipDirPath(String url) {
        return cacheDir + File.separator + getZipBaseName(url);
    }


    public static String getVersionedId(String useAppVersion, int id) {
        String identify;
        // With "1" the device version is appended, so id 7 becomes "7_" followed by that version;
        // any other value gives plain "7".
        if ("1".equals(useAppVersion)) {
            identify = String.valueOf(id) + "_" + DeviceUtils.getVersion(ShowSelfApp.getContext());
        } else {
            identify = String.valueOf(id);
        }

        return identify;
    }


    public static File getPreloadFile(PreLoadResourceInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }

        // Source type 0 maps to the cached file, 1 to the unzip directory, and any other type
        // gives null.
        switch (info.sourceType) {
            case 0:
                return ResourceFileUtils.getResourceFile(info.url);
            case 1:
                return ResourceFileUtils.getUnzipDir(info.url);
        }

        return null;
    }


    public static void copyStream(InputStream in, File targetFile, long totalLength, UpdateAppActivity.ProgressListener downloadProgressListener) {
        OutputStream out = null;
        try {
            // Opens in append mode, so callers must clear the target first; output and reads both
            // use 512 KB blocks.
            out = new BufferedOutputStream(new FileOutputStream(targetFile, true), 512 * 1024);
            byte[] buffer = new byte[512 * 1024];
            int len = 0;
            long checkSum = 0;
            int lastProgress = 0;
            long startTime = System.currentTimeMillis();
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
                checkSum += len;
                // With 1,048,576 of 4,194,304 bytes read, progress is 25; totalLength must be
                // positive for a meaningful percentage.
                float fProgress = checkSum * 1.0f / totalLength * 100;
                int iProgress = (int) fProgress;
                long currentTime = System.currentTimeMillis();
                // Reports when more than 100 ms have passed, when progress has jumped by more than
                // 8 points, or when it reaches 100, which keeps listener calls few.
                if (currentTime - startTime > 100 || iProgress - lastProgress > 8 || iProgress == 100) {
                    downloadProgressListener.onProgress(iProgress);
                    lastProgress = iProgress;
                    startTime = currentTime;
                }
            }
        } catch (Exception e) {
            // Errors are not rethrown; the partial file is deleted, so a caller can only detect
            // failure from the missing target.
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            try {
                // Closes the caller's input stream in every case.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on success or the caught exception, and deletes the partial target on failure.
     * Progress is scaled into [lowLimit, hignLimit]; with limits 0 and 100, a total of 200 bytes
     * and 50 bytes read, the event carries 25.
     */
    public static Exception copyStreamWithEvents(InputStream in, File targetFile, boolean isSingleFile, String event_tag, long totalLength, int lowLimit, int hignLimit) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(targetFile, true), 512 * 1024);
            byte[] buffer = new byte[512 * 1024];
            int len = 0;
            long checkSum = 0;
            int lastProgress = lowLimit;
            long startTime = System.currentTimeMillis();
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
                // Events are only posted when isSingleFile is set and the length is known, so
                // unknown-length bodies copy silently.
                if (isSingleFile && totalLength > 0) {
                    checkSum += len;
                    float fProgress = lowLimit + checkSum * 1.0f / totalLength * (hignLimit - lowLimit);
                    int iProgress = (int) fProgress;
                    long currentTime = System.currentTimeMillis();
                    // Unlike copyStream there is no forced event at 100, so the last posted value
                    // can fall short of hignLimit.
                    if (currentTime - startTime > 100 || iProgress - lastProgress > 8) {
                        EventBus.getDefault().post(new CodeArgsSignal(0, event_tag, iProgress));
                        lastProgress = iProgress;
                        startTime = currentTime;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return e;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static Exception unzipFile(File into, boolean isDeletePreFile, String event_tag) {
        ZipFile zip = null;
        File outputDir = null;
        Exception ex = null;
        try {
            zip = new ZipFile(into);
            ZipEntry entry = null;
            Enumeration emu = zip.entries();
            // Strips the last extension, so "/x/abc.res" extracts into "/x/abc".
            String outputPath = into.getAbsolutePath().substring(0, into.getAbsolutePath().lastIndexOf("."));
            outputDir = new File(outputPath);
            // When set, leftover files from an earlier extraction are removed before writing.
            if (isDeletePreFile) {
                deleteDirectory(outputDir);
            }
            outputDir.mkdirs();

            while (emu.hasMoreElements()) {
                entry = (ZipEntry) emu.nextElement();
                if (entry.isDirectory()) {
                    // Directory entries also go through the containment check, so an entry name
                    // such as "../evil" aborts the whole extraction.
                    resolveEntry(outputDir, entry.getName()).mkdir();
                    continue;
                }

                File targetFile = resolveEntry(outputDir, entry.getName());
                targetFile.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                // Entries are copied with the single-file flag off, so no progress events are
                // posted during extraction.
                Exception copyEx = copyStreamWithEvents(in, targetFile, false, event_tag, 0, 100, 100);
                if (copyEx != null) {
                    // Rethrown so the catch block below deletes the partly extracted directory.
                    throw copyEx;
                }
            }

        } catch (Exception e) {
            ex = e;
            // outputDir is still null if opening the archive failed; deleteFileTree ignores a null
            // tree.
            deleteDirectory(outputDir);
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
                // The archive is deleted whether extraction succeeded or not.
                into.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ex;
    }

    private static File resolveEntry(File outputDir, String name) throws IOException {
        File target = new File(outputDir, name);
        // A separator is appended so that a sibling such as "/x/abcd" does not pass as inside
        // "/x/abc".
        String base = outputDir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

}
