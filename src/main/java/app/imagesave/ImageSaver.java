/*
 * Composes, downloads and saves images. It can draw a cover image along the bottom of a base
 * bitmap, download a url into the app cache dir, and write a corner-watermarked copy of a bitmap
 * into the external pictures folder. Downloads and saves run on new threads, while
 * saveBitmapToGallery reports its stages to a SaveCallback through the instance's Handler. Those
 * callbacks therefore run on the thread that created the singleton. The private watermark helper
 * is used only by the gallery save.
 */
package app.imagesave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;

import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.util2.CacheKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {
    private static ImageSaver instance;
    /**
     * Bound to the looper of the thread that first calls getInstance, which must have one; every
     * SaveCallback call is posted here.
     */
    private Handler handler = new Handler();

    /**
     * Scales the second bitmap to the first's width, keeping its aspect ratio, and draws it flush
     * with the bottom of a new bitmap the size of the first. With a 1080x1920 base and a 540x200
     * cover the factor is 2, so the cover becomes 1080x400 and is drawn at y 1520. Neither input
     * is recycled.
     */
    public static Bitmap overlayCoverBitmap(Bitmap bitmap, Bitmap bitmap1) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float width2 = (float) bitmap1.getWidth();
        float height2 = (float) bitmap1.getHeight();
        float scaledHeight = height2 * ((float) width) / width2;
        Matrix matrix = new Matrix();
        // Both axes get the same factor, width / width2, because scaledHeight / height2 reduces to
        // it.
        matrix.postScale(((float) width) / width2, scaledHeight / height2);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        AppLog.logError("coverBitmap", "" + createBitmap.getWidth());
        AppLog.logError("coverBitmap", "" + createBitmap.getHeight());
        Bitmap createBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap2);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(createBitmap, 0.0f, ((float) height) - scaledHeight, null);
        canvas.save();
        canvas.restore();
        return createBitmap2;
    }

    public static ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    /**
     * Returns a new bitmap with the watermark drawn 5 px in from the bottom-right corner, or null
     * for a null base. A 1000x800 base with a 100x40 mark puts the mark at (895, 755). The
     * watermark bitmap is recycled here, so callers must not use it afterwards, while the base is
     * left untouched.
     */
    private static Bitmap addCornerWatermark(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        if (bitmap2 != null) {
            canvas.drawBitmap(bitmap2, (float) (width - (bitmap2.getWidth() + 5)), (float) (height - (bitmap2.getHeight() + 5)), paint);
        }
        canvas.save();
        canvas.restore();
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
        return createBitmap;
    }

    /**
     * Streams the url into the cache dir under the name CacheKeys gives it, with no result
     * reported to the caller; failures are only printed.
     */
    public void downloadToCache(final String str) {
        new Thread() {
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    Context applicationContext = ShowSelfApp.getInstance().getApplicationContext();
                    String cacheKey = CacheKeys.getKey(str);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(3000);
                    // Only 200 and 206 responses with a known, positive Content-Length are
                    // written; an unknown length (-1) skips the download.
                    if (httpURLConnection.getResponseCode() == 200 || httpURLConnection.getResponseCode() == 206) {
                        if (httpURLConnection.getContentLength() > 0) {
                            fileOutputStream = new FileOutputStream(new File(applicationContext.getCacheDir(), cacheKey));
                            inputStream = httpURLConnection.getInputStream();
                            byte[] bArr = new byte[1024];
                            while (true) {
                                int read = inputStream.read(bArr);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(bArr, 0, read);
                            }
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * A null bitmap fails at once through the handler, without starting a thread. Otherwise a
     * worker thread posts onSaveStarted, writes the file, and then posts onSaveSucceeded or
     * onSaveFailed.
     */
    public void saveBitmapToGallery(final Context context, final String str, final Bitmap bitmap, final SaveCallback saveCallback) {
        if (bitmap == null) {
            this.handler.post(new Runnable() {
                public void run() {
                    saveCallback.onSaveFailed();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    ImageSaver.this.handler.post(new Runnable() {
                        public void run() {
                            saveCallback.onSaveStarted();
                        }
                    });
                    // mkdir creates only the last directory level, so the pictures path itself
                    // must already exist. A failed mkdir surfaces later as a FileOutputStream
                    // error and so as onSaveFailed.
                    File file = new File(Utils.getExternalPicturesPath(), Environment.DIRECTORY_PICTURES);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String substring;
                    if (str.contains(".jpg")) {
                        substring = str;
                        substring = substring.substring(substring.lastIndexOf("/"), str.lastIndexOf(".jpg")) + ".jpg";
                    } else if (str.contains(".png")) {
                        substring = str;
                        substring = substring.substring(substring.lastIndexOf("/"), str.lastIndexOf(".png")) + ".png";
                    } else {
                        substring = str;
                        substring = substring.substring(substring.lastIndexOf("/")) + ".jpg";
                    }
                    File file2 = new File(file, substring);
                    Bitmap watermarked = null;
                    OutputStream outputStream = null;
                    // Failures while writing the file are reported through the failure callback
                    try {
                        watermarked = ImageSaver.addCornerWatermark(bitmap, BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark));
                        outputStream = new FileOutputStream(file2);
                        if (watermarked != null) {
                            // The format follows the chosen extension, PNG or JPEG, at quality
                            // 100; a false return from compress becomes an exception so it reaches
                            // the failure callback.
                            if (!watermarked.compress(substring.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                                throw new Exception("compress failed");
                            }
                        }
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        MediaScannerConnection.scanFile(context, new String[]{file2.toString()}, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown after printing, so the outer catch posts onSaveFailed and the
                        // success post below is skipped.
                        throw e;
                    } finally {
                        // Closes the stream and recycles only the watermarked copy; the caller's
                        // bitmap stays usable.
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (watermarked != null) {
                            watermarked.recycle();
                        }
                    }
                    ImageSaver.this.handler.post(new Runnable() {
                        public void run() {
                            saveCallback.onSaveSucceeded();
                        }
                    });
                } catch (Exception e4) {
                    e4.printStackTrace();
                    ImageSaver.this.handler.post(new Runnable() {
                        public void run() {
                            saveCallback.onSaveFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
