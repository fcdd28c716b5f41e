/*
 * Downloads a zip of images for a URL key, unpacks it into a folder under the app cache directory
 * and decodes the files there into Bitmaps, which reach the caller through ResultCallback on the
 * thread that created the loader. A caller builds a loader, sets the callback, then calls load
 * with an executor. load decodes straight from the folder when it exists, otherwise it starts a
 * ResourceDownloadTask. The static downloadingKeys and waitingLoaders lists are shared by all
 * loaders: a second loader for a key that is already downloading is parked, and onPostExecute
 * resumes it rather than downloading twice.
 */
package alsavan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.common.AppPreferences;
import app.common.FileCopier;
import app.common.HashUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @description : Super message resource management
 */
public class ScreenResourceLoader {
    /**
     * The resource cache directory
     */
    private static final String CACHE_DIR = ShowSelfApp.getInstance().getCacheDir()
            .getAbsolutePath() + File.separator + "superScreenMsg";

    private final int version = 1;

    /**
     * Resource serial keys
     */
    private String resourceKey;

    /**
     * resource cache list
     */
    private ArrayList<Bitmap> bitmaps;

    /**
     * Read by resultHandler when a result arrives; if it is still null at that moment, the result
     * is dropped.
     */
    private ResultCallback resultCallback;

    /**
     * A Handler built without a Looper binds to the Looper of the thread running the constructor,
     * so onResult runs on that thread even though loadBitmaps runs on a pool thread.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (resultCallback == null) {
                return;
            }
            // loadBitmaps only ever sends what 1. bitmaps may be null here, when the folder was
            // missing, or an empty list.
            switch (msg.what) {
                case 1:
                    //load successfully
                    resultCallback.onResult(bitmaps);
                    break;
            }
        }
    };

    public interface ResultCallback{
        void onResult(ArrayList<Bitmap> bitmaps);
    }

    /**
     * Downloading keys
     */
    private static ArrayList<String> downloadingKeys = new ArrayList<String>();

    /**
     * Loaders waiting for a download that another loader started
     */
    private static ArrayList<ScreenResourceLoader> waitingLoaders = new ArrayList<ScreenResourceLoader>();

    /**
     * The executor a parked loader was given, kept so onPostExecute can decode for it on that
     * pool.
     */
    private ExecutorService waitingPool;

    public ScreenResourceLoader(String resourceKey) {
        // The resolved URL, not the raw argument, is used from here on as the download URL and as
        // the input to the folder-name hash.
        String key = Utils.getFullImageUrl(resourceKey);
        //Delete old data if cache changes
        if (!key.equals(AppPreferences.getSuperFlyMsg(resourceKey))) {
            // Removes the files of the folder for the previously stored URL and then records the
            // new one, so a key whose URL changed does not reuse old images.
            deleteCache(AppPreferences.getSuperFlyMsg(resourceKey));
            AppPreferences.saveSuperFlyMsg(resourceKey, key);
        }
        //Create cache directory
        File desFile = new File(CACHE_DIR);
        // CACHE_DIR must exist before the download task writes its temp file there.
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        // waitingLoaders entries are matched on this value in onPostExecute, so it must equal the
        // string the download task returns.
        this.resourceKey = key;
    }

    /**
     * Deletes only the files directly inside the folder named by the hash of key. Subfolders and
     * the folder itself are left in place.
     */
    public static void deleteCache(String key){
        String folderName = HashUtils.hash(key);
        File desFile = new File(CACHE_DIR + File.separator + folderName);
        if (desFile.exists()) {
            File[] fs = desFile.listFiles();
            for(File f : fs){
                f.delete();
            }
        }
    }

