/*
 * Copies bundled assets onto local storage and empties directories. copyAssets recurses over asset
 * paths and uses isAssetDirectory to tell folders, which list at least one child, from files. It
 * creates a matching local folder for each asset folder and streams each file through copyStream.
 * The relative asset path is rebuilt under targetPath, so "models/a.bin" lands at
 * targetPath/models/a.bin.
 */
package id;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * Deletes everything beneath the given directory, removing children before their parent so
     * each folder is empty when it is deleted; the directory passed in is kept. The result is true
     * regardless of what each delete call reports.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return true;
        }

        for (File file : fileOrDirectory.listFiles()) {
            if (file.isDirectory()) {
                deleteRecursive(file);
                file.delete();
            } else if (file.exists()) {
                file.delete();
            }
        }
        return true;
    }

    public static void copyAssets(AssetManager assetManager, String assetPath, String targetPath) throws IOException {
        boolean isDirectory = isAssetDirectory(assetManager, assetPath);
        if (!isDirectory) {
            File targetFile = new File(targetPath, assetPath);
            InputStream inputStream = assetManager.open(assetPath);
            try {
                copyStream(inputStream, targetFile);
            } finally {
                inputStream.close();
            }
        } else {
            File file = new File(targetPath + File.separator + assetPath);
            if (!file.exists() && !file.mkdirs()) {
                throw new IllegalStateException("mkdir failed");
            }
            String[] assets = assetManager.list(assetPath);
            for (String s : assets) {
                Log.e("bef_effect_ai","-- 开始下载文件 " + s + "     ");
                // Asset names are joined with "/" as AssetManager paths expect. targetPath stays
                // the same at every level because each call rebuilds its destination from the full
                // relative asset path.
                copyAssets(assetManager, assetPath + "/" + s, targetPath);

            }
            Log.e("bef_effect_ai","-- 下载文件结束 ");

        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. If destFile already exists, it is kept as
     * it is and the stream is never read. Closing inputStream is left to the caller.
     */
    static public void copyStream(InputStream inputStream, File destFile) throws IOException {
        if (destFile.exists()) {
            return;
        }
        File dir = destFile.getParentFile();

        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[4096];
            int read;
            for (; ; ) {
                read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                fos.write(buffer, 0, read);
            }
        } finally {
            // Flushing and then syncing the descriptor pushes the bytes to storage before close;
            // if the sync fails it is ignored, so the copy still completes.
            fos.flush();
            try {
                fos.getFD().sync();
            } catch (IOException localIOException) {

                //Ignore
            }
            fos.close();
        }

    }

    /**
     * A listing that throws and a listing with no names both give false.
     */
    static public boolean isAssetDirectory(AssetManager assetManager, String assetPath)  {
        try {
            String[] assets = assetManager.list(assetPath);
            return assets != null && assets.length > 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
