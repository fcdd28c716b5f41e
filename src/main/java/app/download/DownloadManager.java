/*
 * Downloads a file over HTTP into a temporary file, renames it, and hands it to ResourceFiles for
 * unzipping, reporting the outcome through a DownloadCallback. Each download registers its Call
 * and temp file in one of two static list pairs, resource or normal, for as long as it runs, so
 * the two cancel methods can abort in-flight calls and delete their partial files from another
 * thread. Every access to the lists holds the class lock.
 */
package app.download;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import callback.DownloadCallback;
import app.network.HttpClientProvider;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    /**
     * Entries are added when a download starts and removed in its finally block; the cancel
     * methods leave the lists as they are.
     */
    private static ArrayList<File> zipFiles = new ArrayList<>();
    private static ArrayList<Call> normalCalls = new ArrayList<>();
    private static ArrayList<File> resFiles = new ArrayList<>();
    private static ArrayList<Call> resCalls = new ArrayList<>();

    /**
     * Cancelling makes the blocked execute or stream copy fail, which reaches download's catch
     * block and calls onError.
     */
    public static synchronized void cancelUrgentDownloads() {
        //Cancel the pending calls before deleting their files.
        for (Call resCall : resCalls) {
            if (resCall != null) resCall.cancel();
        }
        //Delete the unfinished download zip file.
        for (File resFile : resFiles) {
            if (resFile != null && resFile.exists())
                resFile.delete();
        }
    }

    public static synchronized void cancelNormalDownloads() {
        //Cancel the pending calls before deleting their files.
        for (Call zipCall : normalCalls) {
            if (zipCall != null) zipCall.cancel();
        }
        //Delete the unfinished download zip file.
        for (File zipFile : zipFiles) {
            if (zipFile != null && zipFile.exists())
                zipFile.delete();
        }
    }

    /**
     * Runs synchronously: execute blocks the calling thread until the response arrives, and the
     * copy and unzip then run on that same thread.
     */
    public static void download(String showIdOrUserId, String url, String downloadPath, boolean needUnzip, boolean isResDownload, DownloadCallback downloadCallback) {
        //Download data from server to local directory
        File zip = new File(downloadPath + "temp.restemp");
        Request request = new Request.Builder().url(url).get().build();
        Call callForDownload = HttpClientProvider.getClient().newCall(request);

        synchronized (DownloadManager.class) {
            if (isResDownload) {
                resFiles.add(zip);
                resCalls.add(callForDownload);
            } else {
                zipFiles.add(zip);
                normalCalls.add(callForDownload);
            }
        }

        Response response = null;
        try {
            response = callForDownload.execute();
            if (response != null && response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    InputStream istream = responseBody.byteStream();
                    // contentLength is -1 when the server sends no length, and that value reaches
                    // onSuccess as is.
                    long fileSize = responseBody.contentLength();
                    if (istream != null) {
                        if (zip.exists()) zip.delete();
                        Exception exception = ResourceFiles.copyWithProgressAndStatus(istream, zip, isResDownload, showIdOrUserId, fileSize, 0, 100);
                        //Download success or fail ?
                        if (zip.exists() && zip.length() > 0) {
                            File resFile = new File(downloadPath + ".res");
                            if (resFile.exists()) resFile.delete();
                            //Rename zip to res file after download successfully.
                            zip.renameTo(resFile);
                            // After a successful rename the temp file no longer exists, so this
                            // delete only matters when the rename fails.
                            zip.delete();
                            Exception e = ResourceFiles.unzipFile(resFile, needUnzip, showIdOrUserId);
                            if (e == null) {
                                //Unzip succeeded
                                if (downloadCallback != null) downloadCallback.onSuccess(fileSize);
                            } else {
                                //Unzip failed
                                if (downloadCallback != null) downloadCallback.onError(e);
                            }
                        } else {
                            //Download failed
                            if (downloadCallback != null) downloadCallback.onError(exception);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (downloadCallback != null) downloadCallback.onError(e);
            e.printStackTrace();
        } finally {
            // Closing the body releases the connection; unregistering keeps the cancel methods
            // from reaching a finished call or file.
            if (response != null && response.body() != null) response.body().close();
            synchronized (DownloadManager.class) {
                if (isResDownload) {
                    resFiles.remove(zip);
                    resCalls.remove(callForDownload);
                } else {
                    zipFiles.remove(zip);
                    normalCalls.remove(callForDownload);
                }
            }
        }
    }
}
