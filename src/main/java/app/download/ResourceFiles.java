/*
 * Maps download URLs to local cache files and unzip folders, copies streams to disk with throttled
 * progress reporting, and extracts zip archives. getCachePath and getUnzipPath derive paths from a
 * URL, and getResourceFile picks between them by source type. unzipFile writes each entry through
 * copyWithProgressAndStatus and checks each entry path with resolveEntryFile. CACHE_ROOT is
 * computed when the class loads, so ShowSelfApp.getInstance() must already return the app before
 * any member here is touched.
 */
package app.download;

import android.text.TextUtils;

import com.netease.LDNetDiagnoService.DeviceUtils;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.UpdateAppActivity;

import app.common.AnimationResLoader;
import app.common.HashUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import event.DownloadProgressEvent;
import event.IndexedArgsEventE;

import org.greenrobot.eventbus.EventBus;

public class ResourceFiles {
    /**
     * 创建文件夹
     */
    public static void createDirs() {
        // Both cache roots are created up front; mkdirs also creates any missing parent folders.
        File file = new File(AnimationResLoader.animCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(CACHE_ROOT);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 删除目录及其下的文件
     */
    public static void deleteFile(File file) {
        deleteDir(file, true);
    }

    /**
     * 删除文件夹下的文件, isSelf为true时同时删除文件夹本身
     */
    public static void deleteDir(File file, boolean isSelf) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        // Files are removed first and subfolders recurse through deleteFile, so each folder is
        // empty before its own delete call.
        for (File item : file.listFiles()) {
            if (item.isFile()) {
                item.delete();
            } else if (item.isDirectory()) {
                deleteFile(item);
            }
        }
        if (isSelf) {
            file.delete();
        }
    }

    /*
     * 获取url对应的缓存文件
     */
    public static File getCacheFile(String url) {
        return new File(getCachePath(url));
    }

    public static String getCachePath(String url) {
        // The URL is hashed into a flat file name, so every cached download sits directly in the
        // animation cache folder.
        return AnimationResLoader.animCacheDir + File.separator + HashUtils.hash(url);
    }

    public static final String CACHE_ROOT = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "coco.gmLayer.cache";

    public static File getUnzipDir(String url) {
        return new File(getUnzipPath(url));
    }

    /*
     * 从zip压缩包的下载地址获取其名字, 形如 http://xxx/HorsesGallop.zip-> HorsesGallop
     */
    public static String getZipName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // If the URL has no ".zip", lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".zip"));
    }

    /*
     * 解压文件缓存路径
     */
    public static String getUnzipPath(String url) {
        return CACHE_ROOT + File.separator + getZipName(url);
    }

    /*
     * 获取versionedKey
     */
    public static String getVersionedKey(String version, int giftId) {
        // For version "1" and gift 42 the key becomes 42, an underscore, then the value of
        // DeviceUtils.getVersion; any other version, null included, gives just "42".
        if ("1".equals(version)) {
            return giftId + "_" + DeviceUtils.getVersion(ShowSelfApp.getContext());
        } else {
            return String.valueOf(giftId);
        }
    }

    /**
     * 获取资源文件
     */
    public static File getResourceFile(PreLoadResourceInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }

