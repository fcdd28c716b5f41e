/*
 * Downloads a zip over HTTP into a temporary file, renames it to "<outputPath>.res", unzips it
 * into a directory and reports the result to a LoadCallback. Each download's Call and temporary
 * file go into a normal or a background pair of lists, under the class lock, from before the
 * request runs until it ends. cancelNormal and cancelBackground use those lists to stop running
 * downloads and delete their partial files. download runs the request on the calling thread.
 */
package app.download3;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import callback.LoadCallback;
import net.lorralin.HttpClientHolder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {


    /**
     * Parallel registries: entries are added when a download starts and removed in its finally
     * block; the cancel methods read them but never clear them.
     */
    public static ArrayList<File> normalFiles = new ArrayList<>();
    public static ArrayList<Call> normalCalls = new ArrayList<>();
    public static ArrayList<File> backgroundFiles = new ArrayList<>();
    public static ArrayList<Call> backgroundCalls = new ArrayList<>();

    /**
     * Cancelling makes the blocked execute() throw, so the download's catch block reports the
     * failure to its callback.
     */
    public static synchronized void cancelNormal() {
        for (Call call : normalCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        for (File file : normalFiles) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }


    public static synchronized void cancelBackground() {
        for (Call call : backgroundCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        for (File file : backgroundFiles) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }


    public static void download(String event_tag, String url, String outputPath, boolean isDeletePreFile, boolean isBackground, LoadCallback callback) {
        // For an outputPath of "/x/abc" the temporary file is "/x/abctemp.restemp", the renamed
        // archive is "/x/abc.res" and unzipFile extracts into "/x/abc".
        File download_target_temp = new File(outputPath + "temp.restemp");
        OkHttpClient okHttpClient = HttpClientHolder.getClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // The call is registered before execute() so that a cancel issued during the request can
        // reach it.
        synchronized (DownloadManager.class) {
            if (isBackground) {
                backgroundFiles.add(download_target_temp);
                backgroundCalls.add(call);
            } else {
                normalFiles.add(download_target_temp);
                normalCalls.add(call);
            }
        }


        Response response = null;
        try {
            response = call.execute();
            if (response != null) {
                // An unsuccessful status or a missing body ends the method without any callback
                // being invoked.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream in = body.byteStream();
                        long fileSize = body.contentLength();
                        if (in != null) {
                            // Cleared first because copyStreamWithEvents appends to an existing
                            // file.
                            if (download_target_temp.exists()) {
                                download_target_temp.delete();
                            }

                            // isBackground is passed as the single-file flag, so progress events
                            // from 0 to 100 are posted only for background downloads.
                            Exception copyException = ResourceFileUtils.copyStreamWithEvents(in, download_target_temp, isBackground, event_tag, fileSize, 0, 100);
                            // Any non-empty temporary file counts as downloaded; if the stream
                            // ended with zero bytes and no exception, onFailure receives null.
                            if (download_target_temp.exists() && download_target_temp.length() > 0) {
                                File download_target = new File(outputPath + ".res");
                                if (download_target.exists()) {
                                    download_target.delete();
                                }
                                download_target_temp.renameTo(download_target);
                                // Removes the temporary file only when the rename did not move it.
                                download_target_temp.delete();


                                // unzipFile also deletes the .res archive, whether or not
                                // extraction succeeds.
                                Exception unzipException = ResourceFileUtils.unzipFile(download_target, isDeletePreFile, event_tag);
                                if (unzipException == null) {
                                    if (callback != null) {
                                        callback.onSuccess(fileSize);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure(unzipException);
                                    }
                                }

                            } else {
                                if (callback != null) {
                                    callback.onFailure(copyException);
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            e.printStackTrace();
        } finally {
            // Unregisters the download whatever the outcome, so a later cancel does not touch its
            // files.
            synchronized (DownloadManager.class) {
                if (isBackground) {
                    backgroundFiles.remove(download_target_temp);
                    backgroundCalls.remove(call);
                } else {
                    normalFiles.remove(download_target_temp);
                    normalCalls.remove(call);
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }
}
