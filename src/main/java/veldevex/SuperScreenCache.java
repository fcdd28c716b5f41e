/*
 * Fetches a zipped image pack from a URL once, extracts it into a per-URL folder under the app
 * cache, and decodes every image in that folder into Bitmaps for a BitmapsCallback. ensureResource
 * takes one of three paths: it loads an existing folder, starts a ResourceDownloadTask, or, when
 * another instance is already downloading the same URL, parks this instance in the static
 * waitingCaches list until that task's onPostExecute loads it. Decoding runs on the caller's
 * ExecutorService, and the result comes back through a Handler message, so a listener set after
 * the load finishes gets nothing.
 */
package veldevex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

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

import app.util2.AppPrefs;
import app.util2.CacheKeys;
import app.common.FileCopier;

public class SuperScreenCache {

  private final int formatVersion = 1;
  /**
   * Shared root for every cached pack. Each pack lives in a subfolder named by CacheKeys.keyOf of
   * its resolved URL, and the downloaded archive sits beside it as that key plus .res until
   * extraction deletes it.
   */
  private static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "superScreenMsg";
  private String resName;

  /**
   * Resolved URLs with a download task in flight. A second instance for the same URL waits instead
   * of starting another download; onPostExecute removes the entry.
   */
  private static ArrayList<String> downloadingUrls = new ArrayList<>();
  /** Caches waiting for a download that another cache started. */
  private static ArrayList<SuperScreenCache> waitingCaches = new ArrayList<>();
  /**
   * Executor to load with once a download started by another instance finishes; only the latest
   * one passed to ensureResource is kept.
   */
  private ExecutorService waitingExecutor;
  private ArrayList<Bitmap> bitmaps;
  private BitmapsCallback listener;

  /**
   * Created without an explicit Looper, so it delivers on the thread that constructed this cache.
   * Message 1 hands the current bitmaps list to the listener and is dropped if no listener is set.
   */
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      if (listener == null) return;