        // Type 0 is a single hashed file in the animation cache, type 1 the extracted folder under
        // CACHE_ROOT; any other type returns null.
        switch (info.sourceType) {
            case 0:
                return getCacheFile(info.url);
            case 1:
                return getUnzipDir(info.url);
            default:
                return null;
        }
    }

    public static void copyWithProgress(InputStream inputStream, File outFile, long fileLength, UpdateAppActivity.ProgressListener listener) {
        BufferedOutputStream fos = null;
        try {

            // Opened in append mode, so bytes already in outFile are kept and new data goes after
            // them.
            fos = new BufferedOutputStream(new FileOutputStream(outFile, true), 512 * 1024);//true,append

            final int BUFFER_SIZE = 512 * 1024;

            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            long progress = 0L;

            long capacity = fileLength;
            long lastTime = System.currentTimeMillis();
            int lastProgress = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();

                progress += len;
                // Percent of fileLength written so far: 3 MB read of a 10 MB file gives 30.
                int pro = (int) (progress * 1.0f / capacity * 100);
                long now = System.currentTimeMillis();
                // Reports are throttled: the listener fires only after more than 100 ms, a jump of
                // more than 8 points, or on reaching 100.
                if (now - lastTime > 100 || pro - lastProgress > 8 || pro == 100) {
                    lastTime = now;
                    lastProgress = pro;
                    listener.onProgress(pro);
                }
            }
        } catch (Exception e) {
            // Errors are not passed on; the partial file is deleted and the listener gets no
            // further call.
            if (outFile.exists()) {//下载失败，目的地文件可能会被写入无效数据，需删除
                outFile.delete();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on success or the caught exception, so callers decide how to handle a failed
     * copy.
     */
    public static Exception copyWithProgressAndStatus(InputStream inputStream, File outFile, boolean sendEvent, String link, long fileLength, int startProgress, int endProgress) {
        BufferedOutputStream fos = null;
        try {

            fos = new BufferedOutputStream(new FileOutputStream(outFile, true), 512 * 1024);//true,append

            final int BUFFER_SIZE = 512 * 1024;

            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            long progress = 0L;

            long capacity = fileLength;
            long lastTime = System.currentTimeMillis();
            int lastProgress = startProgress;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
                // With sendEvent false the loop only copies, so fileLength and the progress range
                // are ignored.
                if (!sendEvent) {
                    continue;
                }
                progress += len;
                // Progress is mapped into the start to end range: with start 20, end 80 and half
                // the bytes read, 20 + 0.5 × 60 gives 50.
                int pro = (int) (startProgress + ((progress * 1.0f / capacity) * (endProgress - startProgress)));
                long now = System.currentTimeMillis();
                if (now - lastTime > 100 || pro - lastProgress > 8) {
                    lastTime = now;
                    lastProgress = pro;
                    // Each event carries the link and the mapped progress; unlike copyWithProgress
                    // there is no forced report at the end.
                    IndexedArgsEventE event = new DownloadProgressEvent(0, link, lastProgress);
                    EventBus.getDefault().post(event);
                }
            }
            return null;
        } catch (Exception e) {
            if (outFile.exists()) {//下载失败，目的地文件可能会被写入无效数据，需删除
                outFile.delete();
            }
            return e;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Exception unzipFile(File compressedFile, boolean deleteOldDir, String resourceId) {
        ZipFile zf = null;
        File unzipDir = null;
        try {
            zf = new ZipFile(compressedFile);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            // The output folder is the archive path without its extension, so /x/Horse.zip unpacks
            // into /x/Horse.
            String compressDir = compressedFile.getAbsolutePath().substring(0, compressedFile.getAbsolutePath().lastIndexOf("."));
            unzipDir = new File(compressDir);
            if (deleteOldDir) {
                ResourceFiles.deleteFile(unzipDir);
            }
            unzipDir.mkdirs();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    // Directory entries are resolved and checked like file entries before their
                    // folders are created.
                    resolveEntryFile(unzipDir, entry.getName()).mkdirs();
                    continue;
                }

                final File entryFile = resolveEntryFile(unzipDir, entry.getName());
                entryFile.getParentFile().mkdirs();
                InputStream is = zf.getInputStream(entry);
                // The old file is removed because the copy appends and would otherwise add the new
                // bytes to the old content.
                if (entryFile.exists()) {
                    entryFile.delete();
                }

                // Progress events are off, so the zero length and the 100 to 100 range have no
                // effect.
                Exception copyError = copyWithProgressAndStatus(is, entryFile, false, resourceId, 0L, 100, 100);// 写入文件
                if (copyError != null) {
                    throw copyError;
                }
            }
        } catch (Exception e) {
            // Any failure removes the partly filled folder; if ZipFile itself failed, unzipDir is
            // still null and deleteDir just returns.
            deleteFile(unzipDir);
            return e;
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
                // The archive is deleted whether extraction succeeded or failed.
                compressedFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static File resolveEntryFile(File dir, String entryName) throws IOException {
        File target = new File(dir, entryName);
        String basePath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." and links, so an entry such as "../a.txt" lands outside dir
        // and is rejected instead of written.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

}