    /**
     * Each run replaces bitmaps with a new list. Only files longer than zero bytes are decoded.
     * BitmapFactory.decodeStream returns null for data it cannot decode, so the list can hold null
     * entries. The list follows listFiles order, which File does not guarantee.
     */
    private void loadBitmaps(final ExecutorService singlePool) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //Load layer picture
                String folderName = HashUtils.hash(resourceKey);
                File resDir = new File(CACHE_DIR + File.separator + folderName);
                if (resDir.exists() && resDir.isDirectory()) {
                    FileInputStream imgIs = null;
                    bitmaps = new ArrayList<Bitmap>();
                    File[] fileList = resDir.listFiles();
                    for (File temp : fileList) {
                        if (temp.length() > 0) {
                            try {
                                imgIs = new FileInputStream(temp);
                                Bitmap bm = BitmapFactory.decodeStream(imgIs);
                                bitmaps.add(bm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (imgIs != null) {
                                        imgIs.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
                // Sent even when the folder is missing. In that case the callback gets null.
                resultHandler.sendEmptyMessage(1);
            }
        };
        // A shut-down pool skips the task, and then no callback is ever delivered.
        if (!singlePool.isShutdown()) {
            singlePool.execute(task);
        }
    }

    /**
     * Decompress resource files
     */
    private void unzip(File resName) {
        // Extracts into the archive's path minus its extension: for example CACHE_DIR/<hash>.res
        // unpacks to CACHE_DIR/<hash>, the folder that load and loadBitmaps check. If extraction
        // throws, that folder is deleted so the next load downloads again. The archive is deleted
        // in finally whatever the outcome.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(resName);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String desDirPath = resName.getAbsolutePath().substring(0,resName.getAbsolutePath()
                    .lastIndexOf("."));
            File desDir = new File(desDirPath);
            desDir.mkdirs();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    String tmp = desDirPath + File.separator + entry.getName();
                    File dir = new File(tmp);
                    if (isInsideDir(desDir, dir)) {
                        dir.mkdir();
                    }
                    continue;
                }
                File file = new File(desDir, entry.getName());
                // Entries whose canonical path falls outside the target folder are skipped instead
                // of written.
                if (!isInsideDir(desDir, file)) {
                    continue;
                }
                InputStream is = zipFile.getInputStream(entry);
                if (file.exists()) {
                    file.delete();
                }
                FileCopier.copyStream(is, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteDir(new File(resName.getAbsolutePath().substring(0, resName.getAbsolutePath()
                    .lastIndexOf("."))));
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                resName.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works depth first: children are deleted before their parent because File.delete does not
     * remove a directory that still has entries.
     */
    private static void deleteDir(File dir) {
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
     * as /c/abcx from matching /c/abc. Example: target /c/abc with entry ../x resolves to /c/x,
     * which does not start with /c/abc/, so the result is false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Only the folder's existence is tested. An empty folder counts as cached, so nothing is
     * downloaded and the callback gets an empty list.
     */
    public void load(ExecutorService singlePool){
        String folderName = HashUtils.hash(resourceKey);
        File desFile = new File(CACHE_DIR + File.separator + folderName);
        if (desFile.exists()) {
            //Read resources from the disk cache
            loadBitmaps(singlePool);
        }else{
            //Download resources
            if(!downloadingKeys.contains(resourceKey)) {
                // The key is marked before the task starts, so a second load for the same key
                // arriving before completion is parked at the else branch instead.
                downloadingKeys.add(resourceKey);
                new ResourceDownloadTask(singlePool).execute(resourceKey);
            } else {
                waitingPool = singlePool;
                waitingLoaders.add(this);
            }
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Runs the download on AsyncTask's background thread. It returns the key whether or not the
     * download worked, so onPostExecute can always unmark it.
     */
    private class ResourceDownloadTask extends AsyncTask<String, Void, String> {
        private ExecutorService executor;

        public ResourceDownloadTask(ExecutorService executor){
            this.executor = executor;
        }

        @Override
        protected String doInBackground(String... strings) {
            String key = strings[0];
            // The key is marked in load() before the task starts. onPostExecute removes it on the
            // main thread even after a failed download.
            try {
                URL url = new URL(key);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Connect and read each time out after 5000 ms. The resulting exception is caught
                // below, and no folder is created.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // The download goes to a separate temp name, so an interrupted copy never sits at
                // the .res name that unzip reads.
                File tempRes = new File(CACHE_DIR + File.separator + HashUtils.hash(key) + "temp" +
                        ".restemp");
                if (tempRes.exists()) {
                    tempRes.delete();
                }
                FileCopier.copyStream(inputStream, tempRes);
                // A missing or empty download is not unpacked, so loadBitmaps later finds no
                // folder and reports null.
                if (tempRes.exists() && tempRes.length() > 0) {
                    // Move the download into place and unpack it
                    File resFile = new File(CACHE_DIR + File.separator + HashUtils.hash(resourceKey)
                            + ".res");
                    if (resFile.exists()) {
                        resFile.delete();
                    }
                    tempRes.renameTo(resFile);
                    // Does nothing after a successful rename; if the rename did not happen, it
                    // discards the temp file.
                    tempRes.delete();

                    unzip(resFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return key;
        }

        @Override
        protected void onPostExecute(String key) {
            // Unmarking first lets any later load for this key either read the folder or start a
            // new download.
            downloadingKeys.remove(key);
            // Iterates backwards so remove(i) does not shift the entries still to be visited. Each
            // parked loader for this key decodes on its own pool, and then this loader decodes
            // too.
            for (int i = waitingLoaders.size() - 1; i >= 0; i--) {
                ScreenResourceLoader waiting = waitingLoaders.get(i);
                if (waiting.resourceKey.equals(key)) {
                    waitingLoaders.remove(i);
                    waiting.loadBitmaps(waiting.waitingPool);
                }
            }
            loadBitmaps(executor);
        }
    }
}
