/*
 * Static helpers for images picked from the gallery or taken with the camera. They resolve a
 * content or file Uri to a readable path, scale and rotate a photo into a JPEG under DCIM/photo on
 * external storage, write bitmaps to cache files, and delete temporary and cached images. The only
 * shared state is lastCameraPhotoPath, which is set when a camera file is created. On Android Q
 * and later, getImagePath copies the content into the external cache dir; earlier versions read
 * the media path column instead.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.webkit.MimeTypeMap;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.telrafen.UpdateFiles;

public class PhotoFileUtils {
    /**
     * Absolute path from the latest createCameraFile call, kept so the photo can be found after
     * the camera returns; each call overwrites it.
     */
    public static String lastCameraPhotoPath;

    /**
     * Returns the new JPEG, or null if any step throws; rotation -1 means the EXIF orientation is
     * used, any other value is applied as degrees.
     */
    public static File rotateAndSavePhoto(Context context, String path, int rotation) {
        try {
            File photoDir = new File(Utils.getExternalStoragePath() + "/DCIM/photo");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            File outFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
            if (outFile.exists()) {
                outFile.delete();
            }
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the size without allocating pixels, so the sample size
            // can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int height = options.outHeight;
            int width = options.outWidth;
            int sampleSize;
            // Scale down so the image fits in 720x1280
            if ((height > 1280.0F) || (width > 720.0F)) {
                // The larger rounded ratio wins: a photo 3000 wide and 4000 high gives 4000/1280 =
                // 3.1 → 3 and 3000/720 = 4.2 → 4, so it decodes at a quarter size, 750x1000.
                sampleSize = Math.round(height / 1280.0F);
                int widthRatio = Math.round(width / 720.0F);
                if (sampleSize <= widthRatio) {
                    sampleSize = widthRatio;
                }
            } else {
                sampleSize = 1;
            }
            if (sampleSize < 1) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            Matrix matrix = new Matrix();
            if (rotation != -1) {
                matrix.setRotate(rotation);
            } else {
                matrix.setRotate(Utils.getRotationDegree(orientation));
            }
            // filter=true smooths the transformed pixels; a 90 degree rotation swaps width and
            // height.
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            FileOutputStream outputStream = new FileOutputStream(outFile.getPath());
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.close();
            source.recycle();
            rotated.recycle();
            return outFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same scaling and rotation as rotateAndSavePhoto, but always returns the File; after
     * a failure the partial output is deleted, so callers must check exists().
     */
    public static File saveRotatedPhoto(String path, int rotation) {
        File photoDir = new File(Utils.getExternalStoragePath() + "/DCIM/photo");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File outFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int height = options.outHeight;
            int width = options.outWidth;
            int sampleSize;
            // Scale down so the image fits in 720x1280
            if ((height > 1280.0F) || (width > 720.0F)) {
                sampleSize = Math.round(height / 1280.0F);
                int widthRatio = Math.round(width / 720.0F);
                if (sampleSize <= widthRatio) {
                    sampleSize = widthRatio;
                }
            } else {
                sampleSize = 1;
            }
            if (sampleSize < 1) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            Matrix matrix = new Matrix();
            if (rotation != -1) {
                matrix.setRotate(rotation);
            } else {
                matrix.setRotate(Utils.getRotationDegree(orientation));
            }
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            FileOutputStream outputStream = new FileOutputStream(outFile.getPath());
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.close();
            source.recycle();
            rotated.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            if (outFile.exists()) {
                outFile.delete();
            }
        }
        return outFile;
    }

    @SuppressLint({"NewApi"})
    public static File getFileFromUri(Uri uri) {
        File file = null;
        if (uri == null) {
            return null;
        }
        if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            ContentResolver contentResolver = ShowSelfApp.getContext().getContentResolver();
            // Both operands are longs, so they are added before concatenation: millis 5000 plus a
            // random 1523 (range 1000 to 2000) names the file 6523 with the extension looked up
            // from the MIME type.
            String fileName = System.currentTimeMillis() + Math.round((Math.random() + 1.0D) * 1000.0D) + "."
                    + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            InputStream inputStream = null;
            File cacheFile;
            FileOutputStream outputStream = null;
            try {
                inputStream = contentResolver.openInputStream(uri);
                cacheFile = new File(ShowSelfApp.getContext().getExternalCacheDir().getAbsolutePath(), fileName);
                outputStream = new FileOutputStream(cacheFile);
                // android.os.FileUtils.copy needs API 29, which is why the lint warning is
                // suppressed and getImagePath calls this method only on Q and later.
                FileUtils.copy(inputStream, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception ignored) {
                }
                // file is still null in this branch, so a failed copy returns null.
                return file;
            }
            try {
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheFile;
        }
        return file;
    }


    /**
     * Deletes the file at UpdateFiles.apkPath on a new thread, ignoring any error.
     */
    public static void deleteTempFileAsync(){
        new Thread(){
            @Override
            public void run() {
                try {
                    File tempFile = new File(UpdateFiles.apkPath);
                    if (tempFile.exists())
                        tempFile.delete();
                }catch (Exception e){

                }
            }
        }.start();
    }
    /**
     * Returns the File for that path whether or not it existed or was deleted.
     */
    public static File deleteTempFile() {
        File tempFile = new File(CachePaths.tempImagePath);
        if (tempFile.exists())
            tempFile.delete();
        return tempFile;
    }

    /**
     * Deletes the files directly inside DCIM/photo and the disk cache dir; a non-empty
     * subdirectory stays, since File.delete fails on it, and all errors are swallowed.
     */
    public static void clearPhotoCache() {
        try {
            File photoDir = new File(Utils.getExternalStoragePath() + "/DCIM/photo");
            if (photoDir.exists()) {
                File[] photos = photoDir.listFiles();
                if (photos.length > 0) {
                    for (File photo : photos) {
                        photo.delete();
                    }
                }
            }
            File cacheDir = new File(CachePaths.diskCacheDir);
            if (!cacheDir.exists()) {
                return;
            }
            File[] cachedFiles = cacheDir.listFiles();
            if ((cachedFiles != null) && (cachedFiles.length > 0)) {
                for (File cachedFile : cachedFiles) {
                    cachedFile.delete();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Deletes the files directly inside myPhoto on external storage; errors are swallowed.
     */
    public static void clearMyPhotos() {
        try {
            File myPhotoDir = new File(Utils.getExternalStoragePath() + "/myPhoto");
            if (!myPhotoDir.exists()) {
                return;
            }
            File[] photos = myPhotoDir.listFiles();
            if (photos.length > 0) {
                for (File photo : photos) {
                    photo.delete();
                }
            }
        } catch (Exception ex) {

        }
    }





    /**
     * Only builds the path in the app's own external DCIM dir; the file itself is not created
     * here.
     */
    public static File createCameraFile(Activity activity) {

        File imageFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + "_camera.jpg");
        lastCameraPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }


    /**
     * Returns empty for a null Uri. A path not ending in .jpg, .jpeg or .png (any case) shows a
     * toast and returns null. Otherwise the path is returned.
     */
    public static String getImagePathFromUri(Uri uri, Activity activity) {
        if (uri == null) {
            return "";
        }
        String path = null;
        String str = "_data";
        String str1 = uri.toString();
        if (str1.startsWith("content://")) {
            Cursor query = activity.managedQuery(uri, new String[]{"_data"}, null, null, null);
            int columnIndex = query.getColumnIndexOrThrow(str);
            if (query.moveToFirst()) {
                path = query.getString(columnIndex);
            }
        } else {
            if (uri.toString().startsWith("file://")) {
                path = uri.toString().substring(7);
            } else {
                path = uri.toString();
            }
        }
        String file = path == null ? "" : path.toLowerCase();
        if (!file.endsWith(".jpg") && !file.endsWith(".png") && !file.endsWith(".jpeg")) {
            Utils.showToastSafe(activity, ShowSelfApp.getInstance().getString(2131822020));
            return null;
        }
        return path;
    }

    /**
     * Returns empty when the Q-and-later copy yields no file, and null when an older-version path
     * is rejected.
     */
    public static String getImagePath(Activity activity, Uri uri) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = getFileFromUri(uri);
            if (file != null) path = file.getAbsolutePath();
        } else {
            path = getImagePathFromUri(uri, activity);

        }
        return path;
    }

    /**
     * Writes at quality 80 into CachePaths.filesDir and recycles the bitmap on success, so the
     * caller must not draw it afterwards; returns null on a write error.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        File file = new File(CachePaths.filesDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static File createCaptureFile(Activity activity) {
        return createCameraFile(activity);
    }

    /** Saves the bitmap as a JPEG in the cache; null when it can't be written. */
    public static File saveBitmap(Bitmap bitmap) {
        // Unlike saveBitmapToFile, the bitmap is not recycled; try-with-resources closes the
        // stream on every path.
        File file = new File(ShowSelfApp.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