      switch (msg.what){
        case 1: //加载图片完毕
          listener.onResult(bitmaps);
          break;
      }
    }
  };

  /**
   * Resolves the URL and compares it with the value stored under the raw URL. When they differ,
   * the folder keyed by the previously stored URL is emptied and the new resolved URL is stored,
   * so a changed resource version does not reuse old images.
   */
  public SuperScreenCache(String resUrl) {

    String fullUrl = Utils.resolveUrl(resUrl);

    //在修改版本后，要删除之前的版本所有缓存文件
    if (!fullUrl.equals(AppPrefs.getSuperFlyMsg(resUrl))){
      clearCache(AppPrefs.getSuperFlyMsg(resUrl));
      AppPrefs.saveSuperFlyMsg(resUrl, fullUrl);
    }

    File cacheDirFile = new File(cacheDir);
    if (!cacheDirFile.exists())
      cacheDirFile.mkdirs();

    resName = fullUrl;
  }

  /**
   * The folder test decides the path: if the extracted folder exists, images load straight away;
   * otherwise the first caller for this URL downloads and later callers wait.
   */
  public void ensureResource(ExecutorService executor){
    String folderName = CacheKeys.keyOf(resName);
    File folder = new File(cacheDir + File.separator + folderName);
    if (!folder.exists()){
      //进行网络下载
      if (!downloadingUrls.contains(resName)) {
        downloadingUrls.add(resName);
        new ResourceDownloadTask(executor).execute(resName);
      } else {
        waitingExecutor = executor;
        waitingCaches.add(this);
      }
    } else {
      loadBitmaps(executor);
    }
  }

  //图片加载完成回调
  public static interface BitmapsCallback{
    public void onResult(ArrayList<Bitmap> bitmaps);
  }

  //异步下载同时做一些标记
  class ResourceDownloadTask extends AsyncTask<String, Void, String>{

    private ExecutorService executor;
    public ResourceDownloadTask(ExecutorService executor) {
      this.executor = executor;
    }

    @Override
    protected String doInBackground(String... params) {
      String urlString = params[0];

      // Downloads to a temporary file first and renames it to .res only when it is non-empty, so
      // an empty download never reaches unzip. Any exception is only printed and the URL is still
      // returned, so onPostExecute runs and releases the waiters even when nothing was extracted.
      try {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.connect();
        InputStream is = urlConnection.getInputStream();
        File tempFile = new File(cacheDir + File.separator + CacheKeys.keyOf(urlString) + "temp.restemp");
        if (tempFile.exists())
          tempFile.delete();

        FileCopier.copy(is, tempFile);

        if (tempFile.exists() && tempFile.length() > 0){
          File resFile = new File(cacheDir + File.separator + CacheKeys.keyOf(resName) + ".res");
          if (resFile.exists()) resFile.delete();

          tempFile.renameTo(resFile);
          tempFile.delete();

          //联网下载完成后，要异步解压至缓存目录
          unzip(resFile);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      return urlString;
    }

    @Override
    protected void onPostExecute(String resUrl) {
      //去除标记
      downloadingUrls.remove(resUrl);
      // Walks backwards so removing index i does not shift entries still to be visited. Each
      // waiting instance loads with its own executor, then this task's own instance loads.
      for (int i = waitingCaches.size() - 1; i >= 0; i--) {
        SuperScreenCache waiting = waitingCaches.get(i);
        if (waiting.resName.equals(resUrl)) {
          waitingCaches.remove(i);
          waiting.loadBitmaps(waiting.waitingExecutor);
        }
      }
      loadBitmaps(executor);
    }
  }

  /**
   * Skipped entirely when the executor is shut down, in which case no message is sent and the
   * listener is never called. If the folder is missing, bitmaps is not reassigned but message 1 is
   * still sent, so the listener gets the previous list, or null if none was loaded.
   */
  private void loadBitmaps(ExecutorService executor){
    if (!executor.isShutdown()){

      executor.execute(new Runnable() {
        @Override
        public void run() {
          //先去查看解压目录是否存在
          String dirName = CacheKeys.keyOf(resName);
          File resCacheDir = new File(cacheDir + File.separator + dirName);
          if (resCacheDir.exists() && resCacheDir.isDirectory()) {
            bitmaps = new ArrayList<>();
            File[] files = resCacheDir.listFiles();
            for (File file :
                    files) {
              // Zero-length files are skipped; every other file is decoded in listFiles order,
              // which the platform does not guarantee to be sorted.
              if (file.length() <= 0) continue;

              FileInputStream fis = null;
              try {
                fis = new FileInputStream(file);
                Bitmap b = BitmapFactory.decodeStream(fis);
                bitmaps.add(b);
              } catch (Exception e) {
                e.printStackTrace();
              } finally {
                if (fis != null){
                  try {
                    fis.close();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
          handler.sendEmptyMessage(1);
        }
      });
    }
  }

    public void setListener(BitmapsCallback listener) {
        this.listener = listener;
    }

    //目前直接进行异步解压即可
  private void unzip(File file){
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(file);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      // Strips the extension from the archive path, e.g. <cacheDir>/<key>.res becomes
      // <cacheDir>/<key>, which is exactly the folder ensureResource and loadBitmaps look for.
      String name = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
      File fileName = new File(name);
      fileName.mkdirs();

      ZipEntry zipEntry = null;
      while (entries.hasMoreElements()) {
        zipEntry = entries.nextElement();
        if (zipEntry.isDirectory()) {
          File dir = new File(name + File.separator + zipEntry.getName());
          // Entries whose canonical path lands outside the extraction folder, such as names
          // containing ../, are skipped rather than written.
          if (!isInside(fileName, dir))
            continue;
          dir.mkdir();
        }else{
          File copyFile = new File(fileName, zipEntry.getName());
          if (!isInside(fileName, copyFile))
            continue;
          copyFile.getParentFile().mkdirs();
          InputStream is = zipFile.getInputStream(zipEntry);
          if (copyFile.exists())
            copyFile.delete();
          FileCopier.copy(is, copyFile);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure the partly extracted folder is removed. Because the folder is then absent,
      // the next ensureResource downloads again instead of loading a partial set.
      deleteDir(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."))));
    } finally {
      try {
        if (zipFile != null)
          zipFile.close();
        // The archive is deleted whether or not extraction succeeded; only the extracted folder is
        // kept.
        file.delete();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void deleteDir(File dir) {
    File[] fs = dir.listFiles();
    if (fs != null) {
      for (File f : fs) {
        deleteDir(f);
      }
    }
    dir.delete();
  }

  private static boolean isInside(File base, File target) throws IOException {
    // The separator is appended so a sibling whose name merely starts with the base name, e.g.
    // <key>x beside <key>, does not count as inside.
    String basePath = base.getCanonicalPath() + File.separator;
    return target.getCanonicalPath().startsWith(basePath);
  }

  /**
   * Deletes the files directly inside the folder keyed by the given URL; the folder itself stays.
   */
  public static void clearCache(String url){
    String dirName = CacheKeys.keyOf(url);
    File resCacheDir = new File(cacheDir + File.separator + dirName);
    if (resCacheDir.exists()){
      File[] files = resCacheDir.listFiles();
      for (File f: files) {
        f.delete();
      }
    }
  }
}
