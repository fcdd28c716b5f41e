/*
 * Stand-in for the Aliyun VOD short-video upload SDK's client (not served), under the name the
 * app's code gives it. It sends the cover image and then the video, in parts of the request's
 * part size with progress reported, to the VOD upload endpoints of the stand-in API server at
 * `endpoint` (set by the start command and the tests), with the STS credentials of the request;
 * when the server says the credentials expired it waits for refreshSTSToken and sends again.
 */
package upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vod.UploadRequest;

public class VodUploader implements VODSVideoUploadClient {
    /** The VOD upload service's base URL: the stand-in API server's. */
    public static volatile String endpoint;

    private boolean retryEnabled = true;
    private UploadRequest request;
    private VODSVideoUploadCallback callback;
    private String accessKeyId;
    private String securityToken;
    private boolean paused;
    private boolean released;

    /**
     * The context is ignored.
     */
    public VodUploader(Context context) {
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    @Override
    public void init() {
        released = false;
    }

    /**
     * Ignored, since every file goes to endpoint; Aliyun's client uses the region to pick its
     * storage endpoint.
     */
    @Override
    public void setRegion(String region) {
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void uploadWithVideoAndImg(UploadRequest request, VODSVideoUploadCallback callback) {
        this.request = request;
        this.callback = callback;
        this.accessKeyId = request.accessKeyId;
        this.securityToken = request.securityToken;
        start();
    }

    private void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "vod-upload").start();
    }

    private void upload() {
        int retries = retryEnabled ? request.config.retryTimes : 0;
        for (int attempt = 0; ; attempt++) {
            try {
                String cover = request.coverPath != null ? request.coverPath : request.workDir;
                String imageUrl = "";
                if (cover != null && new File(cover).isFile()) {
                    imageUrl = send("vod/image", new File(cover), false).optString("imageUrl");
                }
                JSONObject video = send("vod/video", new File(request.videoPath), true);
                if (video == null) {
                    return;
                }
                callback.onUploadSucceed(video.getString("videoId"), imageUrl);
                return;
            } catch (Exception e) {
                if (released) {
                    return;
                }
                if (attempt >= retries) {
                    callback.onUploadFailed("UploadFailed", String.valueOf(e.getMessage()));
                    return;
                }
                callback.onUploadRetry("UploadRetry", String.valueOf(e.getMessage()));
                callback.onUploadRetryResume();
            }
        }
    }

    /** Sends one file; null when the credentials expired (the upload goes on after a refresh). */
    private JSONObject send(String path, File file, boolean progress) throws Exception {
        StringBuilder url = new StringBuilder(endpoint).append('/').append(path)
                .append("?accessKeyId=").append(encode(accessKeyId))
                .append("&securityToken=").append(encode(securityToken))
                .append("&fileName=").append(encode(file.getName()));
        if (request.videoInfo != null) {
            url.append("&title=").append(encode(request.videoInfo.getTitle()))
                    .append("&desc=").append(encode(request.videoInfo.getDesc()))
                    .append("&cateId=").append(request.videoInfo.getCateId());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(request.config.connectTimeout);
        connection.setReadTimeout(request.config.readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/plain");
        long total = file.length();
        long sent = 0;
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            // Each part holds a multiple of 3 bytes, so the Base64 of the parts joins into one
            // encoding; for example, a partSize of 1000 gives 999-byte parts. Aliyun's client
            // sends raw parts to OSS instead.
            byte[] part = new byte[(int) Math.max(3, Math.min(request.partSize, 4 * 1024 * 1024)) / 3 * 3];
            int n;
            while ((n = readFully(in, part)) > 0) {
                waitWhilePaused();
                out.write(Base64.encode(part, 0, n, Base64.NO_WRAP));
                sent += n;
                if (progress) {
                    callback.onUploadProgress(sent, total);
                }
            }
        }
        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        JSONObject answer = new JSONObject(readAll(body));
        if ("SecurityTokenExpired".equals(answer.optString("code"))) {
            callback.onSTSTokenExpried();
            return null;
        }
        if (code >= 400) {
            throw new IOException(answer.optString("message", "HTTP " + code));
        }
        return answer;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private synchronized void waitWhilePaused() throws InterruptedException, IOException {
        while (paused && !released) {
            wait();
        }
        if (released) {
            throw new IOException("released");
        }
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
        // The secret and expiration are ignored, and the whole upload starts again from the cover
        // on a new thread, where Aliyun's client resumes the halted upload.
        if (request != null && !released) {
            start();
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    @Override
    public synchronized void release() {
        released = true;
        notifyAll();
    }
}
