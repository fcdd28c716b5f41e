/*
 * Prepares picked or taken photos and tidies the files this leaves behind. Two save methods decode
 * an image with a sample size that brings it near 720x1280, rotate it by a given angle or by its
 * EXIF orientation, and write a quality-70 JPEG to DCIM/photo under the sdcard path. uriToFile,
 * getPathFromUri and resolvePath turn a picked Uri into a file or path: from API 29 on the content
 * is copied, and below that MediaStore is queried. createCameraFile records the camera target in
 * currentPhotoPath until clearCheckState, and the clear methods delete direct children of the
 * photo folders.
 */
package app.util2;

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
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.show.overlay.UpdateFilePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  图片工具类
 */

public class PhotoUtils {
    /**
     * Path of the last file from createCameraFile, kept so it can be read after the camera
     * returns; it is null after clearCheckState.
     */
    public static String currentPhotoPath;
    /**
     * 压缩图片
     *
     * @param photoName 图片地址
     */
    public static File compressAndSavePhoto(Context context, String photoName, int orientation) {
        // Returns null on any failure, including a missing source or a failed decode. On success
        // both bitmaps are recycled and only the written file remains.
        try {
            File dir = new File(Utils.getSdcardPath() + "/DCIM/photo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            ExifInterface exif = new ExifInterface(photoName);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            // 此时图片还没有被读进内存的，所以需要我们先检测图片的大小
            BitmapFactory.decodeFile(photoName, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 1280f;// 这里设置高度为1280f
            float ww = 720f;// 这里设置宽度为720f
            // 缩放比，取高和宽两个比例中较大的一个
            int be = 1;// be=1表示不缩放
            // Example: a 3000x4000 photo gives round(4000/1280)=3 and round(3000/720)=4, so be is
            // 4 and the decode is 750x1000. The larger ratio wins so that both sides end up near
            // the limit. The decoder uses powers of two, so a ratio of 3 acts as 2.
            if (h > hh || w > ww) {
                be = Math.round(h / hh);
                int widthRatio = Math.round(w / ww);
                if (be <= widthRatio) {
                    be = widthRatio;
                }
            }
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
            Bitmap bitmap = BitmapFactory.decodeFile(photoName, newOpts);
            // 压缩好比例大小后再进行质量压缩

            Bitmap bm = bitmap;
            Matrix m = new Matrix();
            // Any caller angle other than -1 is used as given; -1 means the EXIF orientation is
            // converted to degrees by Utils.getRotateDegree.
            if (orientation != -1)
                m.setRotate(orientation);
            else
                m.setRotate(Utils.getRotateDegree(ori));
            Bitmap bmp2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    m, true);

            FileOutputStream fos = new FileOutputStream(file.getPath());
            bmp2.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();

            bm.recycle();
            bmp2.recycle();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 压缩图片，返回JPG质量70的图片
     */
    public static File saveCompressedPhoto(String picPath, int orientation) {
        // Does the same as compressAndSavePhoto, but on failure it deletes the partial file and
        // still returns the File, so exists() shows whether the write worked.
        File dir = new File(Utils.getSdcardPath() + "/DCIM/photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos;

        try {
            ExifInterface exif = new ExifInterface(picPath);

            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            // 此时图片还没有被读进内存的，所以需要我们先检测图片的大小
            BitmapFactory.decodeFile(picPath, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 1280f;// 这里设置高度为1280f
            float ww = 720f;// 这里设置宽度为720f
            // 缩放比，取高和宽两个比例中较大的一个
            int be = 1;// be=1表示不缩放
            if (h > hh || w > ww) {
                be = Math.round(h / hh);
                int widthRatio = Math.round(w / ww);
                if (be <= widthRatio) {
                    be = widthRatio;
                }
            }
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
            Bitmap bitmap = BitmapFactory.decodeFile(picPath, newOpts);
            // 压缩好比例大小后再进行质量压缩

            Bitmap bm = bitmap;
            Matrix m = new Matrix();
            if (orientation != -1)
                m.setRotate(orientation);
            else
                m.setRotate(Utils.getRotateDegree(ori));
            Bitmap bmp2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), m, true);

            fos = new FileOutputStream(file.getPath());
            bmp2.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();

            bm.recycle();
            bmp2.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        }
        return file;
    }


    /**
     * 若是文档，将文档转换成uri,
     * 然后通过流的形式，
     * 将uri写入文件,
     * 获取写入后的文件地址。
     */
    @SuppressLint("NewApi")
    public static File uriToFile(Uri uri) {
        // Only file and content Uris give a File; other schemes and failed copies return null.
        File file = null;
        if (uri == null) {
            return null;
        }
        // 通过Uri的Scheme来判断是普通图片还是文档图片
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            // uri:file:///storage/emulated/0/Pictures/6bc70eda6f5c344f1c8c5cba94e4039bb252ea71.gif
            file = new File(uri.getPath());

        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            // uri:content://com.android.providers.media.documents/document/image%3A38768
            final ContentResolver resolver = ShowSelfApp.getContext().getContentResolver();
            // The extension comes from the MIME type that the resolver reports for the Uri.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            // rand falls between 1000 and 2000 and is added to the current ms to build the name;
            // for example, a random value of 0.5 adds 1500.
            long rand = Math.round((1 + Math.random()) * 1000);
            String filename = String.valueOf(System.currentTimeMillis() + rand) + "." + extension;

            InputStream is = null;
            OutputStream os = null;
            try {
                is = resolver.openInputStream(uri);
                // The copy goes into the app's external cache dir and is not deleted here.
                File cacheFile = new File(ShowSelfApp.getContext().getExternalCacheDir().getAbsolutePath(), filename);
                os = new FileOutputStream(cacheFile);
                // android.os.FileUtils.copy exists only from API 29 on, which resolvePath checks
                // before calling.
                FileUtils.copy(is, os);
                // file is set only after the copy finishes, so a failed copy returns null.
                file = cacheFile;
                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }

    /**
     * 获取图片路径
     *
     * @param photoScheme 图片scheme
     * @param activity    操作的activity
     */
    public static String getPathFromUri(Uri photoScheme, Activity activity) {
        // A null Uri returns "", while a rejected or unresolved Uri returns null.
        if (photoScheme == null)
            return "";
        String returnPhotoName = null;
        if (photoScheme.toString().startsWith("content://")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Reads the MediaStore DATA column from the first row; with no row the name stays null
            // and is then rejected.
            Cursor cursor = activity.managedQuery(photoScheme, proj, null, null,
                    null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                returnPhotoName = cursor.getString(column_index);
        } else if (photoScheme.toString().startsWith("file://")) {
            returnPhotoName = photoScheme.toString().substring(7);
        } else {
            returnPhotoName = photoScheme.toString();
        }
        String lowerName = returnPhotoName == null ? "" : returnPhotoName.toLowerCase();

        // Only .jpg, .jpeg and .png, in any case, pass; anything else shows a toast and yields
        // null.
        if (!lowerName.endsWith(".jpg")
                && !lowerName.endsWith(".png")
                && !lowerName.endsWith(".jpeg")) {
            Utils.showToast(activity,ShowSelfApp.getInstance().getString(R.string.please_select_picture));
            returnPhotoName = null;
        }
        return returnPhotoName;
    }


    /**
     * On API 29 and later the content is copied and its path returned, or "" if that fails. Below
     * API 29 the path is looked up, which may give null or "".
     */
    public static String resolvePath(Activity activity, Uri img) {
        String path;
        if (Build.VERSION.SDK_INT >= 29) {
            File file = uriToFile(img);
            path = file!=null?file.getAbsolutePath():"";
        } else {
            path = getPathFromUri(img, activity);
        }
        return path;
    }



    public static void deleteTempFile() {
        // The delete runs on a new thread and any error is ignored.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(UpdateFilePaths.updateApkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    public static File getTempFile() {
        // Deletes any old file at tempImagePath and returns the File for the caller to write; the
        // file itself is not created here.
        File tempImg = new File(AppConfig.tempImagePath);
        if (tempImg.exists()) {
            tempImg.delete();
        }
        return tempImg;
    }

    /**
     * 清理图片资源
     */
    public static void clearPhotoDirs() {
        // DCIM/photo and photoCacheDir are each cleared when they exist. Only direct children are
        // deleted.
        try {
            File file = new File(Utils.getSdcardPath() + "/DCIM/photo");
            File[] paths;
            if (file.exists()) {
                paths = file.listFiles();
                if (paths.length > 0) {
                    for (File path : paths) {
                        path.delete();
                    }
                }
            }
            file = new File(AppConfig.photoCacheDir);
            if (!file.exists()) {
                return;
            }
            paths = file.listFiles();
            if (paths != null && paths.length > 0) {
                for (File path : paths) {
                    path.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the direct children of myPhoto under the sdcard path. File.delete fails on non-empty
     * subfolders, and all errors are ignored.
     */
    public static void clearMyPhotos() {
        try {
            File file = new File(Utils.getSdcardPath() + "/myPhoto");
            if (!file.exists()) {
                return;
            }
            File[] paths = file.listFiles();
            if (paths.length > 0) {
                for (File path : paths) {
                    path.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建相机拍照文件并记录其路径
     */
    public static File createCameraFile(Activity activity){
        // Only builds the path inside the app's external DCIM dir; the file is created by whatever
        // writes to it, such as the camera.
        String imageName = System.currentTimeMillis()+"_camera.jpg";
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM),imageName);
        currentPhotoPath = file.getAbsolutePath();
        return file;
    }

    public static File saveBitmap(Bitmap bm) {
        // Writes a quality-80 JPEG into AppConfig.filesDir, named by the current ms.
        File file = new File(AppConfig.filesDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //压缩质量（0-100）：0 表示压缩成尽可能小的尺寸（高压缩）；100则表示不压缩质量，十分清晰的图片（质量鲜明度高）
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            // After a successful save the passed bitmap is recycled, so callers must not draw it
            // again; on failure it is left as it is.
            bm.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // Null when the file could not be written.
            return null;
        }
        return file;
    }

    /** The taken photo has been handed on; the next pick starts without it. */
    public static void clearCheckState() {
        currentPhotoPath = null;
    }

    /** A reply ended the task that showed the loading dialog. */
    public static void clearTaskState() {
        Utils.dismissLoadingDialog();
    }
}
